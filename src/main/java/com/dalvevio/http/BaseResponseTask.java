/*
 * Decodes server reply envelopes and reads cached or bundled copies of them, handing the payload
 * to a subclass parser. loadData tries the shared-preferences cache first, falls back to a file
 * under the config asset folder, and stores that text back under the same key. It then runs
 * decodeResponse, which checks errorCode, picks plain or native AES decoding by encryptWay, and
 * calls parseData with both the payload and the whole reply.
 */
package com.dalvevio.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvevio.MyApplication;

import app.util.AssetReader;
import app.util.NativeAesDecrypter;
import app.util.SharedPrefsUtils;
import app.server.ServerConfig;

import org.json.JSONObject;

/**
 * 接口回包通用处理基类
 */

public abstract class BaseResponseTask {

    protected static final Gson gson = new Gson();

    protected  abstract Object parseData(String data, String response);

    protected  Object loadData(String sharedPrefsKey,String configFileName){

        String cacheData =  (String)SharedPrefsUtils.get(MyApplication.getContext(),sharedPrefsKey,"");
        if(TextUtils.isEmpty(cacheData)){
            cacheData = AssetReader.readAssetText(MyApplication.getContext(), ServerConfig.configFolder + configFileName);
            SharedPrefsUtils.put(MyApplication.getContext(),sharedPrefsKey,cacheData);
        }

        if(!TextUtils.isEmpty(cacheData)){
            return decodeResponse(cacheData);
        }

        return null;
    }

    protected Object decodeResponse(String data) {

        try {
            JSONObject obj = new JSONObject(data);
            int errorCode = obj.getInt("errorCode");
            // Any nonzero errorCode gives null, as does any exception below, which is printed and
            // swallowed.
            if (errorCode != 0) {
                return null;
            }

            String content = obj.getString("data");
            if (!TextUtils.isEmpty(content)) {
                // Matching ignores case; an empty data field or any other encryptWay falls through
                // to null.
                if ("None".equalsIgnoreCase(obj.getString("encryptWay"))) {
                    return parseData(obj.getString("data"), data);
                } else if ("AESDefault".equalsIgnoreCase(obj.getString("encryptWay"))) {
                    return parseData(NativeAesDecrypter.decrypt(content), data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
