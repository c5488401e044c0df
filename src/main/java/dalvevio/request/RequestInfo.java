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

    /** The tag given to the builder, e.g. the switch state a control request asks for. */
    default Object getValue() {
        return getTag();
    }

    default short getSerialNo() {
        return getSerial();
    }

    default short getSerialNumber() {
        return getSerial();
    }

    default byte[] getBytes() {
        return getData();
    }
}
