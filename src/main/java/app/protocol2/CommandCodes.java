package app.protocol2;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandCodes {
    public static int cmdFirst;
    public static int cmdSecond = 3077;
    public static int cmdThird;
    public static final Map codes = new HashMap();

    static {
        Map knownCodes = codes;
        Integer valueOf = Integer.valueOf(3073);
        Integer valueOf2 = 1;
        knownCodes.put(valueOf, valueOf2);
        knownCodes.put(3074, valueOf2);
        knownCodes.put(2305, valueOf2);
        cmdFirst = 3074;
        cmdThird = 3089;
    }
}
