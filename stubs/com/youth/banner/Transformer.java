// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central): the page transformers that
// setBannerAnimation takes, by name.
package com.youth.banner;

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
public abstract class Transformer {
    public static Class Default = DefaultTransformer.class;
    public static Class Accordion = AccordionTransformer.class;
    public static Class BackgroundToForeground = BackgroundToForegroundTransformer.class;
    public static Class ForegroundToBackground = ForegroundToBackgroundTransformer.class;
    public static Class CubeIn = CubeInTransformer.class;
    public static Class CubeOut = CubeOutTransformer.class;
    public static Class DepthPage = DepthPageTransformer.class;
    public static Class FlipHorizontal = FlipHorizontalTransformer.class;
    public static Class FlipVertical = FlipVerticalTransformer.class;
    public static Class RotateDown = RotateDownTransformer.class;
    public static Class RotateUp = RotateUpTransformer.class;
    public static Class ScaleInOut = ScaleInOutTransformer.class;
    public static Class Stack = StackTransformer.class;
    public static Class Tablet = TabletTransformer.class;
    public static Class ZoomIn = ZoomInTransformer.class;
    public static Class ZoomOut = ZoomOutTransformer.class;
    public static Class ZoomOutSlide = ZoomOutSlideTransformer.class;
}
