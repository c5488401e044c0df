// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the options of one gallery request and forResult, which answers it (see PictureSelector for what it does here).
package com.luck.picture.lib.basic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnGridItemSelectAnimListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnSelectAnimListener;
import com.luck.picture.lib.interfaces.OnSelectFilterListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PictureSelectionModel {
    private static final int SINGLE = 1;

    private final Context context;
    private final int selectMimeType;
    private int maxSelectNum = 9;
    private int selectionMode = 2;
    private boolean displayCamera;
    private boolean previewImage;
    private boolean directReturnSingle;
    private boolean previewZoomEffect;
    private int requestedOrientation = -1;
    private String querySortOrder;
    private String outputCameraDir;
    private String outputAudioDir;
    private String querySandboxDir;
    private final List<String> skipCropMimeTypes = new ArrayList<>();
    private PictureSelectorStyle selectorStyle;
    private ImageEngine imageEngine;
    private CropFileEngine cropEngine;
    private UriToFileTransformEngine sandboxFileEngine;
    private OnMediaEditInterceptListener editMediaInterceptListener;
    private OnSelectFilterListener selectFilterListener;
    private OnGridItemSelectAnimListener gridItemSelectAnimListener;
    private OnSelectAnimListener selectAnimListener;

    PictureSelectionModel(Context context, int selectMimeType) {
        this.context = context;
        this.selectMimeType = selectMimeType;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 picks a single item, 2 several. */
    public PictureSelectionModel setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean displayCamera) {
        this.displayCamera = displayCamera;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isDirectReturnSingle(boolean directReturnSingle) {
        this.directReturnSingle = directReturnSingle;
        return this;
    }

    public PictureSelectionModel isPreviewZoomEffect(boolean previewZoomEffect) {
        this.previewZoomEffect = previewZoomEffect;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    /** A MediaStore ORDER BY clause such as "date_modified ASC"; the newest come first without one. */
    public PictureSelectionModel setQuerySortOrder(String querySortOrder) {
        this.querySortOrder = querySortOrder;
        return this;
    }

    public PictureSelectionModel setOutputCameraDir(String outputCameraDir) {
        this.outputCameraDir = outputCameraDir;
        return this;
    }

    public PictureSelectionModel setOutputAudioDir(String outputAudioDir) {
        this.outputAudioDir = outputAudioDir;
        return this;
    }

    /** A folder of the app whose files are offered besides the device's media. */
    public PictureSelectionModel setQuerySandboxDir(String querySandboxDir) {
        this.querySandboxDir = querySandboxDir;
        return this;
    }

    public PictureSelectionModel setSkipCropMimeType(String... mimeTypes) {
        skipCropMimeTypes.addAll(Arrays.asList(mimeTypes));
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle selectorStyle) {
        this.selectorStyle = selectorStyle;
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public PictureSelectionModel setCropEngine(CropFileEngine cropEngine) {
        this.cropEngine = cropEngine;
        return this;
    }

    public PictureSelectionModel setSandboxFileEngine(UriToFileTransformEngine sandboxFileEngine) {
        this.sandboxFileEngine = sandboxFileEngine;
        return this;
    }

    public PictureSelectionModel setEditMediaInterceptListener(OnMediaEditInterceptListener listener) {
        this.editMediaInterceptListener = listener;
        return this;
    }

    public PictureSelectionModel setSelectFilterListener(OnSelectFilterListener listener) {
        this.selectFilterListener = listener;
        return this;
    }

    public PictureSelectionModel setGridItemSelectAnimListener(OnGridItemSelectAnimListener listener) {
        this.gridItemSelectAnimListener = listener;
        return this;
    }

    public PictureSelectionModel setSelectAnimListener(OnSelectAnimListener listener) {
        this.selectAnimListener = listener;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        if (listener == null) {
            throw new NullPointerException("OnResultCallbackListener cannot be null");
        }
        // The library skips this check for audio requests (ofAudio), which need no image engine;
        // this stub throws for every type, audio included.
        if (imageEngine == null) {
            throw new NullPointerException("imageEngine is null,Please implement ImageEngine");
        }
        int limit = selectionMode == SINGLE ? 1 : Math.max(1, maxSelectNum);
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (LocalMedia media : findMedia()) {
            if (result.size() == limit) {
                break;
            }
            if (selectFilterListener == null || !selectFilterListener.onSelectFilter(media)) {
                result.add(media);
            }
        }
        if (result.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onResult(result);
        }
    }

    private boolean accepts(String mimeType) {
        // Every type but TYPE_ALL admits only image MIME types here, so a video or audio request
        // gets images or is cancelled, where the library lists videos or audio.
        return selectMimeType == SelectMimeType.TYPE_ALL || PictureMimeType.isHasImage(mimeType);
    }

    private boolean oldestFirst() {
        return querySortOrder != null && querySortOrder.trim().toUpperCase(Locale.US).endsWith("ASC");
    }

    private List<LocalMedia> findMedia() {
        List<LocalMedia> found = new ArrayList<>();
        File[] files = querySandboxDir == null ? null : new File(querySandboxDir).listFiles(File::isFile);
        if (files != null) {
            Comparator<File> byTime = Comparator.comparingLong(File::lastModified);
            Arrays.sort(files, oldestFirst() ? byTime : Collections.reverseOrder(byTime));
            for (File file : files) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
                if (accepts(mimeType)) {
                    found.add(media(file.getAbsolutePath(), file.getAbsolutePath(), file.getName(), mimeType, file.length()));
                }
            }
        }
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        String order = querySortOrder != null ? querySortOrder : MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
        // Only the MediaStore images table is read, even for TYPE_ALL; the library's loader also
        // lists videos for that type.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, order)) {
            while (cursor != null && cursor.moveToNext()) {
                String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(String.valueOf(cursor.getLong(0))).build().toString();
                if (accepts(cursor.getString(3))) {
                    found.add(media(uri, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
                }
            }
        } catch (RuntimeException e) {
            // No media provider answers (or it refuses access): only the sandbox files are offered.
        }
        return found;
    }

    /**
     * Items built here get no id, bucket id, folder name, date added or duration, which the
     * library's MediaStore loader fills in; they stay 0 or null.
     */
    private LocalMedia media(String path, String realPath, String fileName, String mimeType, long size) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(realPath);
        media.setFileName(fileName);
        media.setMimeType(mimeType);
        media.setSize(size);
        MediaExtraInfo info = MediaUtils.getImageSize(context, path);
        media.setWidth(info.getWidth());
        media.setHeight(info.getHeight());
        return media;
    }
}
