package dalvevio.request;

import java.io.Serializable;

/**
 * Serializable request contract. The serial can be reassigned after creation through setSerial.
 */
public interface RequestInfo extends Serializable {

    short getSerial();

    Object getTag();

    boolean isLocal();

    byte[] getData();

    RequestCallback getCallback();

    void setSerial(short newSerial);
}
