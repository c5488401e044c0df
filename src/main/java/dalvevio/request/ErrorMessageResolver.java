/*
 * Turns numeric error codes into localized text read from string resources. The single instance
 * has two entry points: currentMessage uses the activity that DeviceManager currently holds and
 * falls back to the code's decimal text when there is none, while messageFor resolves against any
 * Context the caller passes. Resolution tries three negative codes in a switch first, then the
 * static code table, and finally a default string resource, so every code yields some text.
 */
package dalvevio.request;

import com.dalvevio.superapp.R;
import android.app.Activity;
import android.content.Context;

import com.dalvevio.api.DeviceManager;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Maps error codes to localized message strings.
 */
public final class ErrorMessageResolver {

    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final ErrorMessageResolver INSTANCE = new ErrorMessageResolver();

    /**
     * Resolves the message with the current activity, or returns the code as
     * text when there is no activity.
     */
    public final String currentMessage(int code) {
        // Without an activity no resources can be read here, so the caller gets the raw code
        // instead, e.g. 113 comes back as the text "113".
        if (DeviceManager.getInstance().getActivity() != null) {
            Activity activity = DeviceManager.getInstance().getActivity();
            return messageFor(activity, code);
        }
        return String.valueOf(code);
    }

    /**
     * Picks a string resource id for the code and reads it from the context. Example: -2 matches
     * the switch directly, 113 is found in CODE_MESSAGES, and 50 is in neither, so it gets
     * error_code_default.
     */
    public final String messageFor(Context context, int code) {
        int resourceId;
        switch (code) {
            case -1:
                resourceId = R.string.error_code_minus_1;
                break;
            case -2:
                resourceId = R.string.error_code_minus_2;
                break;
            case -100:
                resourceId = R.string.error_code_minus_100;
                break;
            default:
                // CODE_MESSAGES is a raw Map, so the boxed code is looked up by Integer equality
                // and the value is cast back; a key that is not present gives null.
                Integer mapped = (Integer) CODE_MESSAGES.get(code);
                // Codes in the gaps of the table, such as 42, 117 or 200, fall back to the default
                // resource.
                resourceId = mapped != null ? mapped : R.string.error_code_default;
                break;
        }
        // Every branch ends here, so all text comes from the same context passed in.
        return context.getString(resourceId);
    }

    private ErrorMessageResolver() {
    }

    /**
     * Lookup table for codes not handled by the switch: 0 through 41, 100, 110 through 116, 121
     * through 140, 201 and 202, each mapped to the string resource with that number in its name.
     */
    private static final Map CODE_MESSAGES = MapsKt.mapOf(new Pair[]{
            TuplesKt.to(0, R.string.error_code_0),
            TuplesKt.to(1, R.string.error_code_1),
            TuplesKt.to(2, R.string.error_code_2),
            TuplesKt.to(3, R.string.error_code_3),
            TuplesKt.to(4, R.string.error_code_4),
            TuplesKt.to(5, R.string.error_code_5),
            TuplesKt.to(6, R.string.error_code_6),
            TuplesKt.to(7, R.string.error_code_7),
            TuplesKt.to(8, R.string.error_code_8),
            TuplesKt.to(9, R.string.error_code_9),
            TuplesKt.to(10, R.string.error_code_10),
            TuplesKt.to(11, R.string.error_code_11),
            TuplesKt.to(12, R.string.error_code_12),
            TuplesKt.to(13, R.string.error_code_13),
            TuplesKt.to(14, R.string.error_code_14),
            TuplesKt.to(15, R.string.error_code_15),
            TuplesKt.to(16, R.string.error_code_16),
            TuplesKt.to(17, R.string.error_code_17),
            TuplesKt.to(18, R.string.error_code_18),
            TuplesKt.to(19, R.string.error_code_19),
            TuplesKt.to(20, R.string.error_code_20),
            TuplesKt.to(21, R.string.error_code_21),
            TuplesKt.to(22, R.string.error_code_22),
            TuplesKt.to(23, R.string.error_code_23),
            TuplesKt.to(24, R.string.error_code_24),
            TuplesKt.to(25, R.string.error_code_25),
            TuplesKt.to(26, R.string.error_code_26),
            TuplesKt.to(27, R.string.error_code_27),
            TuplesKt.to(28, R.string.error_code_28),
            TuplesKt.to(29, R.string.error_code_29),
            TuplesKt.to(30, R.string.error_code_30),
            TuplesKt.to(31, R.string.error_code_31),
            TuplesKt.to(32, R.string.error_code_32),
            TuplesKt.to(33, R.string.error_code_33),
            TuplesKt.to(34, R.string.error_code_34),
            TuplesKt.to(35, R.string.error_code_35),
            TuplesKt.to(36, R.string.error_code_36),
            TuplesKt.to(37, R.string.error_code_37),
            TuplesKt.to(38, R.string.error_code_38),
            TuplesKt.to(39, R.string.error_code_39),
            TuplesKt.to(40, R.string.error_code_40),
            TuplesKt.to(41, R.string.error_code_41),
            TuplesKt.to(100, R.string.error_code_100),
            TuplesKt.to(110, R.string.error_code_110),
            TuplesKt.to(111, R.string.error_code_111),
            TuplesKt.to(112, R.string.error_code_112),
            TuplesKt.to(113, R.string.error_code_113),
            TuplesKt.to(114, R.string.error_code_114),
            TuplesKt.to(115, R.string.error_code_115),
            TuplesKt.to(116, R.string.error_code_116),
            TuplesKt.to(121, R.string.error_code_121),
            TuplesKt.to(122, R.string.error_code_122),
            TuplesKt.to(123, R.string.error_code_123),
            TuplesKt.to(124, R.string.error_code_124),
            TuplesKt.to(125, R.string.error_code_125),
            TuplesKt.to(126, R.string.error_code_126),
            TuplesKt.to(127, R.string.error_code_127),
            TuplesKt.to(128, R.string.error_code_128),
            TuplesKt.to(129, R.string.error_code_129),
            TuplesKt.to(130, R.string.error_code_130),
            TuplesKt.to(131, R.string.error_code_131),
            TuplesKt.to(132, R.string.error_code_132),
            TuplesKt.to(133, R.string.error_code_133),
            TuplesKt.to(134, R.string.error_code_134),
            TuplesKt.to(135, R.string.error_code_135),
            TuplesKt.to(136, R.string.error_code_136),
            TuplesKt.to(137, R.string.error_code_137),
            TuplesKt.to(138, R.string.error_code_138),
            TuplesKt.to(139, R.string.error_code_139),
            TuplesKt.to(140, R.string.error_code_140),
            TuplesKt.to(201, R.string.error_code_201),
            TuplesKt.to(202, R.string.error_code_202)
    });
}
