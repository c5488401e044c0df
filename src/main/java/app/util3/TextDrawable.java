/*
 * Starts a fluent builder for a text drawable. builder() returns a Builder holding default text,
 * colours, border and typeface values, and circle() swaps its rectangular shape for an oval.
 * Callers reach the builder only through the ShapeBuilder type, and circle hands back the same
 * object typed as ConfigurableShape.
 */
package app.util3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public abstract class TextDrawable extends ShapeDrawable {


    public interface ShapeBuilder {
        TextDrawable.ConfigurableShape circle();
    }

    public static class Builder implements ShapeBuilder, ConfigurableShape {
        private String text;
        private int borderThickness;
        private RectShape shape;
        private Typeface typeface;
        private int textColor;
        private int borderColor;
        private int fillColor;
        public int height;

        private boolean bold;
        private boolean italic;
        private int width;

        /**
         * Private, so instances come only from builder().
         */
        private Builder() {
            this.text = "";
            this.textColor = -7829368;
            this.height = Color.WHITE;
            this.borderThickness = 0;
            this.fillColor = Color.WHITE;
            this.borderColor = Color.WHITE;
            this.shape = new RectShape();
            this.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            this.width = Color.WHITE;
            this.bold = false;
            this.italic = false;
        }

        @Override
        public TextDrawable.ConfigurableShape circle() {
            this.shape = new OvalShape();
            // Returns this same builder so calls can chain.
            return this;
        }
    }
    public interface ConfigurableShape {
    }
    public static TextDrawable.ShapeBuilder builder() {
        return new TextDrawable.Builder();
    }
}
