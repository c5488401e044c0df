package shadow;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Blends an elevation dependent overlay colour into a base colour.
 */
public class ShadowCalculator {

    /**
     * BASE_ALPHA and MAX_ALPHA are percentages, and alphaForElevation divides them by 100. For
     * example, an elevation equal to density gives log1p(1) ≈ 0.693, so the alpha is (2 + 4.5 *
     * 0.693) / 100 ≈ 0.051.
     */
    private static final float BASE_ALPHA = 2f;
    private static final float MAX_ALPHA = 4.5f;

    private final float density;
    private final boolean enabled;
    private final int shadowColor;
    private final int tintColor;
    private final int keyColor;

    /**
     * Creates a calculator configured from the given context.
     *
     * @param context source of the configuration values and display metrics.
     */
    public ShadowCalculator(Context context) {
        // Missing preferences leave the feature disabled and all colours at 0. A zero tint makes
        // blendShadow skip the tint pass.
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    /**
     * Creates a calculator from explicit configuration values.
     */
    public ShadowCalculator(boolean enabled, int shadowColor, int tintColor, int keyColor,
            float density) {
        this.enabled = enabled;
        this.shadowColor = shadowColor;
        this.tintColor = tintColor;
        this.keyColor = keyColor;
        this.density = density;
    }

    /**
     * Returns {@code true} when the shadow feature is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reports whether {@code color}, ignoring its alpha, equals the key colour.
     */
    private boolean isShadowColor(int color) {
        // Color.rgb always produces an opaque colour, so only an opaque keyColor can ever match.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color)) == keyColor;
    }

    /**
     * Calculates the overlay alpha for the given elevation; it grows
     * logarithmically and is capped at 1.
     */
    public float alphaForElevation(float elevation) {
        // Density or elevation at or below zero gives no overlay. This also keeps the division and
        // the log argument in range.
        if (density <= 0.0F || elevation <= 0.0F) {
            return 0.0F;
        }
        float relative = (float) Math.log1p(elevation / density);
        float alpha = (BASE_ALPHA + MAX_ALPHA * relative) / 100f;
        // The cap of 1 needs log1p(elevation / density) of at least (100 - 2) / 4.5 ≈ 21.8, which
        // only extreme elevations reach.
        return Math.min(alpha, 1f);
    }

    /**
     * Blends the shadow colour (and the tint colour, if any) into the base
     * colour, keeping the base colour's alpha.
     *
     * @param baseColor colour to blend onto.
     * @param elevation elevation of the surface.
     * @return the blended colour.
     */
    public int blendShadow(int baseColor, float elevation) {
        float alpha = alphaForElevation(elevation);
        int baseAlpha = Color.alpha(baseColor);

        // The base colour is made opaque before blending, and its own alpha is put back at the
        // end.
        int result = MaterialColors.layer(ColorUtils.setAlphaComponent(baseColor, 255), shadowColor, alpha);
        // The tint is composited only when some overlay was applied and a tint colour is
        // configured.
        if (alpha > 0.0F && tintColor != 0) {
            // TINT_ALPHA evaluates to 5, so the tint is composited with an alpha of 5 out of
            // 255.
            result = MaterialColors.layer(result, ColorUtils.setAlphaComponent(tintColor, TINT_ALPHA));
        }
        return ColorUtils.setAlphaComponent(result, baseAlpha);
    }

    /**
     * Blends only when the feature is enabled and the colour matches the key
     * colour; otherwise returns the colour unchanged.
     */
    public int applyIfEnabled(int baseColor, float elevation) {
        // The colour is returned untouched unless the feature is enabled and the colour's RGB
        // equals keyColor.
        if (!enabled || !isShadowColor(baseColor)) {
            return baseColor;
        }
        return blendShadow(baseColor, elevation);
    }

    /**
     * Applies {@link #applyIfEnabled(int, float)} to the key colour.
     */
    public int defaultShadow(float elevation) {
        // keyColor passes the key check only when it is opaque. Otherwise the colour is returned
        // unblended.
        return applyIfEnabled(keyColor, elevation);
    }

    private static final int TINT_ALPHA = (int) Math.round(5.1000000000000005);
}
