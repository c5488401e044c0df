package ui.support;

import indicators.EighthIndicator;
import indicators.EleventhIndicator;
import indicators.FifteenthIndicator;
import indicators.FifthIndicator;
import indicators.FirstIndicator;
import indicators.FourteenthIndicator;
import indicators.FourthIndicator;
import indicators.NinthIndicator;
import indicators.SecondIndicator;
import indicators.SeventeenthIndicator;
import indicators.SeventhIndicator;
import indicators.SixteenthIndicator;
import indicators.SixthIndicator;
import indicators.TenthIndicator;
import indicators.ThirdIndicator;
import indicators.ThirteenthIndicator;
import indicators.TwelfthIndicator;

/**
 * These fields are public, static and not final, so any code may reassign them, and readers get
 * whatever class was stored last. Taking a class literal does not run that class's static
 * initializer.
 */
public abstract class BannerIndicators {
    public static Class first = FirstIndicator.class;
    public static Class second = SecondIndicator.class;
    public static Class third = ThirdIndicator.class;
    public static Class fourth = FourthIndicator.class;
    public static Class fifth = FifthIndicator.class;
    public static Class sixth = SixthIndicator.class;
    public static Class seventh = SeventhIndicator.class;
    public static Class eighth = EighthIndicator.class;
    public static Class ninth = NinthIndicator.class;
    public static Class tenth = TenthIndicator.class;
    public static Class eleventh = EleventhIndicator.class;
    public static Class twelfth = TwelfthIndicator.class;
    public static Class thirteenth = ThirteenthIndicator.class;
    public static Class fourteenth = FourteenthIndicator.class;
    public static Class fifteenth = FifteenthIndicator.class;
    public static Class sixteenth = SixteenthIndicator.class;
    public static Class seventeenth = SeventeenthIndicator.class;
}
