// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the look of the selector's main list and its status bar.
package com.luck.picture.lib.style;

public class SelectMainStyle {
    private int statusBarColor;
    private boolean darkStatusBarBlack;
    private int mainListBackgroundColor;
    private boolean selectNumberStyle;
    private int selectNormalTextColor;
    private int selectTextColor;
    private int selectBackground;
    private int previewSelectBackground;
    private int selectNormalText;
    private int navigationBarColor;

    public void setMainListBackgroundColor(int value) {
        mainListBackgroundColor = value;
    }

    public void setSelectNumberStyle(boolean value) {
        selectNumberStyle = value;
    }

    public void setSelectNormalTextColor(int value) {
        selectNormalTextColor = value;
    }

    public void setSelectTextColor(int value) {
        selectTextColor = value;
    }

    public void setSelectBackground(int value) {
        selectBackground = value;
    }

    public void setPreviewSelectBackground(int value) {
        previewSelectBackground = value;
    }

    public void setSelectNormalText(int value) {
        selectNormalText = value;
    }

    public void setNavigationBarColor(int value) {
        navigationBarColor = value;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isDarkStatusBarBlack() {
        return darkStatusBarBlack;
    }
}
