// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served on Maven Central):
// what one opening of the gallery allows: single or multiple choice (and how many), camera, edit, crop, preview.
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class FunctionConfig implements Serializable {
    /** How many photos a multiple choice returns when no other limit is set. */
    public static final int DEFAULT_MAX_SIZE = 9;

    private final boolean mutiSelect;
    private final int maxSize;
    private final boolean enableEdit;
    private final boolean enableCamera;
    private final boolean enablePreview;
    private final boolean enableCrop;
    private final boolean forceCrop;
    private final boolean enableRotate;
    private final int cropWidth;
    private final int cropHeight;

    private FunctionConfig(Builder builder) {
        // Of these settings only maxSize can be read back, through getMaxSize; the library has a
        // getter for each, and its screens act on them.
        mutiSelect = builder.mutiSelect;
        maxSize = builder.maxSize;
        enableEdit = builder.enableEdit;
        enableCamera = builder.enableCamera;
        enablePreview = builder.enablePreview;
        enableCrop = builder.enableCrop;
        forceCrop = builder.forceCrop;
        enableRotate = builder.enableRotate;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private boolean mutiSelect;
        /**
         * No builder method changes this in the stub, so every config reports 9; the library's
         * builder sets it through setMutiSelectMaxSize.
         */
        private int maxSize = DEFAULT_MAX_SIZE;
        private boolean enableEdit;
        private boolean enableCamera;
        private boolean enablePreview;
        private boolean enableCrop;
        private boolean forceCrop;
        private boolean enableRotate;
        private int cropWidth;
        private int cropHeight;

        public Builder setMutiSelect(boolean mutiSelect) {
            this.mutiSelect = mutiSelect;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setForceCrop(boolean forceCrop) {
            this.forceCrop = forceCrop;
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            this.enableRotate = enableRotate;
            return this;
        }

        public Builder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
