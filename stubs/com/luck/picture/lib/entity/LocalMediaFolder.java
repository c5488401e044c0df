// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// one album: its name and bucket id, its first media (path and type, for the cover), how many it holds, and them.
package com.luck.picture.lib.entity;

import java.util.ArrayList;

/**
 * This stub only stores these values; the library's folder also has getters to read them back.
 */
public class LocalMediaFolder {
    private String folderName;
    private String firstImagePath;
    private String firstMimeType;
    private long bucketId;
    private int folderTotalNum;
    private ArrayList<LocalMedia> data = new ArrayList<>();

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setFirstMimeType(String firstMimeType) {
        this.firstMimeType = firstMimeType;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setFolderTotalNum(int folderTotalNum) {
        this.folderTotalNum = folderTotalNum;
    }

    public void setData(ArrayList<LocalMedia> data) {
        this.data = data;
    }
}
