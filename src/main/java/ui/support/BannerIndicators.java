package ui.support;

import com.youth.banner.transformer.AccordionTransformer;
import com.youth.banner.transformer.BackgroundToForegroundTransformer;
import com.youth.banner.transformer.CubeInTransformer;
import com.youth.banner.transformer.CubeOutTransformer;
import com.youth.banner.transformer.DefaultTransformer;
import com.youth.banner.transformer.DepthPageTransformer;
import com.youth.banner.transformer.FlipHorizontalTransformer;
import com.youth.banner.transformer.FlipVerticalTransformer;
import com.youth.banner.transformer.ForegroundToBackgroundTransformer;
import com.youth.banner.transformer.RotateDownTransformer;
import com.youth.banner.transformer.RotateUpTransformer;
import com.youth.banner.transformer.ScaleInOutTransformer;
import com.youth.banner.transformer.StackTransformer;
import com.youth.banner.transformer.TabletTransformer;
import com.youth.banner.transformer.ZoomInTransformer;
import com.youth.banner.transformer.ZoomOutSlideTransformer;
import com.youth.banner.transformer.ZoomOutTransformer;

/**
 * These fields are public, static and not final, so any code may reassign them, and readers get
 * whatever class was stored last. Taking a class literal does not run that class's static
 * initializer.
 */
public abstract class BannerIndicators {
    public static Class first = DefaultTransformer.class;
    public static Class second = AccordionTransformer.class;
    public static Class third = BackgroundToForegroundTransformer.class;
    public static Class fourth = ForegroundToBackgroundTransformer.class;
    public static Class fifth = CubeInTransformer.class;
    public static Class sixth = CubeOutTransformer.class;
    public static Class seventh = DepthPageTransformer.class;
    public static Class eighth = FlipHorizontalTransformer.class;
    public static Class ninth = FlipVerticalTransformer.class;
    public static Class tenth = RotateDownTransformer.class;
    public static Class eleventh = RotateUpTransformer.class;
    public static Class twelfth = ScaleInOutTransformer.class;
    public static Class thirteenth = StackTransformer.class;
    public static Class fourteenth = TabletTransformer.class;
    public static Class fifteenth = ZoomInTransformer.class;
    public static Class sixteenth = ZoomOutTransformer.class;
    public static Class seventeenth = ZoomOutSlideTransformer.class;
}
