/*
 * Bridges a WebView page to the native app: each method marked @JavascriptInterface is callable
 * from page script and runs off the main thread, so methods that touch views or the activity post
 * their work to the UI thread first. The image flow starts at getImage, which shows a three-button
 * popup; the camera branch goes through checkPermissions to openCamera, the gallery branch through
 * requestStoragePermission to openGallery, where PictureSelector picks one image and can hand it
 * to UCrop via CropLauncherImpl. Picked or captured files are decoded at reduced size, re-encoded
 * as PNG, Base64-encoded and passed back to the page through its imageFromApp function.
 * getDeviceList sends the device list to devicesFromApp as JSON, and pictureConfig and imageLoader
 * are filled lazily by the first openGallery call, then read by buildUCropOptions.
 */
package com.dalvevio.superapp.commonModule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import app.util.Base64Util;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.my.settings.ProfileActivity;
import com.dalvevio.superapp.view.ThreeButtonPopup;

import com.yalantis.ucrop.UCropImageEngine;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;

import app.image.ContextUtils;
import app.image.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.entity.MediaExtraInfo;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.StyleUtils;

public class SuperJsInterface {
    private final String tag = "SuperJsInterface";
    /**
     * Host activity, used as the Android Context for permissions, colors and pickers, and as the
     * target of the title and PDF calls.
     */
    private BaseH5Activity activity;
    private WebView webView;
    private Handler handler;
    /**
     * Stays null until initPictureConfig runs; buildUCropOptions checks for null and falls back to
     * grey and white crop colors.
     */
    private PictureSelectorStyle pictureConfig;
    /**
     * Also serves as the lazy-init flag: openGallery calls initPictureConfig only while this is
     * null.
     */
    private ImageEngine imageLoader;
    private final int requestCodeStorage = 1000;
    private final int requestCodeCamera = 1001;

