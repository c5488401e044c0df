package ui.text;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;


/**
 * 文本外观工具类。
 *
 * 提供读取文本外观相关属性的工具方法。
 */
public abstract class TextAppearanceUtils {

    /**
     * 从 TypedArray 中读取颜色状态列表。
     *
     * @param context 上下文。
     * @param array 包含属性的 TypedArray。
     * @param index 属性索引。
     * @return 返回颜色状态列表。
     */
    public static ColorStateList readColorStateList(
        Context context,
        TypedArray array,
        int index
    ) {
        // With no value there is nothing to resolve, so the array's own result is returned; for an
        // undefined attribute that is null.
        if (!array.hasValue(index)) {
            return array.getColorStateList(index);
        }

        // 获取资源 ID
        int resId = array.getResourceId(index, 0);
        // A non-zero ID means the attribute references a resource. AppCompatResources is tried first,
        // and the array is the fallback when it yields null.
        if (resId != 0) {
            // 从资源中加载颜色状态列表
            ColorStateList stateList = AppCompatResources.getColorStateList(context, resId);
            if (stateList != null) {
                return stateList;
            }
        }

        // Reached for inline colors (resId 0) and whenever AppCompatResources returns null.
        return array.getColorStateList(index);
    }

    /**
     * 从 TintTypedArray 中读取颜色状态列表。
     *
     * @param context 上下文。
     * @param array 包含属性的 TintTypedArray。
     * @param index 属性索引。
     * @return 返回颜色状态列表。
     */
    public static ColorStateList readColorStateListCompat(
        Context context,
        TintTypedArray array,
        int index
    ) {
        // Same resolution order as readColorStateList, applied to a TintTypedArray.
        if (!array.hasValue(index)) {
            return array.getColorStateList(index);
        }

        // 获取资源 ID
        int resId = array.getResourceId(index, 0);
        if (resId != 0) {
            // 从资源中加载颜色状态列表
            ColorStateList stateList = AppCompatResources.getColorStateList(context, resId);
            if (stateList != null) {
                return stateList;
            }
        }

        return array.getColorStateList(index);
    }

    /**
     * 从 TypedArray 中读取尺寸值。
     *
     * @param context 上下文。
     * @param array 包含属性的 TypedArray。
     * @param index 属性索引。
     * @param defaultValue 默认值。
     * @return 返回读取的尺寸值（以像素为单位）。
     */
    public static int readDimensionPixelSize(
        Context context,
        TypedArray array,
        int index,
        int defaultValue
    ) {
        // A theme-attribute reference (TYPE_ATTRIBUTE) cannot be read as a dimension directly, so
        // it is first resolved against the context's theme.
        TypedValue value = new TypedValue();
        // 尝试获取值
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // 解析属性引用
            TypedArray resolvedArray = context
                .getTheme()
                .obtainStyledAttributes(new int[] { value.data });
            // defaultValue applies both when the theme lacks the attribute and when the attribute
            // is not a reference.
            int dimension = resolvedArray.getDimensionPixelSize(0, defaultValue);
            // Recycled before returning, because the pixel size has already been copied into a
            // local.
            resolvedArray.recycle();
            return dimension;
        }
        // 直接读取尺寸值
        return array.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * 从 TypedArray 中读取 Drawable。
     *
     * @param context 上下文。
     * @param array 包含属性的 TypedArray。
     * @param index 属性索引。
     * @return 返回读取的 Drawable。
     */
    public static Drawable readDrawable(Context context, TypedArray array, int index) {
        // Same order as readColorStateList: AppCompatResources first for a resource ID, then the
        // array.
        if (!array.hasValue(index)) {
            return array.getDrawable(index);
        }

        // 获取资源 ID
        int resId = array.getResourceId(index, 0);
        if (resId != 0) {
            // 从资源中加载 Drawable
            Drawable drawable = AppCompatResources.getDrawable(context, resId);
            if (drawable != null) {
                return drawable;
            }
        }

        return array.getDrawable(index);
    }

