// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the look of the selector's bottom bar.
package com.luck.picture.lib.style;

/**
 * These values are only stored here, with no getters; the library's style reads them back to
 * colour its bar.
 */
public class BottomNavBarStyle {
    private int bottomNarBarBackgroundColor;
    private int bottomSelectNumTextColor;
    private int bottomPreviewNormalTextColor;
    private boolean completeCountTips;
    private int bottomEditorTextColor;
    private int bottomOriginalTextColor;

    public void setBottomNarBarBackgroundColor(int value) {
        bottomNarBarBackgroundColor = value;
    }

    public void setBottomSelectNumTextColor(int value) {
        bottomSelectNumTextColor = value;
    }

    public void setBottomPreviewNormalTextColor(int value) {
        bottomPreviewNormalTextColor = value;
    }

    public void setCompleteCountTips(boolean value) {
        completeCountTips = value;
    }

    public void setBottomEditorTextColor(int value) {
        bottomEditorTextColor = value;
    }

    public void setBottomOriginalTextColor(int value) {
        bottomOriginalTextColor = value;
    }
}
