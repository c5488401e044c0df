/*
 * Reads a text-appearance style resource into fields once, then applies it to a TextPaint: size,
 * color, shadow, letter spacing and a typeface that may need loading. Typeface resolution has
 * three paths. ensureTypeface builds a face from the family name or typeface index, loadTypeface
 * fetches the font resource synchronously, and requestFont starts an asynchronous fetch and
 * reports through a callback. updateDrawState calls updateMeasureState, which picks the
 * synchronous or callback path through isFontRequestSupported, and then sets color and shadow. The
 * typeface and fontLoaded fields are filled lazily and shared by all these calls.
 */
package ui.text;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;


/**
 * 表示文本外观的类，封装了文本样式、字体、颜色等属性。
 */
public class TextAppearance {

    /**
     * 默认的样式常量。
     */
    private static final int STYLE_NONE = 0;

    /**
     * 字体类型索引：无衬线。
     */
    private static final int TYPEFACE_SANS = 1;

    /**
     * 字体类型索引：衬线。
     */
    private static final int TYPEFACE_SERIF = 2;

    /**
     * 字体类型索引：等宽。
     */
    private static final int TYPEFACE_MONOSPACE = 3;

    /**
     * 文本超链接颜色资源。
     */
    public final ColorStateList textColorLink;

    /**
     * 文本大小（以像素为单位）。
     */
    private float textSize;

    /**
     * 提示文本颜色资源。
     */
    public final ColorStateList textColorHint;

    /**
     * 文本样式（例如加粗、斜体）。
     */
    public final int textStyle;

    /**
     * 字体类型索引。
     */
    public final int typefaceIndex;

    /**
     * 字体族名称。
     */
    public final String fontFamily;

    /**
     * 字体资源 ID。
     */
    private final int fontFamilyResId;

    /**
     * 文本是否全部大写。
     */
    public final boolean textAllCaps;

    /**
     * 阴影颜色资源。
     */
    public final ColorStateList shadowColor;

    /**
     * 阴影在 X 轴上的偏移量。
     */
    public final float shadowDx;

    /**
     * 阴影在 Y 轴上的偏移量。
     */
    public final float shadowDy;

    /**
     * 阴影的模糊半径。
     */
    public final float shadowRadius;

    /**
     * 是否具有字符间距设置。
     */
    public final boolean hasLetterSpacing;

    /**
     * 字符间距值。
     */
    public final float letterSpacing;

    /**
     * 存储文本字体。
     */
    private Typeface typeface;

    /**
     * 文本颜色状态。
     */
    private ColorStateList textColor;

    /**
     * 标记字体是否已加载。
     */
    private boolean fontLoaded = false;

    /**
     * 构造函数，通过资源样式初始化 TextAppearance。
     *
     * @param context 上下文。
     * @param id 资源样式 ID。
     */
    public TextAppearance(Context context, int id) {
        // 加载样式属性
        TypedArray styledAttributes = context.obtainStyledAttributes(id, R.styleable.TextAppearanceAttrs);
        // 设置文本大小
        setTextSize(styledAttributes.getDimension(R.styleable.TextAppearanceAttrs_android_textSize, 0));
        // 设置文本颜色
        setTextColor(
            TextAppearanceUtils.readColorStateList(
                context,
                styledAttributes,
                R.styleable.TextAppearanceAttrs_android_textColor
            )
        );
        // 设置其他属性
        textColorLink = TextAppearanceUtils.readColorStateList(
            context,
            styledAttributes,
            R.styleable.TextAppearanceAttrs_android_textColorLink
        );
        textColorHint = TextAppearanceUtils.readColorStateList(
            context,
            styledAttributes,
            R.styleable.TextAppearanceAttrs_android_textColorHint
        );
        // When the style omits them, style defaults to STYLE_NONE (0, normal) and the typeface
        // index defaults to TYPEFACE_SANS.
        textStyle = styledAttributes.getInt(R.styleable.TextAppearanceAttrs_android_textStyle, STYLE_NONE);
        typefaceIndex = styledAttributes.getInt(R.styleable.TextAppearanceAttrs_android_typeface, TYPEFACE_SANS);
        // android:fontFamily is used when present. Otherwise the fallback index is used even if it
        // is also empty, and in that case the two reads below give 0 and null.
        int fontFamilyIndex = TextAppearanceUtils.getAttrOrDefault(
            styledAttributes,
            R.styleable.TextAppearanceAttrs_android_fontFamily,
            R.styleable.TextAppearanceAttrs_fontFamilyFallback
        );
        // The same index is read two ways; a plain family name leaves the resource ID at 0 and
        // fills only the string.
        fontFamilyResId = styledAttributes.getResourceId(fontFamilyIndex, 0);
        fontFamily = styledAttributes.getString(fontFamilyIndex);
        textAllCaps = styledAttributes.getBoolean(R.styleable.TextAppearanceAttrs_android_textAllCaps, false);
        shadowColor = TextAppearanceUtils.readColorStateList(
            context,
            styledAttributes,
            R.styleable.TextAppearanceAttrs_android_shadowColor
        );
        shadowDx = styledAttributes.getFloat(R.styleable.TextAppearanceAttrs_android_shadowDx, 0);
        shadowDy = styledAttributes.getFloat(R.styleable.TextAppearanceAttrs_android_shadowDy, 0);
        shadowRadius = styledAttributes.getFloat(R.styleable.TextAppearanceAttrs_android_shadowRadius, 0);
        // 释放资源
        styledAttributes.recycle();

        // 设置字符间距
        styledAttributes = context.obtainStyledAttributes(id, R.styleable.LetterSpacingAttrs);
        int spacingIndex = R.styleable.LetterSpacingAttrs_android_letterSpacing;
        // hasLetterSpacing tells an explicit 0 apart from an absent value, so applyTypefaceToPaint
        // overrides the paint's spacing only when the style set one.
        hasLetterSpacing = styledAttributes.hasValue(spacingIndex);
        letterSpacing = styledAttributes.getFloat(spacingIndex, 0);
        // Letter spacing comes from a separate attribute set, so this second TypedArray must also
        // be recycled.
        styledAttributes.recycle();
    }

