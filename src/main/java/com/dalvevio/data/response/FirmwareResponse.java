/*
 * Carries the details of one firmware file: an auth code, a version string, a file name, a hash
 * value, a vid and a size, with plain accessors and no validation.
 */
package com.dalvevio.data.response;

public class FirmwareResponse {
    private String authCode;
    private String version;
    private String filename;
    private String hashValue;
    /**
     * Primitive ints read 0 when never set, which cannot be told apart from an explicit 0, and
     * size cannot exceed Integer.MAX_VALUE.
     */
    private int vid;
    private int size;

    public String getAuthCode() {
        return authCode;
    }

    public String getFilename() {
        return filename;
    }

    public String getHashValue() {
        return hashValue;
    }

    public int getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public int getVid() {
        return vid;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }
}
