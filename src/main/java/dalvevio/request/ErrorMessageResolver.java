package dalvevio.request;

import android.app.Activity;
import android.content.Context;

import com.dalvevio.api.DeviceManager;

import java.util.Map;

import res.StringRes;
import s9.k;
import s9.o_2;
import app.util.array.b0_2;

/**
 * Maps error codes to localized message strings.
 */
public final class ErrorMessageResolver {

    /**
     * Single shared instance. The private constructor prevents any other instance.
     */
    public static final ErrorMessageResolver INSTANCE = new ErrorMessageResolver();

    /**
     * Resolves the message with the current activity, or returns the code as
     * text when there is no activity.
     */
    public final String currentMessage(int code) {
        // Without an activity, the numeric code is returned as text, for example 42 becomes "42".
        if (DeviceManager.getInstance().getActivity() != null) {
            Activity activity = DeviceManager.getInstance().getActivity();
            return messageFor(activity, code);
        }
        return String.valueOf(code);
    }

    public final String messageFor(Context context, int code) {
        int resourceId;
        // Codes -1, -2 and -100 are resolved here. Every other code goes through CODE_MESSAGES.
        switch (code) {
            case -1:
                resourceId = StringRes.errorCodeMinus1;
                break;
            case -2:
                resourceId = StringRes.errorCodeMinus2;
                break;
            case -100:
                resourceId = StringRes.errorCodeMinus100;
                break;
            default:
                Integer mapped = (Integer) CODE_MESSAGES.get(code);
                // Codes with no entry, such as 42, 120 or 150, fall back to errorCodeDefault.
                resourceId = mapped != null ? mapped : StringRes.errorCodeDefault;
                break;
        }
        // The string is resolved against the given context, so its locale applies.
        String message = context.getString(resourceId);
        return message;
    }

    private ErrorMessageResolver() {
    }

    /**
     * The map covers 0 to 41, 100, 110 to 116, 121 to 140, 201 and 202. Any other code gets the
     * default message.
     */
    private static final Map CODE_MESSAGES = b0_2.g(new k[]{
            o_2.a(0, StringRes.errorCode0),
            o_2.a(1, StringRes.errorCode1),
            o_2.a(2, StringRes.errorCode2),
            o_2.a(3, StringRes.errorCode3),
            o_2.a(4, StringRes.errorCode4),
            o_2.a(5, StringRes.errorCode5),
            o_2.a(6, StringRes.errorCode6),
            o_2.a(7, StringRes.errorCode7),
            o_2.a(8, StringRes.errorCode8),
            o_2.a(9, StringRes.errorCode9),
            o_2.a(10, StringRes.errorCode10),
            o_2.a(11, StringRes.errorCode11),
            o_2.a(12, StringRes.errorCode12),
            o_2.a(13, StringRes.errorCode13),
            o_2.a(14, StringRes.errorCode14),
            o_2.a(15, StringRes.errorCode15),
            o_2.a(16, StringRes.errorCode16),
            o_2.a(17, StringRes.errorCode17),
            o_2.a(18, StringRes.errorCode18),
            o_2.a(19, StringRes.errorCode19),
            o_2.a(20, StringRes.errorCode20),
            o_2.a(21, StringRes.errorCode21),
            o_2.a(22, StringRes.errorCode22),
            o_2.a(23, StringRes.errorCode23),
            o_2.a(24, StringRes.errorCode24),
            o_2.a(25, StringRes.errorCode25),
            o_2.a(26, StringRes.errorCode26),
            o_2.a(27, StringRes.errorCode27),
            o_2.a(28, StringRes.errorCode28),
            o_2.a(29, StringRes.errorCode29),
            o_2.a(30, StringRes.errorCode30),
            o_2.a(31, StringRes.errorCode31),
            o_2.a(32, StringRes.errorCode32),
            o_2.a(33, StringRes.errorCode33),
            o_2.a(34, StringRes.errorCode31),
            o_2.a(35, StringRes.errorCode35),
            o_2.a(36, StringRes.errorCode36),
            o_2.a(37, StringRes.errorCode37),
            o_2.a(38, StringRes.errorCode38),
            o_2.a(39, StringRes.errorCode39),
            o_2.a(40, StringRes.errorCode40),
            o_2.a(41, StringRes.errorCode41),
            o_2.a(100, StringRes.errorCode100),
            o_2.a(110, StringRes.errorCode110),
            o_2.a(111, StringRes.errorCode111),
            o_2.a(112, StringRes.errorCode112),
            o_2.a(113, StringRes.errorCode113),
            o_2.a(114, StringRes.errorCode114),
            o_2.a(115, StringRes.errorCode115),
            o_2.a(116, StringRes.errorCode116),
            o_2.a(121, StringRes.errorCode121),
            o_2.a(122, StringRes.errorCode122),
            o_2.a(123, StringRes.errorCode123),
            o_2.a(124, StringRes.errorCode124),
            o_2.a(125, StringRes.errorCode125),
            o_2.a(126, StringRes.errorCode126),
            o_2.a(127, StringRes.errorCode127),
            o_2.a(128, StringRes.errorCode128),
            o_2.a(129, StringRes.errorCode129),
            o_2.a(130, StringRes.errorCode130),
            o_2.a(131, StringRes.errorCode131),
            o_2.a(132, StringRes.errorCode132),
            o_2.a(133, StringRes.errorCode133),
            o_2.a(134, StringRes.errorCode134),
            o_2.a(135, StringRes.errorCode135),
            o_2.a(136, StringRes.errorCode136),
            o_2.a(137, StringRes.errorCode137),
            o_2.a(138, StringRes.errorCode138),
            o_2.a(139, StringRes.errorCode139),
            o_2.a(140, StringRes.errorCode140),
            o_2.a(201, StringRes.errorCode201),
            o_2.a(202, StringRes.errorCode202)
    });
}