    /**
     * 创建 TextAppearance 实例。
     *
     * @param context 上下文。
     * @param array 包含属性的 TypedArray。
     * @param index 属性索引。
     * @return 返回创建的 TextAppearance 实例。
     */
    public static TextAppearance createTextAppearance(
        Context context,
        TypedArray array,
        int index
    ) {
        // 检查是否有资源引用
        if (!array.hasValue(index)) {
            // Null means no appearance, and callers must handle it.
            return null;
        }
        // 获取资源 ID
        int resId = array.getResourceId(index, 0);
        // Only a resource reference builds an appearance. An inline value gives resId 0 and falls
        // through to null.
        if (resId != 0) {
            // 创建 TextAppearance 实例
            return new TextAppearance(context, resId);
        }
        return null;
    }

    /**
     * 解析文本大小（以像素为单位）。
     *
     * @param context 上下文。
     * @param textAppearanceResId 文本外观资源 ID。
     * @param defaultSize 默认大小。
     * @return 返回解析后的文本大小。
     */
    public static int resolveTextSizePixels(
        Context context,
        int textAppearanceResId,
        int defaultSize
    ) {
        // 0 is not a valid style ID, so the default is returned without touching resources.
        if (textAppearanceResId == 0) {
            return defaultSize;
        }

        // 获取文本外观属性
        TypedArray attributes = context.obtainStyledAttributes(
            textAppearanceResId,
            R.styleable.TextAppearanceAttrs
        );
        TypedValue value = new TypedValue();
        boolean hasSize = attributes.getValue(R.styleable.TextAppearanceAttrs_android_textSize, value);
        // The TypedValue already holds the raw data, so the array can be recycled before that data
        // is interpreted.
        attributes.recycle();

        if (!hasSize) {
            return defaultSize;
        }

        // 解析单位并转换为像素
        if (getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP) {
            // SP is scaled by density, not by the user's font scale. For example, 14sp at density
            // 2.0 gives 28 px at any font scale.
            float scaledPixels = TypedValue.complexToFloat(value.data);
            return Math.round(scaledPixels * context.getResources().getDisplayMetrics().density);
        }
        // All other units go through the platform conversion, which yields whole pixels.
        return TypedValue.complexToDimensionPixelSize(
            value.data,
            context.getResources().getDisplayMetrics()
        );
    }

    /**
     * 获取复杂单位。
     *
     * @param value TypedValue 实例。
     * @return 返回复杂单位。
     */
    private static int getComplexUnit(TypedValue value) {
        return value.getComplexUnit();
    }

    /**
     * 获取有值的属性索引。
     *
     * @param array 包含属性的 TypedArray。
     * @param index 属性索引。
     * @param defaultIndex 默认索引。
     * @return 若 index 处有值则返回 index，否则返回 defaultIndex。
     */
    static int getAttrOrDefault(
        TypedArray array,
        int index,
        int defaultIndex
    ) {
        // Returns an index, not a value, so the caller reads whichever attribute is actually set.
        return array.hasValue(index) ? index : defaultIndex;
    }

    /**
     * 判断字体大小是否较大。
     *
     * @param context 上下文。
     * @return 如果字体大小较大返回 true，否则返回 false。
     */
    public static boolean isLargeFontScale(Context context) {
        // 字体缩放值大于等于 1.3 即为较大字体
        return context.getResources().getConfiguration().fontScale >= 1.30f;
    }

    /**
     * 判断字体大小是否特别大。
     *
     * @param context 上下文。
     * @return 如果字体大小特别大返回 true，否则返回 false。
     */
    public static boolean isExtraLargeFontScale(Context context) {
        // 字体缩放值大于等于 2.0 即为特别大字体
        return context.getResources().getConfiguration().fontScale >= 2.00f;
    }
}
