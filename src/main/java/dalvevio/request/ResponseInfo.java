/*
 * Declares the read side of a reply. The default methods are aliases: getData returns getResult,
 * and getCode and getResultCode return getErrorCode, so implementers only supply the four abstract
 * getters.
 */
package dalvevio.request;

import java.io.Serializable;

/**
 * Response contract exposing the raw bytes, a parsed result, and an error code.
 */
public interface ResponseInfo extends Serializable {

    byte[] getOriginResult();

    Object getResult();

    int getErrorCode();

    String getMessage();

    /** The parsed result, the same object as getResult. */
    default Object getData() {
        return getResult();
    }

    default int getCode() {
        return getErrorCode();
    }

    default int getResultCode() {
        return getErrorCode();
    }
}
