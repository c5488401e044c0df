/*
 * Connects a WebView page to native Android features through @JavascriptInterface methods, and
 * answers the page by calling its global JavaScript functions. WebView calls these methods on a
 * background thread, so most of them move their work onto the UI thread with webView.post or
 * runOnUiThread before touching views or the activity. Image requests go getImage, then
 * showImageMenu, then checkAndRequestPermissions, then pickImageFromGallery or openCamera.
 * GalleryFinal's success callback then runs encodeImage, which uses decodeSampledBitmap and
 * calculateInSampleSize, and passes the text to imageFromApp. getDeviceList turns DeviceManager's
 * devices into DeviceItem JSON for devicesFromApp. The stored activity and webView are shared by
 * every flow.
 */
package app.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5NoTitleActivity;
import com.dalvevio.superapp.view.ThreeButtonPopup;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import app.util.Base64Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class JsBridge {
    private final String interfaceName = "SuperJsInterface";
    private WebView webView;
    private BaseH5NoTitleActivity activity;
    private Handler handler;
    /**
     * Request IDs passed to GalleryFinal: this one to openGallerySingle, and cameraRequest to
     * openCamera.
     */
    private final int galleryRequest = 1000;
    private final int cameraRequest = 1001;

    /**
     * Keeps the hosting activity and its WebView for the bridge's whole life. Every callback posts
     * to or evaluates script on this same webView.
     */
    public JsBridge(BaseH5NoTitleActivity baseH5FormatActivity, WebView webView, Handler handler) {
        this.activity = baseH5FormatActivity;
        this.webView = webView;
        this.handler = handler;
    }

    /**
     * Code 0 means gallery and code 1 means camera. The chosen screen opens at once only when
     * storage read, storage write and camera are all granted. Any other code falls through both
     * branches and does nothing.
     */
    private void checkAndRequestPermissions(int requestCode) {
        try {
            int readPermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            int cameraPermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA");

            // 判断是否已被授予权限
            if (readPermission == PackageManager.PERMISSION_GRANTED
                    && writePermission == PackageManager.PERMISSION_GRANTED
                    && cameraPermission == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，继续执行相关操作
                if (requestCode == 0) {
                    pickImageFromGallery();
                } else if (requestCode == 1) {
                    openCamera();
                }
            } else {
                // If any permission is missing, all three are requested together under the same
                // code, and nothing is opened here. The grant result goes to the activity's
                // onRequestPermissionsResult, not back into this method.
                if (requestCode == 0) {
                    ActivityCompat.requestPermissions(this.activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            0);
                } else if (requestCode == 1) {
                    ActivityCompat.requestPermissions(this.activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the file at a reduced size, compresses it to PNG in memory, and returns what
     * Base64Util.encodeToString gives for those bytes with flag 0. That string is inserted into a
     * javascript: URL by both image callbacks.
     */
    public String encodeImage(String path) {
        Bitmap bitmap = decodeSampledBitmap(path);
        int bytes = bitmap.getRowBytes() * bitmap.getHeight();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 changes nothing. The size of the output
        // depends only on the downsampled bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] b = outputStream.toByteArray();
        String file = Base64Util.encodeToString(b, 0);
        return file;
    }

    /**
     * Returns the BitmapFactory subsample factor. It stays 1 unless either side of the source is
     * larger than the target. Example with a 2048x1536 source and a 512x512 target: heightRatio =
     * round(1536/512) = 3 and widthRatio = round(2048/512) = 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options option, int width, int height) {
        int inSize = 1;
        int sourceHeight = option.outHeight;
        int sourceWidth = option.outWidth;
        if (sourceHeight > height || sourceWidth > width) {
            int heightRatio = Math.round((float) sourceHeight / (float) height);
            int widthRatio = Math.round((float) sourceWidth / (float) width);
            // Taking the smaller ratio keeps both decoded sides near or above the target. In the
            // example above the factor is 3, which gives about 682x512 rather than 512x384.
            inSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSize;
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions. The second decodes pixels,
     * subsampled toward 512x512.
     */
    public Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null. It only
        // fills outWidth and outHeight, which calculateInSampleSize reads next.
        BitmapFactory.decodeFile(path, option);
        option.inSampleSize = calculateInSampleSize(option, 512, 512);
        // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory compared
        // with ARGB_8888.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, option);

    }

    /**
     * Sets the activity title from the page. The change is posted to the WebView's thread because
     * views and the activity must be touched on the UI thread.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        new StringBuilder().append("setTitle ").append(title);
        try {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.setTitle(title);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setNavTitle(String title) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.setTitle(title);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setpushPdfVC(String url) {
        new StringBuilder().append("pushPdfVC ").append(url);
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setPushPdfVC(String url) {
        new StringBuilder().append("pushPdfVC ").append(url);
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pushPdfVC(String url) {
        new StringBuilder().append("pushPdfVC ").append(url);
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the device list on the UI thread and pushes it to the page by calling devicesFromApp.
     * The page gets no return value from this call.
     */
    @JavascriptInterface
    public void getDeviceList() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    List<DeviceItem> deviceItems = new ArrayList<>();
                    // Each device becomes one DeviceItem with only its ID and name copied. An
                    // empty device list produces the JSON text "[]".
                    List<OgeCommonDeviceModel> devices = DeviceManager.getInstance().getDevices();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceItem item = new DeviceItem();
                        item.setDeviceId(devices.get(i).getDeviceID());
                        item.setDeviceName(devices.get(i).getDeviceName());
                        deviceItems.add(item);
                    }
                    Gson gson = new Gson();
                    String devicesString = gson.toJson(deviceItems);
                    // The JSON is encoded twice, so the page receives a string literal, not an
                    // array, and must parse it itself. Example: [{"b":3,"a":"X"}] becomes
                    // "[{\"b\":3,\"a\":\"X\"}]" inside the call.
                    webView.evaluateJavascript("devicesFromApp(" + gson.toJson(devicesString) + ")", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the capture/album menu. It is posted to the UI thread because showImageMenu creates
     * and shows a popup.
     */
    @JavascriptInterface
    public void getImage() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showImageMenu();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens GalleryFinal's single-select gallery with edit, preview and rotate enabled and crop
     * off. A chosen image is sent to the page, and on failure the page is not called at all.
     */
    public void pickImageFromGallery(){
        try {
            cn.finalteam.galleryfinal.GalleryFinal.openGallerySingle(galleryRequest, new cn.finalteam.galleryfinal.FunctionConfig
            .Builder().setMutiSelect(false).setEnableEdit(true).setEnableCamera(true).setEnablePreview(true).setEnableCrop(false).setForceCrop(false).setEnableRotate(true)
                    .build(), new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int i, List list) {
                    // In single-select mode only the first entry of the list is read. Its file
                    // path is encoded as a whole image.
                    String imagePath = ((PhotoInfo) list.get(0)).getPhotoPath();
                    String encodeImg = encodeImage(imagePath);
                    // The encoded text is placed between single quotes in a javascript: URL, so
                    // the page's imageFromApp receives it as one string argument.
                    webView.loadUrl("javascript:imageFromApp('"+encodeImg+"')");
                }

                @Override
                public void onHanlderFailure(int i, String s) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as pickImageFromGallery with the same configuration, but it starts the camera and
     * uses the camera request ID.
     */
    public void openCamera(){
        try {
            cn.finalteam.galleryfinal.GalleryFinal.openCamera(cameraRequest, new cn.finalteam.galleryfinal.FunctionConfig
                    .Builder().setMutiSelect(false).setEnableEdit(true).setEnableCamera(true).setEnablePreview(true).setEnableCrop(false).setForceCrop(false).setEnableRotate(true)
                    .build(), new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int i, List list) {
                    String imagePath = ((PhotoInfo) list.get(0)).getPhotoPath();
                    String encodeImg = encodeImage(imagePath);
                    webView.loadUrl("javascript:imageFromApp('"+encodeImg+"')");
                }

                @Override
                public void onHanlderFailure(int i, String s) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getLangCode(){
    }

    /**
     * Popup buttons are cancel, capture and album; index 1 (capture) sends code 1 (camera) and
     * index 2 (album) sends code 0 (gallery).
     */
    protected void showImageMenu() {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        final ThreeButtonPopup view = new ThreeButtonPopup(activity, -1, -2);
        view.setButtonTexts(new int[]{R.string.OGE_Cancel, R.string.OGE_c941_capture, R.string.OGE_System_AlbumPhoto});
        view.setListener(new ThreeButtonPopup.ButtonSelectListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        view.dismiss();
                        break;
                    case 1:
                        checkAndRequestPermissions(1);
                        view.dismiss();
                        break;
                    case 2:
                        checkAndRequestPermissions(0);
                        view.dismiss();
                        break;
                }

            }
        });
        // The popup is attached to the WebView's root view and placed at the bottom of the screen
        // with no offset.
        view.showAtLocation(this.webView.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the hosting activity when the page asks for it.
     */
    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    /**
     * Gson model for one device in the devicesFromApp payload. It is write-only on the Java side;
     * only the setters exist.
     */
    public static class DeviceItem {

        // JSON keys as the page receives them
        @SerializedName("b")
        private int deviceId;

        @SerializedName("a")
        private String deviceName;

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;

        }
    }
}
