// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// one picked media file with its paths (as picked, on disk, cropped, compressed, original, sandbox copy,
// watermarked, video thumbnail), its type, size, dimensions and duration, its folder and when it was added.
package com.luck.picture.lib.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String realPath;
    private String fileName;
    private String mimeType;
    /**
     * This stub has no setters for the cropped, compressed, original, watermark and thumbnail
     * fields, unlike the library, so they stay null or false and getAvailablePath only ever gives
     * sandboxPath or path.
     */
    private String cutPath;
    private String compressPath;
    private String originalPath;
    private String sandboxPath;
    private String watermarkPath;
    private String videoThumbnailPath;
    private boolean isCut;
    private boolean compressed;
    private boolean isOriginal;
    private int width;
    private int height;
    private int cropImageWidth;
    private int cropImageHeight;
    private long size;
    private long duration;
    private long id;
    private String parentFolderName;
    private int chooseModel;
    private long bucketId;
    private long dateAddedTime;

    public static LocalMedia create() {
        return new LocalMedia();
    }

    /** The path to use: the compressed copy, else the cropped one, else the sandbox copy, else the picked path. */
    public String getAvailablePath() {
        // The library also returns a set original or watermarked path ahead of the others; this
        // stub never returns originalPath or watermarkPath.
        if (compressed && !TextUtils.isEmpty(compressPath)) {
            return compressPath;
        }
        if (isCut && !TextUtils.isEmpty(cutPath)) {
            return cutPath;
        }
        if (!TextUtils.isEmpty(sandboxPath)) {
            return sandboxPath;
        }
        return path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isCut() {
        return isCut;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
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

    public int getCropImageWidth() {
        return cropImageWidth;
    }

    public int getCropImageHeight() {
        return cropImageHeight;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    /** The selector's media type this was listed for (0 all, 1 image, 2 video, 3 audio). */
    public void setChooseModel(int chooseModel) {
        this.chooseModel = chooseModel;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    /** Seconds since the epoch. */
    public long getDateAddedTime() {
        return dateAddedTime;
    }

    public void setDateAddedTime(long dateAddedTime) {
        this.dateAddedTime = dateAddedTime;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }
}
