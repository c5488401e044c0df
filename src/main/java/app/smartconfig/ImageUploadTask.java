/*
 * Uploads one file as a multipart form POST on a background thread and reports the outcome to a
 * listener on the UI thread. execute() takes, in order, the target URL, a map of extra form fields
 * and the file path; the result pairs that path with a success flag.
 */
package app.smartconfig;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * 图片上传任务 - 处理异步图片上传
 */
public class ImageUploadTask extends AsyncTask<Object, Object, Pair<String, Boolean>> {
    
    private UploadListener listener;
    
    public interface UploadListener {
        void onSuccess(String imagePath);
        void onFailure(String imagePath);
    }
    
    public ImageUploadTask(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Pair<String, Boolean> doInBackground(Object... params) {
        String targetUrl = (String) params[0];
        Map<String, String> postParams = (Map<String, String>) params[1];
        String imagePath = (String) params[2];
        
        // A blank URL or path returns null, and deliverResult then calls neither listener method.
        if (TextUtils.isEmpty(targetUrl) || targetUrl.trim().length() == 0 
                || TextUtils.isEmpty(imagePath) || imagePath.trim().length() == 0) {
            return null;
        }
        
        PostFormBuilder builder = new PostFormBuilder();
        builder.url(targetUrl);
        // The file is always sent under field "file" with a fixed file name, whatever the real
        // name on disk.
        builder.addFile("file", "test.png", new File(imagePath));
        
        for (Map.Entry<String, String> kv : postParams.entrySet()) {
            builder.addParams(kv.getKey(), kv.getValue());
        }
        
        try {
            Response response = builder.build().execute();
            response.toString();
            // Only status 200 counts as success; any other code, such as 201, is reported as
            // failure.
            if (response.code() != 200) {
                return new Pair<>(imagePath, false);
            }
            return new Pair<>(imagePath, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Pair<>(imagePath, false);
    }

    /**
     * Does nothing without a listener or with a null result; otherwise calls onSuccess or
     * onFailure with the uploaded path.
     */
    protected void deliverResult(Pair<String, Boolean> result) {
        super.onPostExecute(result);
        if (listener == null) return;
        if (result == null) return;
        if (result.second) {
            listener.onSuccess(result.first);
        } else {
            listener.onFailure(result.first);
        }
    }

    @Override
    protected void onPostExecute(Pair<String, Boolean> result) {
        deliverResult(result);
    }
}
