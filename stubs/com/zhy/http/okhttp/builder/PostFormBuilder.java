/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): a POST of form
 * parameters; with files added it becomes a multipart form.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends files with no upload progress, whereas the library's form request counts the bytes written
 * and reports progress through the callback's inProgress.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<String[]> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    /** Adds a file under form field name, sent with the given file name. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        fileNames.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    @Override
    protected Request request(Request.Builder request) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.addFormDataPart(p.getKey(), p.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                String filename = fileNames.get(i)[1];
                String type = URLConnection.guessContentTypeFromName(filename);
                form.addFormDataPart(fileNames.get(i)[0], filename,
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), files.get(i)));
            }
            body = form.build();
        }
        return request.post(body).build();
    }
}
