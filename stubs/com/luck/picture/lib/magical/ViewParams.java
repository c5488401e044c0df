// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// where one list item sits on screen (left, top, width, height), for the preview's open and close transition.
package com.luck.picture.lib.magical;

public class ViewParams {
    private int left;
    private int top;
    private int width;
    private int height;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