    /**
     * 确保字体已初始化。
     */
    private void ensureTypeface() {
        // The family name is tried first, and the index fallback runs only if typeface is still
        // null. Once set, typeface is never rebuilt here.
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            // Example: with no family name and typefaceIndex 2, SERIF is picked; an index outside
            // 1 to 3, such as 0, falls to DEFAULT.
            switch (typefaceIndex) {
                case TYPEFACE_SANS:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case TYPEFACE_SERIF:
                    typeface = Typeface.SERIF;
                    break;
                case TYPEFACE_MONOSPACE:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            // The chosen base face is recreated with textStyle, so bold or italic from the style
            // applies to whichever base was picked.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * 判断是否应同步加载字体。
     *
     * @param context 上下文。
     * @return 如果应同步加载字体则返回 true，否则返回 false。
     */
    private boolean isFontRequestSupported(Context context) {
        // Returns true when the global config requires synchronous loading, or when the font
        // resource is already cached. With fontFamilyResId 0 and no global flag, it returns false.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            return true;
        }
        Typeface fontTypeface = null;
        if (fontFamilyResId != 0) {
            fontTypeface = ResourcesCompat.getCachedFont(context, fontFamilyResId);
        }
        return fontTypeface != null;
    }

    /**
     * 获取字体类型。
     *
     * @return 返回字体类型。
     */
    public Typeface getTypeface() {
        // This never loads the font resource, so before any load it may return a system fallback
        // face.
        ensureTypeface();
        return typeface;
    }

    /**
     * 加载字体类型。
     *
     * @param context 上下文。
     * @return 返回加载的字体类型。
     */
    public Typeface loadTypeface(Context context) {
        // fontLoaded limits the load to one attempt per instance. Later calls, including those
        // after a failed load, return the stored typeface.
        if (fontLoaded) {
            return typeface;
        }

        // 如果上下文无限制，加载字体
        if (!context.isRestricted()) {
            try {
                // A fontFamilyResId of 0 or a missing font makes this lookup throw or return null.
                // The exceptions are caught, so the method falls through to ensureTypeface instead
                // of failing.
                typeface = ResourcesCompat.getFont(context, fontFamilyResId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException
                | Resources.NotFoundException ignore) {
            } catch (Exception e) {
                new StringBuilder().append("Error loading font ").append(fontFamily);
            }
        }
        // After a successful load, typeface is already set and this does nothing; after a failure,
        // it fills in the family-name or index face.
        ensureTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * 更新 TextPaint 的绘制状态。
     *
     * @param context 上下文。
     * @param textPaint 要更新的 TextPaint。
     * @param fontCallback 字体回调。
     */
    public void updateDrawStateWithFont(
        Context context,
        final TextPaint textPaint,
        final TextAppearanceFontCallback fontCallback
    ) {
        // The paint gets the current fallback face at once, and then the requested face when the
        // callback arrives, either inline or later.
        applyTypefaceToPaint(context, textPaint, getTypeface());
        requestFont(
            context,
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                    applyTypefaceToPaint(context, textPaint, typeface);
                    // The paint is updated before the caller's callback runs, so the caller sees a
                    // paint that already uses the new face.
                    fontCallback.onFontRetrieved(typeface, fontResolvedSynchronously);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontCallback.onFontRetrievalFailed(reason);
                }
            }
        );
    }

    /**
     * 请求字体。
     *
     * @param context 上下文。
     * @param callback 字体回调。
     */
    public void requestFont(
        Context context,
        final TextAppearanceFontCallback callback
    ) {
        // The synchronous path loads now. Otherwise only the fallback face is ensured, so typeface
        // is set before any callback fires.
        if (isFontRequestSupported(context)) {
            loadTypeface(context);
        } else {
            ensureTypeface();
        }

        // With no font resource there is nothing to fetch, so the request counts as done and the
        // current face is reported as resolved synchronously.
        if (fontFamilyResId == 0) {
            fontLoaded = true;
        }

        // Reached after a synchronous load or an earlier finished request; the callback fires
        // inline with true.
        if (fontLoaded) {
            callback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            ResourcesCompat.getFont(context, fontFamilyResId, new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    // Success, failure and both catch blocks all set fontLoaded, so a later
                    // requestFont or loadTypeface does not fetch again.
                    fontLoaded = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface newTypeface) {
                    // The fetched face is restyled with textStyle and replaces the fallback, so
                    // later getTypeface calls return it.
                    typeface = Typeface.create(newTypeface, textStyle);
                    fontLoaded = true;
                    callback.onFontRetrieved(typeface, false);
                }
            }, null);
        } catch (Resources.NotFoundException e) {
            // A missing resource maps to FAIL_REASON_FONT_NOT_FOUND, and any other exception maps
            // to FAIL_REASON_FONT_LOAD_ERROR.
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            new StringBuilder().append("Error loading font ").append(fontFamily);
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * 更新 TextPaint 的绘制状态。
     *
     * @param context 上下文。
     * @param textPaint 要更新的 TextPaint。
     * @param callback 字体回调。
     */
    public void updateDrawState(
        Context context,
        TextPaint textPaint,
        TextAppearanceFontCallback callback
    ) {
        // The measure step sets typeface, size and spacing first; color and shadow are added
        // below.
        updateMeasureState(context, textPaint, callback);

        // The color is picked for the paint's drawableState, and with no color list the paint
        // becomes opaque black, 0xFF000000.
        ColorStateList colorStateList = textColor;
        textPaint.setColor(
            colorStateList != null
                ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor())
                : 0xFF000000
        );

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColorStateList = shadowColor;
        // With no shadow color, the color passed is STYLE_NONE, which is 0 and fully transparent,
        // so no shadow shows even with a non-zero radius.
        textPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColorStateList != null
                ? shadowColorStateList.getColorForState(
                    textPaint.drawableState,
                    shadowColorStateList.getDefaultColor()
                )
                : STYLE_NONE
        );
    }

    /**
     * 更新 TextPaint 的测量状态。
     *
     * @param context 上下文。
     * @param textPaint 要更新的 TextPaint。
     * @param callback 字体回调。
     */
    public void updateMeasureState(
        Context context,
        TextPaint textPaint,
        TextAppearanceFontCallback callback
    ) {
        // The synchronous path applies the loaded face directly. Otherwise updateDrawStateWithFont
        // applies the fallback now and the font later, and only that path uses callback.
        if (isFontRequestSupported(context)) {
            applyTypefaceToPaint(context, textPaint, loadTypeface(context));
        } else {
            updateDrawStateWithFont(context, textPaint, callback);
        }
    }

    /**
     * 将字体应用到 TextPaint。
     *
     * @param context 上下文。
     * @param textPaint 要应用字体的 TextPaint。
     * @param tf 要应用的字体。
     */
    public void applyTypefaceToPaint(
        Context context,
        TextPaint textPaint,
        Typeface tf
    ) {
        // TypefaceAdjuster may return a replacement face, and a null result keeps the face that
        // was passed in.
        Typeface newFont = TypefaceAdjuster.adjust(context, tf);
        if (newFont != null) {
            tf = newFont;
        }
        textPaint.setTypeface(tf);

        // Only style bits that the face lacks are faked. Example: textStyle 3 (bold and italic) on
        // a face with style 1 (bold) gives 3 & ~1 = 2, so there is no fake bold but a -0.25 skew
        // for italic.
        int fakeStyle = textStyle & ~tf.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        // Size is set on every call, so a reused paint takes this appearance's size, which is 0
        // when the style had no textSize.
        textPaint.setTextSize(textSize);

        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

    /**
     * 获取文本颜色。
     *
     * @return 返回文本颜色。
     */
    public ColorStateList getTextColor() {
        return textColor;
    }

    /**
     * 获取文本大小。
     *
     * @return 返回文本大小。
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置文本颜色。
     *
     * @param value 要设置的颜色。
     */
    public void setTextColor(ColorStateList value) {
        this.textColor = value;
    }

    /**
     * 设置文本大小。
     *
     * @param value 要设置的文本大小。
     */
    public void setTextSize(float value) {
        // Changing size or color affects only later updateDrawState or applyTypefaceToPaint calls,
        // not paints that were already updated.
        this.textSize = value;
    }
}