    /**
     * Only stores the references; picker styling is not built here but on the first gallery open.
     */
    public SuperJsInterface(BaseH5Activity home,WebView webView,Handler handler){
        activity = home;
        this.webView = webView;
        this.handler = handler;
    }
    /**
     * Script calls arrive on a WebView binder thread, so the title change is posted to the
     * WebView's UI queue; the try covers only the post call, not errors thrown later inside run.
     */
    @JavascriptInterface
    public void setTitle(String title){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.setTitleText(title);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called straight from the script thread without posting; closing the activity also ends the
     * hosted page.
     */
    @JavascriptInterface
    public void finish(){
        activity.finish();
    }
    @JavascriptInterface
    public void getLangCode(){

    }

    /**
     * Fills in missing dimensions on each picked item, then sends only the first item to the page;
     * with three results, only result.get(0) is encoded.
     */
    private void onMediaSelected(ArrayList<com.luck.picture.lib.entity.LocalMedia> result) {
        // 1. 遍历处理所有结果
        for (com.luck.picture.lib.entity.LocalMedia media : result) {
            // 获取媒体尺寸（图片/视频通用）
            // 检查并补齐宽高字段
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                // Only items that report 0 for either width or height are probed; a MIME type that
                // is neither image nor video keeps its zero size.
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo info =
                            MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(info.getWidth());
                    media.setHeight(info.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo info =
                            MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(info.getWidth());
                    media.setHeight(info.getHeight());
                }
            }
            // 拼接媒体信息
            StringBuilder sb = new StringBuilder();
            sb.append("文件名: ").append(media.getFileName());
            sb.append("是否压缩:").append(media.isCompressed());
            sb.append("压缩:").append(media.getCompressPath());
            sb.append("初始路径:").append(media.getPath());
            sb.append("绝对路径:").append(media.getRealPath());
            sb.append("是否裁剪:").append(media.isCut());
            sb.append("裁剪路径:").append(media.getCutPath());
            sb.append("是否开启原图:").append(media.isOriginal());
            sb.append("原图路径:").append(media.getOriginalPath());
            sb.append("沙盒路径:").append(media.getSandboxPath());
            sb.append("水印路径:").append(media.getWatermarkPath());
            sb.append("视频缩略图:").append(media.getVideoThumbnailPath());

            sb.append("原始宽高: ").append(media.getWidth()).append("x").append(media.getHeight());
            sb.append("裁剪宽高: ").append(media.getCropImageWidth()).append("x").append(media.getCropImageHeight());

            sb.append("文件大小: ").append(PictureFileUtils.formatFileSize(media.getSize()));
            sb.append("文件时长: ").append(media.getDuration());
        }

        // An empty result list sends nothing to the page.
        if (result.size() > 0) {
            // 2. 把第一张图片转成Base64传给网页
            if (result.get(0).getRealPath() != null) {
                try {
                    com.luck.picture.lib.entity.LocalMedia photoItem = result.get(0);
                    // When isCut() is set and getRealPath() is non-blank the getCutPath() is
                    // used, otherwise getRealPath(); the outer check already guarantees it is non-null.
                    String imagePath = photoItem.isCut() && photoItem.getRealPath() != null
                            && !photoItem.getRealPath().isBlank()
                            ? photoItem.getCutPath()
                            : photoItem.getRealPath();
                    // If the file cannot be decoded, the null bitmap makes encoding throw; the
                    // catch below absorbs it, so the page gets no imageFromApp call.
                    String base64 = encodeBitmapToBase64(imagePath);
                    // The encoded PNG is passed to the page's imageFromApp as a single-quoted
                    // string literal inside a javascript: URL.
                    webView.loadUrl("javascript:imageFromApp('" + base64 + "')");
                } catch (Exception e) {
                    StringBuilder tempException = new StringBuilder();
                    tempException.append("图片选择异常:").append(e);
                }
            }
        }
    }
    /**
     * The popup must be created and shown on the UI thread, so the dialog is posted rather than
     * built on the script thread.
     */
    @JavascriptInterface
    public void getImage(){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showImageSourceDialog();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 检查相机和存储权限，已授权则拍照
     */
    private void checkPermissions(int type){
        try {
            // 检查权限
            boolean hasStorage = androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;

            boolean hasCamera = androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;

            // TIRAMISU is API 33, where the old storage permissions no longer gate camera capture,
            // so only CAMERA is requested, with code 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (hasCamera==true){
                    openCamera();
                }else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 0);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (hasCamera==true&&hasStorage==true){
                    openCamera();
                }else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA,
                            }, 1);
                }
            } else {
                // 低版本直接拍照
                openCamera();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // 如果没有权限，请求权限
        boolean hasStorage = androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_MEDIA_IMAGES) != android.content.pm.PackageManager.PERMISSION_GRANTED){
                androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 1);
            }else {
                openGallery();
            }
        } else {
            if (hasStorage==true){
                openGallery();
            }else {
                androidx.core.app.ActivityCompat.requestPermissions(activity,
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA,
                        }, 1);
            }
        }
    }
    /**
     * 自定义类实现CropEngine接口，用户选择裁剪时启动UCrop
     */
    private class CropLauncherImpl implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            com.yalantis.ucrop.UCrop.Options options = buildUCropOptions();
            com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips loading when the context is no longer alive, since Glide refuses to
                    // load into a destroyed activity.
                    if (!ContextUtils.isContextAlive(context)) {
                        return;
                    }
                    // Thumbnails are loaded at a fixed 180x180.
                    com.bumptech.glide.Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    // Decodes a bitmap bounded by maxWidth and maxHeight and hands it to UCrop
                    // through the callback; a cleared load reports null through the same callback.
                    com.bumptech.glide.Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .override(maxWidth, maxHeight)
                            .into(new CustomTarget() {
                                @Override
                                public void onResourceReady(Object resource, Transition transition) {
                                    if (call != null) {
                                        call.onCall((Bitmap) resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            });
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }
    /**
     * 配置UCrop选项
     */
    private com.yalantis.ucrop.UCrop.Options buildUCropOptions() {
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCircleDimmedLayer(false);
        options.withAspectRatio(0.0F,0.0F);
        options.setCropOutputPathDir(getSandboxDirPath());
        options.isCropDragSmoothToCenter(false);
        options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());
        options.isForbidCropGifWebp(true);
        options.setMaxScaleMultiplier(100.0F);

        // Both conditions must hold; otherwise the else branch uses a grey status bar and toolbar
        // with white toolbar widgets.
        if (pictureConfig != null && pictureConfig.getSelectMainStyle().getStatusBarColor()!=0) {
            SelectMainStyle selectorStyle = pictureConfig.getSelectMainStyle();
            // The style's dark status bar flag is copied unchanged to the crop screen.
            boolean showCropGrid = selectorStyle.isDarkStatusBarBlack();
            int toolbarColor = selectorStyle.getStatusBarColor();

            options.isDarkStatusBarBlack(showCropGrid);

            // A color that fails the validity check falls back to the grey resource for both bars.
            if (StyleUtils.checkStyleValidity(toolbarColor)) {
                options.setStatusBarColor(toolbarColor);
                options.setToolbarColor(toolbarColor);
            } else {
                options.setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_grey));
                options.setToolbarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_grey));
            }

            // The picker's title background color becomes UCrop's toolbar widget color, with white
            // as the fallback.
            TitleBarStyle selectorConfigHolder = pictureConfig.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(selectorConfigHolder.getTitleBackgroundColor())) {
                options.setToolbarWidgetColor(selectorConfigHolder.getTitleBackgroundColor());
            } else {
                options.setToolbarWidgetColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_white));
            }
        } else {
            options.setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_grey));
            options.setToolbarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_grey));
            options.setToolbarWidgetColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_white));
        }
        return options;
    }
    /**
     * Returns the decode divisor from the bounds in options. Example with 512x512: a 4000x3000
     * image gives heightRatio round(5.86)=6 and widthRatio round(7.81)=8, and the smaller value,
     * 6, is kept so neither side drops far below the target. An image within 512 on both sides, or
     * a 600x520 one (both ratios round to 1), returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
    /**
     * Creates a Sandbox folder under the app-specific external files directory if it is absent,
     * and returns its path with a trailing separator so callers can append file names directly.
     */
    public String getSandboxPath(Activity activity) {
        File externalFilesDir = activity.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 获取沙盒目录路径（用于裁剪输出）
     */
    private String getSandboxDirPath() {
        File externalFilesDir = activity.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 初始化图片选择器配置
     */
    private void initPictureConfig() {
        imageLoader = ImageLoader.getInstance();
        pictureConfig = new PictureSelectorStyle();

        TitleBarStyle selectorConfigHolder = new TitleBarStyle();
        selectorConfigHolder.setTitleBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_white));
        selectorConfigHolder.setTitleLeftBackResource(R.drawable.ps_demo_white_back);
        selectorConfigHolder.setTitleDrawableRightResource(R.drawable.ps_ic_trans_1px);
        selectorConfigHolder.setTitleTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.app_color_white));
        selectorConfigHolder.setTitleCancelTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_53575e));
        selectorConfigHolder.setDisplayTitleBarLine(true);

        BottomNavBarStyle textStyle = new BottomNavBarStyle();
        textStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        textStyle.setBottomSelectNumTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_53575e));
        textStyle.setBottomPreviewNormalTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_9b));
        textStyle.setBottomSelectNumTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_fa632d));
        textStyle.setCompleteCountTips(false);
        textStyle.setBottomEditorTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_53575e));
        textStyle.setBottomOriginalTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_53575e));

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_white));
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setSelectNormalTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_fa632d));
        selectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        selectMainStyle.setSelectNormalText(R.string.ps_send);
        selectMainStyle.setMainListBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ps_color_white));

        pictureConfig.setTitleBarStyle(selectorConfigHolder);
        pictureConfig.setBottomBarStyle(textStyle);
        pictureConfig.setSelectMainStyle(selectMainStyle);
    }
    /**
     * Forwards picks to onMediaSelected; a cancel does nothing, so the page gets no callback.
     */
    private class MediaResultCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<com.luck.picture.lib.entity.LocalMedia> result) {
            onMediaSelected(result);
        }

        @Override
        public void onCancel() {
        }
    }
    /**
     * Opens a single-image picker with a camera tile, preview, cropping, sandbox storage and
     * ascending date_modified order. initPictureConfig has to run first, since
     * setSelectorUIStyle(pictureConfig) and buildUCropOptions both read the fields it fills.
     */
    public void openGallery() {
        // 初始化配置
        if (imageLoader == null) {
            initPictureConfig();
        }
        final SuperJsInterface self = this;

        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isDisplayCamera(true)
                .setSelectorUIStyle(pictureConfig)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setImageEngine(imageLoader)
                .setCropEngine(new CropLauncherImpl())
                .setSandboxFileEngine(new ProfileActivity.MediaPathLoader())
                .setEditMediaInterceptListener(new ProfileActivity.CropRequest(getSandboxDirPath(), buildUCropOptions()))
                .isPreviewImage(true)
                .setSelectFilterListener(media ->filterMedia(media)) //图片过滤
                .setMaxSelectNum(1)
                .setQuerySortOrder("date_modified ASC")
                .setOutputCameraDir(getSandboxPath(activity))
                .setOutputAudioDir(getSandboxPath(activity))
                .setQuerySandboxDir(getSandboxPath(activity))
                .isDirectReturnSingle(true)
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .isPreviewZoomEffect(true)
                .setGridItemSelectAnimListener((v, scale) -> animateScale(v, scale)) //Item 按钮点动画
                .setSelectAnimListener(view -> self.playAnimation(view))  //预览 按钮点动画
                .setSelectionMode(1)
                .forResult(new MediaResultCallback());
    }
    /**
     * Plays the modal-in animation on the tapped view and returns its duration, so the caller can
     * learn how long the effect lasts.
     */
    private long playAnimation(View mView) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.ps_anim_modal_in);
        mView.startAnimation(animation);
        return animation.getDuration();
    }

    /**
     * Returns false for every media item, so the filter gives the same answer for all of them.
     */
    private static boolean filterMedia(LocalMedia media) {
        return false;
    }
    /**
     * Captures a photo directly, with no picker styling or cropping, and sends the first result's
     * real path through the same Base64 path as the gallery.
     */
    public void openCamera() {
        // 摄像头选择器
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<com.luck.picture.lib.entity.LocalMedia> result) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("拍照返回:").append(result);
                        String photoItem = result.get(0).getRealPath();
                        String base64 = encodeBitmapToBase64(photoItem);
                        webView.loadUrl("javascript:imageFromApp('" + base64 + "')");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    /**
     * Runs on the UI thread because evaluateJavascript must be called there. The list is encoded
     * twice: first to a JSON array, then that text is encoded again as a JSON string literal, so
     * [{"DID":5,"Name":"Lamp"}] reaches devicesFromApp as one quoted string the page must parse.
     * The null callback discards the script's return value.
     */
    @JavascriptInterface
    public void getDeviceList(){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<DescriptionBean> list = new ArrayList<>();
                    List<OgeCommonDeviceModel> deviceList = DeviceManager.getInstance().getDevices();
                    for (int i = 0 ; i< deviceList.size();i++){
                        DescriptionBean mylist = new DescriptionBean();
                        mylist.setDID(deviceList.get(i).getDeviceID());
                        mylist.setName(deviceList.get(i).getDeviceName());
                        list.add(mylist);
                    }
                    Gson gson = new Gson();
                    String newStr = gson.toJson(list);
                    webView.evaluateJavascript("devicesFromApp(" + gson.toJson(newStr) + ")", null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 显示选择图片源的对话框
     */
    protected void showImageSourceDialog() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        ThreeButtonPopup popupWindow = new ThreeButtonPopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setButtonTexts(new int[]{
                R.string.cancel,
                R.string.take_a_photo2,
                R.string.img_from_gallery
        });
        popupWindow.setListener(new ThreeButtonPopup.ButtonSelectListener() {
            @Override
            public void onItemSelected(int which) {
                // which follows the setButtonTexts order: 0 cancel, 1 take a photo, 2 pick from
                // gallery.
                switch (which) {
                    case 0:
                        popupWindow.dismiss();
                        break;
                    case 1:
                        // The argument 0 is passed through to checkPermissions.
                        checkPermissions(0);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        requestStoragePermission();
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Anchored to the WebView's root view at the bottom with zero offsets.
        popupWindow.showAtLocation(webView.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Re-encodes the downsampled bitmap as PNG, where the quality value of 100 has no effect
     * because PNG is lossless, then Base64-encodes the bytes for transfer as a script string.
     */
    public String encodeBitmapToBase64(String photoPath) {
        Bitmap bitmap = decodeSampledBitmap(photoPath);
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imagesBytes = byteArrayOutputStream.toByteArray();
        String reStr = Base64Util.encodeToString(imagesBytes, 0);
        return reStr;
    }
    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only outWidth and outHeight
     * and allocates no pixels; the second decodes at the computed inSampleSize. RGB_565 uses 2
     * bytes per pixel instead of 4 and drops alpha, and an undecodable path makes the second pass
     * return null.
     */
    public Bitmap decodeSampledBitmap(String photoPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不申请内存
        BitmapFactory.decodeFile(photoPath, options);
        int reqHeight = 512;
        int reqWidth = 512;
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    /**
     * Behaves the same as setTitle: the title change is posted to the WebView's UI queue.
     */
    @JavascriptInterface
    public void setNavTitle(String title){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.setTitleText(title);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Passes the script's argument unchanged to openPdfPage on the UI thread.
     */
    @JavascriptInterface
    public void pushPdfVC(String a){
        try
        {
            webView.post(new Runnable()
            {
                @Override public void run()
                {
                    activity.openPdfPage( a );
                }
            });
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Gson serializes it by field name, so the JSON keys are exactly DID and Name.
     */
    public static class DescriptionBean {
        private int DID;
        private String Name;
        public int getDID() {
            return DID;
        }

        /**
         * 设置
         */
        public void setDID(int DID) {
            this.DID = DID;
        }

        /**
         * 获取
         */
        public String getName() {
            return Name;
        }

        /**
         * 设置
         */
        public void setName(String Name) {
            this.Name = Name;
        }
    }
    /**
     * 动画扩大或者缩小 自定义
     */
    private static void animateScale(View v, boolean isZoom) {
        // 放大 1->1.12f  缩小 1.12f->1
        AnimatorSet animator = new AnimatorSet();
        float start = isZoom ? 1 : (float) 1.12;
        float end = isZoom ? (float) 1.12 : 1;
        animator.playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", start, end),
                ObjectAnimator.ofFloat(v, "scaleY", start, end));
        animator.setDuration(350);
        animator.start();
    }
}
