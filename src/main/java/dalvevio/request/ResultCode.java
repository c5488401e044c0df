/*
 * Turns an integer error code into a named result by scanning the constants in declaration order.
 */
package dalvevio.request;

/**
 * Result of a request by its error code, named as DataParserError names the codes: 0 is success,
 * 110 an illegal reply, 112 a timeout. Any other code is UNKNOWN.
 */
public enum ResultCode {
    SUCCESS(0),
    ILLEGAL(110),
    TIME_OUT(112),
    UNKNOWN(-1);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode fromCode(int code) {
        // Linear scan over the four constants. For example, fromCode(112) gives TIME_OUT,
        // fromCode(-1) matches UNKNOWN's own code, and fromCode(5) matches nothing and falls
        // through to UNKNOWN.
        for (ResultCode resultCode : values()) {
            if (resultCode.code == code) {
                return resultCode;
            }
        }
        return UNKNOWN;
    }
}
