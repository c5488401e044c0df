// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the look of the selector's title bar.
package com.luck.picture.lib.style;

public class TitleBarStyle {
    private int titleBackgroundColor;
    private int titleLeftBackResource;
    private int titleDrawableRightResource;
    private int titleTextColor;
    private int titleCancelTextColor;
    private boolean displayTitleBarLine;

    public void setTitleBackgroundColor(int value) {
        titleBackgroundColor = value;
    }

    public void setTitleLeftBackResource(int value) {
        titleLeftBackResource = value;
    }

    public void setTitleDrawableRightResource(int value) {
        titleDrawableRightResource = value;
    }

    public void setTitleTextColor(int value) {
        titleTextColor = value;
    }

    public void setTitleCancelTextColor(int value) {
        titleCancelTextColor = value;
    }

    public void setDisplayTitleBarLine(boolean value) {
        displayTitleBarLine = value;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }
}
