/*
 * A base for request bodies that need a login: each new instance copies the user id and token from
 * DeviceManager.getInstance() in its field initializers.
 */
package com.dalvevio.data.bean;

import com.dalvevio.api.DeviceManager;

/**
 * Describe :需要登录的接口参数基类
 */

public class OgeBaseInfraredBean {

    /**
     * Read once at construction, so an object built before a login or token change keeps the old
     * values unless setUid or setTokenId is called.
     */
    private int uid=DeviceManager.getInstance().getUserId();
    /**登录之后，返回的tokenID*/
    private String tokenId=DeviceManager.getInstance().getToken();



    public String getTokenId() {
        return tokenId;
    }

    public int getUid() {
        return uid;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
