// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the whole look of the selector: title bar, bottom bar and main list.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
    private TitleBarStyle titleBarStyle;
    private BottomNavBarStyle bottomBarStyle;
    private SelectMainStyle selectMainStyle;

    public void setTitleBarStyle(TitleBarStyle value) {
        titleBarStyle = value;
    }

    public void setBottomBarStyle(BottomNavBarStyle value) {
        bottomBarStyle = value;
    }

    public void setSelectMainStyle(SelectMainStyle value) {
        selectMainStyle = value;
    }

    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }

    public SelectMainStyle getSelectMainStyle() {
        return selectMainStyle;
    }
}
