// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served on Maven Central). The real library opens its own
// gallery and camera screens; they are not here. This stand-in answers a gallery request with the newest photos the
// device's MediaStore holds (one for a single choice, up to the FunctionConfig's max size for a multiple choice) and
// answers a camera request with a failure, as there is no camera screen to take a photo with.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        openGallerySingle(requestCode, coreConfig == null ? null : coreConfig.getFunctionConfig(), callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // The config argument is ignored, so a single choice always returns at most one photo with
        // no camera, edit or crop step.
        answer(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, OnHanlderResultCallback callback) {
        FunctionConfig config = coreConfig == null ? null : coreConfig.getFunctionConfig();
        answer(requestCode, config == null ? FunctionConfig.DEFAULT_MAX_SIZE : config.getMaxSize(), callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, "No camera is available");
        }
    }

    /** Deletes the files in the edit-photo cache folder. */
    public static void cleanCacheFile() {
        File folder = coreConfig == null ? null : coreConfig.getEditPhotoCacheFolder();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static void answer(int requestCode, int maxCount, OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (coreConfig == null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            return;
        }
        // The callback runs on the caller's thread before the open call returns, where the library
        // calls it later, once its gallery screen closes.
        List<PhotoInfo> photos = queryNewestPhotos(coreConfig.getContext(), maxCount);
        if (photos.isEmpty()) {
            callback.onHanlderFailure(requestCode, "No photos found");
        } else {
            callback.onHanlderSuccess(requestCode, photos);
        }
    }

    private static List<PhotoInfo> queryNewestPhotos(Context context, int maxCount) {
        List<PhotoInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && photos.size() < maxCount) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoId(cursor.getInt(0));
                photo.setPhotoPath(cursor.getString(1));
                photo.setWidth(cursor.getInt(2));
                photo.setHeight(cursor.getInt(3));
                photos.add(photo);
            }
        } catch (RuntimeException e) {
            // No media provider answers (or it refuses access): there are no photos to offer.
        }
        return photos;
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
