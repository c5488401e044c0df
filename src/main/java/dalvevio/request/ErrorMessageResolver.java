package dalvevio.request;

import android.app.Activity;
import android.content.Context;

import com.dalvevio.api.DeviceManager;

import java.util.Map;

import res.StringRes;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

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
    private static final Map CODE_MESSAGES = MapsKt.mapOf(new Pair[]{
            TuplesKt.to(0, StringRes.errorCode0),
            TuplesKt.to(1, StringRes.errorCode1),
            TuplesKt.to(2, StringRes.errorCode2),
            TuplesKt.to(3, StringRes.errorCode3),
            TuplesKt.to(4, StringRes.errorCode4),
            TuplesKt.to(5, StringRes.errorCode5),
            TuplesKt.to(6, StringRes.errorCode6),
            TuplesKt.to(7, StringRes.errorCode7),
            TuplesKt.to(8, StringRes.errorCode8),
            TuplesKt.to(9, StringRes.errorCode9),
            TuplesKt.to(10, StringRes.errorCode10),
            TuplesKt.to(11, StringRes.errorCode11),
            TuplesKt.to(12, StringRes.errorCode12),
            TuplesKt.to(13, StringRes.errorCode13),
            TuplesKt.to(14, StringRes.errorCode14),
            TuplesKt.to(15, StringRes.errorCode15),
            TuplesKt.to(16, StringRes.errorCode16),
            TuplesKt.to(17, StringRes.errorCode17),
            TuplesKt.to(18, StringRes.errorCode18),
            TuplesKt.to(19, StringRes.errorCode19),
            TuplesKt.to(20, StringRes.errorCode20),
            TuplesKt.to(21, StringRes.errorCode21),
            TuplesKt.to(22, StringRes.errorCode22),
            TuplesKt.to(23, StringRes.errorCode23),
            TuplesKt.to(24, StringRes.errorCode24),
            TuplesKt.to(25, StringRes.errorCode25),
            TuplesKt.to(26, StringRes.errorCode26),
            TuplesKt.to(27, StringRes.errorCode27),
            TuplesKt.to(28, StringRes.errorCode28),
            TuplesKt.to(29, StringRes.errorCode29),
            TuplesKt.to(30, StringRes.errorCode30),
            TuplesKt.to(31, StringRes.errorCode31),
            TuplesKt.to(32, StringRes.errorCode32),
            TuplesKt.to(33, StringRes.errorCode33),
            TuplesKt.to(34, StringRes.errorCode31),
            TuplesKt.to(35, StringRes.errorCode35),
            TuplesKt.to(36, StringRes.errorCode36),
            TuplesKt.to(37, StringRes.errorCode37),
            TuplesKt.to(38, StringRes.errorCode38),
            TuplesKt.to(39, StringRes.errorCode39),
            TuplesKt.to(40, StringRes.errorCode40),
            TuplesKt.to(41, StringRes.errorCode41),
            TuplesKt.to(100, StringRes.errorCode100),
            TuplesKt.to(110, StringRes.errorCode110),
            TuplesKt.to(111, StringRes.errorCode111),
            TuplesKt.to(112, StringRes.errorCode112),
            TuplesKt.to(113, StringRes.errorCode113),
            TuplesKt.to(114, StringRes.errorCode114),
            TuplesKt.to(115, StringRes.errorCode115),
            TuplesKt.to(116, StringRes.errorCode116),
            TuplesKt.to(121, StringRes.errorCode121),
            TuplesKt.to(122, StringRes.errorCode122),
            TuplesKt.to(123, StringRes.errorCode123),
            TuplesKt.to(124, StringRes.errorCode124),
            TuplesKt.to(125, StringRes.errorCode125),
            TuplesKt.to(126, StringRes.errorCode126),
            TuplesKt.to(127, StringRes.errorCode127),
            TuplesKt.to(128, StringRes.errorCode128),
            TuplesKt.to(129, StringRes.errorCode129),
            TuplesKt.to(130, StringRes.errorCode130),
            TuplesKt.to(131, StringRes.errorCode131),
            TuplesKt.to(132, StringRes.errorCode132),
            TuplesKt.to(133, StringRes.errorCode133),
            TuplesKt.to(134, StringRes.errorCode134),
            TuplesKt.to(135, StringRes.errorCode135),
            TuplesKt.to(136, StringRes.errorCode136),
            TuplesKt.to(137, StringRes.errorCode137),
            TuplesKt.to(138, StringRes.errorCode138),
            TuplesKt.to(139, StringRes.errorCode139),
            TuplesKt.to(140, StringRes.errorCode140),
            TuplesKt.to(201, StringRes.errorCode201),
            TuplesKt.to(202, StringRes.errorCode202)
    });
}
