/*
 * Holds static command code values and a map that sends three codes to 1, filled once when the
 * class loads.
 */
package app.protocol2;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandCodes {
    public static int cmdFirst;
    public static int cmdSecond = 3077;
    public static int cmdThird;
    public static final Map codes = new HashMap();

    static {
        codes.put(3073, 1);
        codes.put(3074, 1);
        codes.put(2305, 1);
        cmdFirst = 3074;
        cmdThird = 3089;
    }
}
