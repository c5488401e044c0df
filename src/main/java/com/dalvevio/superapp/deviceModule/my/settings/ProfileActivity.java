package com.dalvevio.superapp.deviceModule.my.settings;

import com.dalvevio.superapp.R;
import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;


import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.response.AlexaBindCheckResponse;
import com.dalvevio.data.response.AlexaBindResponse;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.view.ThreeButtonPopup;
import com.dalvevio.uilib.NavigationBar;
import com.yalantis.ucrop.UCrop;

import app.util.Md5Utils;
import app.util.SharedPrefsUtils;

import com.yalantis.ucrop.UCropImageEngine;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;

import com.luck.picture.lib.entity.MediaExtraInfo;

import app.image.ContextUtils;
import app.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.StyleUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import com.luck.picture.lib.basic.PictureSelector;


import app.smartconfig.ImageUploadTask;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util3.AppLinkChecker;
import app.util3.ToastUtil;

public class ProfileActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    ImageView avatarView;
    RelativeLayout nicknameLayout;
    EditText nicknameInput;
    TextView uidText;
    TextView userNameText;
    /**
     * Set to true when the avatar upload succeeds; the navigation bar's back action then returns
     * RESULT_OK so the caller knows to refresh.
     */
    boolean accountChanged = false;
    RelativeLayout rootLayout;
    TextView emailText;
    TextView mobileText;
    TextView emailBindText;
    TextView mobileBindText;
    /**
     * Assigned in onCreate and used as the Context for the failure toast inside the save callback.
     */
    ProfileActivity self;
    /**
     * Null until the camera or gallery returns an image. saveProfile hashes and uploads it only
     * when it is non-null and the file exists; a cancelled pick leaves the previous value in
     * place.
     */
    File avatarFile;
    ImageView saveButton;
    ImageView avatarEditButton;
    TextView alexaMessage;
    TextView alexaBindButton;
    /**
     * True when the server reports a non-zero link status or after a successful bind, false after
     * an unbind; handleAlexaBind reads it to choose between unbinding and starting a new link.
     */
    boolean alexaLinked;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Host whose app-link verification is checked on API level 31 and above; it is also shown in
     * the dialog that asks the user to enable it.
     */
    String alexaHost = "applink.example";

    /**
     * Sent as redirect_uri by both sign-in URL builders; handleAuthIntent expects the redirect to
     * come back to this activity as an ACTION_VIEW intent carrying code and state.
     */
    String serverUrl = "https://redirect.example";

    private final int GALLERY_REQUEST_CODE = 1000;
    private final int CAMERA_REQUEST_CODE = 1001;

    /**
     * Built by initPickerConfig, which onCreate calls last, so it is still null before that;
     * buildCropOptions falls back to fixed colors while it is null.
     */
    private PictureSelectorStyle pickerConfig;
    private ImageEngine pickerEngine;
    /**
     * Set by handleAuthIntent so that the next onResume skips loadAlexaStatus while a bind request
     * may be in flight, then cleared by that onResume.
     */
    private boolean returnedFromAuth;
    private static final String AUTH_STATE_KEY = "alexa_auth_state";

    /** A new state for a link's sign-in page, kept for the redirect, which opens a new screen. */
    private String newAuthState() {
        // Each call overwrites the stored value, so only the most recently started sign-in can be
        // completed; handleAuthIntent compares the redirect's state with this value and removes it
        // after a match.
        String state = UUID.randomUUID().toString();
        SharedPrefsUtils.put(this, AUTH_STATE_KEY, state);
        return state;
    }

    /**
     * Browser-based sign-in used when the companion app is not installed; it asks for an
     * authorization code, which the redirect to serverUrl carries back together with the state
     * from newAuthState.
     */
    private void startAmazonOauth() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.amazon.com")
                .appendPath("ap")
                .appendPath("oa")
                .appendQueryParameter("client_id", "YOUR_ALEXA_CLIENT_ID")
                .appendQueryParameter("scope", "alexa::skills:account_linking")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", serverUrl)
                .appendQueryParameter("state", newAuthState());
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds the uCrop options for avatar cropping: a 1:1 aspect ratio with free-style resizing, a
     * circular dimmed overlay, output written to the sandbox directory, and GIF and WEBP excluded
     * from cropping. Colors follow the picker style when one is set, otherwise fixed resource
     * colors are used.
     */
    private UCrop.Options buildCropOptions() {
        UCrop.Options cropOptions = new UCrop.Options();
        cropOptions.setHideBottomControls(false);
        cropOptions.setFreeStyleCropEnabled(true);
        cropOptions.setShowCropFrame(true);
        cropOptions.setCircleDimmedLayer(true);
        cropOptions.withAspectRatio(1, 1);
        cropOptions.setCropOutputPathDir(getSandboxPath());
        cropOptions.isCropDragSmoothToCenter(false);
        cropOptions.setSkipCropMimeType(
                PictureMimeType.ofGIF(),
                PictureMimeType.ofWEBP()
        );
        cropOptions.isForbidCropGifWebp(true);
        cropOptions.setMaxScaleMultiplier(100f);

        // The picker style is used only when it exists and has a non-zero status bar color;
        // otherwise the else branch applies the same fixed colors as the fallbacks below.
        if (pickerConfig != null && pickerConfig.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle cfg = pickerConfig.getSelectMainStyle();
            boolean over = cfg.isDarkStatusBarBlack();
            int status = cfg.getStatusBarColor();
            cropOptions.isDarkStatusBarBlack(over);
            if (StyleUtils.checkStyleValidity(status)) {
                cropOptions.setStatusBarColor(status);
                cropOptions.setToolbarColor(status);
            } else {
                cropOptions.setStatusBarColor(ContextCompat.getColor(this, 2131100358));
                cropOptions.setToolbarColor(ContextCompat.getColor(this, 2131100358));
            }
            TitleBarStyle barStyle = pickerConfig.getTitleBarStyle();
            // The picker's title background color is reused as the crop toolbar's widget color,
            // keeping the crop screen consistent with the picker.
            if (StyleUtils.checkStyleValidity(barStyle.getTitleBackgroundColor())) {
                cropOptions.setToolbarWidgetColor(barStyle.getTitleBackgroundColor());
            } else {
                cropOptions.setToolbarWidgetColor(ContextCompat.getColor(this, 2131100366));
            }

        } else {
            cropOptions.setStatusBarColor(ContextCompat.getColor(this, 2131100358));
            cropOptions.setToolbarColor(ContextCompat.getColor(this, 2131100358));
            cropOptions.setToolbarWidgetColor(ContextCompat.getColor(this, 2131100366));
        }

        return cropOptions;
    }

    /**
     * Creates a Sandbox folder under the app-specific external files directory when it is absent,
     * and returns its path with a trailing separator so callers can append file names directly. It
     * returns the same result as getSandboxDirectory.
     */
    private String getSandboxPath() {
        File externalFilesDir = getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 处理返回的 Intent
     */
    private void handleAuthIntent(Intent intent) {
        // Only an ACTION_VIEW intent with data is treated as a sign-in redirect; the ordinary
        // launching intent passes through without effect.
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            // Set before the code and state are validated, so even a rejected redirect suppresses
            // the status reload in the next onResume.
            returnedFromAuth = true;
            // 提取 path（最后一个路径段）
            String path = uri.getLastPathSegment();
            String code = null;

            // getBooleanQueryParameter returns false both when the parameter is missing and when
            // its value is "false" or "0", so a code with either of those values is treated as
            // absent.
            if (uri.getBooleanQueryParameter("code", false)) {
                code = uri.getQueryParameter("code");
            }
            String scope = null;
            if (uri.getBooleanQueryParameter("scope", false)) {
                scope = uri.getQueryParameter("scope");
            }


            new StringBuilder().append("返回的参数：").append(uri.getQuery());
            String state = uri.getQueryParameter("state");
            // Binds only when a code exists, the state is non-empty and it equals the stored one.
            // For example, with "abc" stored and a redirect carrying state=abc and a code, the key
            // is removed and alexaBind(1, code) runs; a mismatch leaves the stored state in place
            // for a later valid redirect.
            if (code != null && !TextUtils.isEmpty(state)
                    && state.equals(SharedPrefsUtils.get(this, AUTH_STATE_KEY, ""))) {
                SharedPrefsUtils.remove(this, AUTH_STATE_KEY);
                alexaBind(1, code);
            }

        }

        new StringBuilder().append("返回的参数：").append(intent.getAction());
        intent.getData();

    }

    /**
     * Configures PictureSelector's look: the title bar, bottom bar and main list styles are built
     * separately and then attached to pickerConfig, which openGallery passes to the picker and
     * buildCropOptions reads for crop colors. The image engine is the shared ImageLoader instance.
     */
    private void initPickerConfig() {
        pickerEngine = ImageLoader.getInstance();
        pickerConfig = new PictureSelectorStyle();

        TitleBarStyle barStyle = new TitleBarStyle();
        barStyle.setTitleBackgroundColor(ContextCompat.getColor(this, 2131100366));
        barStyle.setTitleLeftBackResource(2131231091);
        barStyle.setTitleDrawableRightResource(2131231548);
        barStyle.setTitleTextColor(ContextCompat.getColor(this, 2131100345));
        barStyle.setTitleCancelTextColor(ContextCompat.getColor(this, 2131100332));
        barStyle.setDisplayTitleBarLine(true);

        BottomNavBarStyle themeConfig = new BottomNavBarStyle();
        themeConfig.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        themeConfig.setBottomSelectNumTextColor(ContextCompat.getColor(this, 2131100332));
        themeConfig.setBottomPreviewNormalTextColor(ContextCompat.getColor(this, 2131100338));
        themeConfig.setBottomSelectNumTextColor(ContextCompat.getColor(this, 2131100354));
        themeConfig.setCompleteCountTips(false);
        themeConfig.setBottomEditorTextColor(ContextCompat.getColor(this, 2131100332));
        themeConfig.setBottomOriginalTextColor(ContextCompat.getColor(this, 2131100332));

        SelectMainStyle selectorStyle = new SelectMainStyle();
        selectorStyle.setMainListBackgroundColor(ContextCompat.getColor(this, 2131100366));
        selectorStyle.setSelectNumberStyle(true);
        selectorStyle.setSelectNormalTextColor(ContextCompat.getColor(this, 2131100338));
        selectorStyle.setSelectTextColor(ContextCompat.getColor(this, 2131100354));
        selectorStyle.setSelectBackground(2131231538);
        selectorStyle.setPreviewSelectBackground(2131231528);
        selectorStyle.setSelectNormalText(R.string.picture_select_hint);
        selectorStyle.setNavigationBarColor(ContextCompat.getColor(this, 2131100366));

        pickerConfig.setTitleBarStyle(barStyle);
        pickerConfig.setBottomBarStyle(themeConfig);
        pickerConfig.setSelectMainStyle(selectorStyle);
    }

    /**
     * Wires the navigation bar and the nickname row, and shows the UID and the cached avatar
     * immediately so the screen is filled before the server profile arrives in onResume.
     */
    private void setupListeners() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                hideKeyboard();
                // Without an avatar upload the activity finishes without setting a result, so the
                // caller receives its default result.
                if (accountChanged) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });

        nicknameLayout.setOnClickListener(this::onNicknameClick);
        uidText.setText("" + DeviceManager.getInstance().getUid());
        // The avatar URL is cached per user under "avatar_url" followed by the UID; with no cached
        // value nothing is loaded and the layout's own image stays.
        String code = (String) SharedPrefsUtils.get(this, "avatar_url" + DeviceManager.getInstance().getUid(), "");
        if (!TextUtils.isEmpty(code)) {
            Glide.with(this).load(code).error(2131230948).into(avatarView);
        }
        // The navigation bar's right icon saves with isSaveButtonClicked true, so a successful
        // save also closes the screen.
        navigationBar.setOnDrawableRightClickListener(this::onSaveClick);
    }

    /**
     * Copies the profile into the views and returns true when the avatar was not reloaded (no
     * thumbnail URL, or the same URL already cached) and false when a new URL was cached and
     * loaded. For example, cached "A" and response "A" returns true without touching the image;
     * response "B" stores "B", loads it and returns false.
     */
    private boolean bindUserInfo(UserInfoResponse response) {
        if (TextUtils.isEmpty(response.getNickName())) {
            nicknameInput.setHint(R.string.nickname_empty_hint);
        } else {
            nicknameInput.setText(response.getNickName());
        }
        uidText.setText("" + response.getUID());
        userNameText.setText(response.getUserName());
        if (!TextUtils.isEmpty(response.getEmail())) {
            emailText.setText(response.getEmail());
        } else {
            // With no email on record, a user name containing "@" is shown in the email field
            // instead.
            if (response.getUserName().contains("@")) {
                emailText.setText(response.getUserName());
            }
        }
        // The bind links are only hidden here, never shown again, so once a value has been seen
        // the link stays hidden for the life of the screen.
        if (!TextUtils.isEmpty(response.getEmail())) {
            emailBindText.setVisibility(View.GONE);
        }
        mobileText.setText(response.getMobile());
        if (!TextUtils.isEmpty(response.getMobile())) {
            mobileBindText.setVisibility(View.GONE);
        }

        // Load avatar
        String url = response.getHeadImgThumbnailURL();
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        String cachedUrl = (String) SharedPrefsUtils.get(this, "avatar_url" + DeviceManager.getInstance().getUid(), "");
        if (url.equals(cachedUrl)) {
            return true;
        }

        SharedPrefsUtils.put(this, "avatar_url" + DeviceManager.getInstance().getUid(), url);
        Glide.with(this).load(url).error(2131230948).into(avatarView);
        return false;
    }

    /**
     * show the selected image as the avatar
     */
    private void showSelectedImage(ArrayList<LocalMedia> result) {
        // Only the first selected item is used, since the picker is limited to one selection.
        if (!result.isEmpty() && result.get(0).getRealPath() != null) {
            try {
                LocalMedia media = result.get(0);
                // When the item was cropped, the crop output file becomes the avatar instead of
                // the original image.
                if (media.isCut() && media.getRealPath() != null && !media.getRealPath().isBlank()) {
                    avatarFile = new File(media.getCutPath());
                } else {
                    avatarFile = new File(media.getRealPath());
                }
                Glide.with(this).load(avatarFile).into(avatarView);
            } catch (Exception e) {
                new StringBuilder().append("图片选择异常:").append(e);
            }
        }
    }


    /**
     * Opens the system "open by default" settings page for this package so the user can enable the
     * unverified link manually; the dialog arguments are ignored.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Scales a picker grid item between 1.0 and 1.12 on both axes over 350 ms: isZoomIn true grows
     * from 1.0 to 1.12, false shrinks back from 1.12 to 1.0.
     */
    private static void animateScale(View view, boolean isZoomIn) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", isZoomIn ? 1.0f : 1.12f, isZoomIn ? 1.12f : 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", isZoomIn ? 1.0f : 1.12f, isZoomIn ? 1.12f : 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(350L);
        animatorSet.start();
    }

    /**
     * Plays the click_scale animation on the tapped view and returns its duration to the picker's
     * select-animation listener.
     */
    private long playClickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.click_scale);
        view.startAnimation(animation);
        return animation.getDuration();
    }

    /**
     * Passed as the picker's select filter; it returns false for every item.
     */
    private static boolean filterMedia(LocalMedia localMedia) {
        return false;
    }


    /**
     * Opens the camera through PictureSelector without cropping. The first result's real path
     * becomes avatarFile and is previewed; a cancel changes nothing.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList result) {
                        int defaultValue = ProfileActivity.DEFAULT_VALUE;
                        new StringBuilder().append("拍照返回:").append(result);
                        String path = ((LocalMedia) result.get(0)).getRealPath();
                        avatarFile = new File(path);
                        // 使用返回的图片路径
                        Glide.with(ProfileActivity.this).load(avatarFile).into(avatarView);
                    }
                });
    }


    /**
     * 打开相册
     */
    private void openGallery() {
        // Opens a single-image gallery picker whose result goes to MediaSelectCallback and then
        // processMedia. Cropping after selection runs through CropLauncher, editing from the
        // preview through CropRequest, and MediaPathLoader copies picked files into the sandbox.
        // buildCropOptions and getSandboxPath are evaluated at call time, so the crop colors
        // reflect pickerConfig as it is when the picker opens.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isDisplayCamera(true)
                .setSelectorUIStyle(pickerConfig)
                .setRequestedOrientation(-1)
                .setImageEngine(pickerEngine)
                .setCropEngine(new CropLauncher())
                .setSandboxFileEngine(new MediaPathLoader())
                .setEditMediaInterceptListener(new CropRequest(getSandboxPath(), buildCropOptions()))
                .isPreviewImage(true)
                .setSelectFilterListener(media -> filterMedia(media))
                .setMaxSelectNum(1)
                .setQuerySortOrder("date_modified ASC")
                .setOutputCameraDir(getSandboxDirectory())
                .setOutputAudioDir(getSandboxDirectory())
                .setQuerySandboxDir(getSandboxDirectory())
                .isDirectReturnSingle(true)
                .setSkipCropMimeType(
                        PictureMimeType.ofGIF(),
                        PictureMimeType.ofWEBP()
                )
                .isPreviewZoomEffect(true)
                .setGridItemSelectAnimListener((view, isZoomIn) -> animateScale(view, isZoomIn))
                .setSelectAnimListener(view -> playClickAnimation(view))
                .setSelectionMode(1)
                .forResult(new MediaSelectCallback());
    }

    /**
     * Opens the bind screen with request code 1; onCreate passes 1 from the mobile bind link and 2
     * from the email bind link.
     */
    private void openBindActivity(int bindType) {
        Intent intent = new Intent(this, BindEmailOrPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BindType", bindType);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 1);
    }


    /**
     * 初始化View
     */
    private void bindViews() {
        // Must run after the layout is set in onCreate and before setupListeners and the click
        // wiring, which all dereference these fields.
        navigationBar = findViewById(R.id.navigationBar);
        avatarView = findViewById(2131296824);
        nicknameLayout = findViewById(2131297500);
        nicknameInput = findViewById(2131296669);
        uidText = findViewById(2131296663);
        userNameText = findViewById(2131296672);
        rootLayout = findViewById(2131297786);
        emailText = findViewById(2131296650);
        mobileText = findViewById(2131296652);
        emailBindText = findViewById(2131297909);
        mobileBindText = findViewById(2131297910);
        saveButton = findViewById(2131296764);
        avatarEditButton = findViewById(2131296765);
        alexaMessage = findViewById(2131296649);
        alexaBindButton = findViewById(2131297908);
    }


    /**
     * Same Sandbox folder and path form as getSandboxPath; the picker uses it for camera output,
     * audio output and sandbox queries.
     */
    public String getSandboxDirectory() {
        File externalFilesDir = getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * Adapts the picker result to processMedia; a cancel does nothing, so the current avatar
     * stays.
     */
    private class MediaSelectCallback implements OnResultCallbackListener {
        private MediaSelectCallback() {
        }

        @Override
        public void onCancel() {
            int defaultValue = ProfileActivity.DEFAULT_VALUE;
        }

        @Override
        public void onResult(ArrayList result) {
            ProfileActivity.this.processMedia(result);
        }
    }


    /**
     * 处理选中的媒体文件
     */
    private void processMedia(ArrayList<LocalMedia> result) {
        // Fills in a missing width or height by reading the file itself, using the image reader
        // for image MIME types and the video reader for video MIME types; other types keep their
        // zero size.
        for (LocalMedia media : result) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                // 如果宽高无效，手动获取
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo info = MediaUtils.getImageSize(this, media.getPath());
                    media.setWidth(info.getWidth());
                    media.setHeight(info.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo info = MediaUtils.getVideoSize(this, media.getPath());
                    media.setWidth(info.getWidth());
                    media.setHeight(info.getHeight());
                }
            }

            // 其他媒体信息
            new StringBuilder().append("文件名: ").append(media.getFileName());
            new StringBuilder().append("是否压缩:").append(media.isCompressed());
            new StringBuilder().append("压缩:").append(media.getCompressPath());
            new StringBuilder().append("初始路径:").append(media.getPath());
            new StringBuilder().append("绝对路径:").append(media.getRealPath());
            new StringBuilder().append("是否裁剪:").append(media.isCut());
            new StringBuilder().append("裁剪路径:").append(media.getCutPath());
            new StringBuilder().append("是否开启原图:").append(media.isOriginal());
            new StringBuilder().append("原图路径:").append(media.getOriginalPath());
            new StringBuilder().append("沙盒路径:").append(media.getSandboxPath());
            new StringBuilder().append("水印路径:").append(media.getWatermarkPath());
            new StringBuilder().append("视频缩略图:").append(media.getVideoThumbnailPath());
            new StringBuilder().append("原始宽高: ").append(media.getWidth()).append("x").append(media.getHeight());
            new StringBuilder().append("裁剪宽高: ").append(media.getCropImageWidth()).append("x").append(media.getCropImageHeight());
            new StringBuilder().append("文件大小: ").append(PictureFileUtils.formatFileSize(media.getSize()));
            new StringBuilder().append("文件时长: ").append(media.getDuration());

        }

        // 显示图片
        runOnUiThread(() -> showSelectedImage(result));

    }


    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // The photo is taken directly only when storage read, storage write and camera are all
        // granted; otherwise only CAMERA is requested under code 0, and onRequestPermissionsResult
        // takes the photo once that single permission is granted.
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
        }
    }

    /**
     * 检查存储权限
     */
    private void checkStoragePermission() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android 13 以上需要检查新的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int imagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            if (imagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        1
                );
            } else {
                openGallery();
            }
        } else {
            if (readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // Requested under code 1 together with CAMERA; onRequestPermissionsResult checks
                // only the first result, so the gallery opens when storage read is granted even if
                // the others are denied.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA

                        },
                        1

                );
            }
        }
    }

    /**
     * Used when the companion app is installed: it opens the skill account-linking consent page
     * for the development stage, with the same redirect_uri and a fresh state as the browser
     * sign-in, so handleAuthIntent completes both flows the same way.
     */
    private void startAlexaSkillLink() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("alexa.amazon.com")
                .appendPath("spa")
                .appendQueryParameter("fragment", "skill-account-linking-consent")
                .appendQueryParameter("client_id", "YOUR_ALEXA_CLIENT_ID")
                .appendQueryParameter("scope", "alexa::skills:account_linking")
                .appendQueryParameter("skill_stage", "development")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", serverUrl)
                .appendQueryParameter("state", newAuthState());
        Uri alexaLink = builder.build();
        Intent alexaHomeIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://alexa.amazon.com"));
        Intent intent = new Intent(Intent.ACTION_VIEW, alexaLink);
        startActivity(intent);
    }

    /**
     * Handler for the dialog's cancel button; AlertDialog buttons dismiss the dialog by
     * themselves, so nothing else is needed.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * The order of checks matters: an existing link is unbound first; otherwise, on API level 31
     * and above an unverified app link stops the flow with a dialog, because the redirect could
     * not return here; only then is the in-app consent page or the browser sign-in chosen,
     * depending on whether the companion app is installed.
     */
    private void handleAlexaBind() {
        if (alexaLinked) {
            alexaBind(2, null);
        } else if (Build.VERSION.SDK_INT >= 31 && !AppLinkChecker.isLinkVerified(this, alexaHost)) {
            (new AlertDialog.Builder(this))
                    .setMessage("App link\"" + alexaHost + "\" has not been verified and needs to be manually enabled")
                    .setNegativeButton("Select Link", (dialog, which) -> openAppSettings(dialog, which))
                    .setPositiveButton("cancel", (dialog, which) -> ignoreDialog(dialog, which))
                    .create().show();

        } else if (AppLinkChecker.isAmazonInstalled(this)) {
            startAlexaSkillLink();
        } else {
            startAmazonOauth();
        }
    }


    /**
     * 保存用户名和头像
     */
    public void saveProfile(boolean isSaveButtonClicked) {
        // Validation works on the trimmed nickname: "  Bob  " becomes "Bob" (3 characters) and
        // passes, while an empty result or one longer than 20 characters shows a toast and returns
        // before the progress dialog appears.
        if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.nickname_empty_hint));
            return;
        }

        if (nicknameInput.getText().toString().trim().length() > 20) {
            ToastUtil.show(this, getString(R.string.nickname_too_long));
            return;
        }

        showProgressDialogWithMessage("", getString(R.string.please_wait_loading));
        // The MD5 stays empty when no new avatar was chosen or its file is gone; the nickname is
        // still sent together with the current avatarFile value.
        String avatarMd5 = "";
        if (avatarFile != null && avatarFile.exists()) {
            avatarMd5 = Md5Utils.md5Bytes(readFileBytes((this.avatarFile)));
        }

        // Two callbacks follow: the OperationCallback reports the profile update and the
        // UploadListener reports the avatar upload.
        SeeTimeHttpSmartSDK.updatePersonInfo(nicknameInput.getText().toString().trim(), avatarMd5, this.avatarFile, new OperationCallback() {
            @Override
            public void onFailure(int code, String message) {
                ProfileActivity.this.dismissProgressDialog();
                Toast.makeText(self, R.string.modify_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse response) {
                if (response.getErrorCode() == 0) {
                    dismissProgressDialog();
                    hideKeyboard();
                    // Only the navigation bar save finishes the screen; the in-page save button
                    // passes false and stays on the screen after success.
                    if (isSaveButtonClicked) {
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    Toast.makeText(ProfileActivity.this, ProfileActivity.this.getString(R.string.profile_save_failed), Toast.LENGTH_LONG).show();
                }

            }
        }, new ImageUploadTask.UploadListener() {
            @Override
            public void onSuccess(String result) {
                // A successful avatar upload posts to the "get_account_info" tag, which
                // recevierSuccess here and any other registered subscriber receive.
                EventBus.getDefault().post(1, "get_account_info");
                accountChanged = true;
                int defaultValue = ProfileActivity.DEFAULT_VALUE;
            }

            @Override
            public void onFailure(String result) {
                int defaultValue = ProfileActivity.DEFAULT_VALUE;
            }
        });
    }

    /**
     * Registered in onCreate; each post to "get_account_info", including the one from this
     * activity's own avatar upload, sets RESULT_OK with the launching intent.
     */
    @Subscriber(
            tag = "get_account_info"
    )
    public void recevierSuccess(int data) {
        setResult(RESULT_OK, this.getIntent());
    }

    protected void showAvatarMenu() {
        // The keyboard is hidden first so the popup is not covered by it.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

        var popup = new ThreeButtonPopup(this, -1, -2);
        int[] buttonTextId = new int[]{R.string.dialog_delete, R.string.avatar_take_photo, R.string.avatar_from_album};
        popup.setButtonTexts(buttonTextId);
        popup.setListener(new ThreeButtonPopup.ButtonSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // Index 0 only closes the popup; index 1 goes through the camera permission check
                // and index 2 through the storage permission check, each of which may prompt
                // before the picker opens.
                switch (index) {
                    case 0:
                        popup.dismiss();
                        break;
                    case 1:
                        checkCameraPermission();
                        popup.dismiss();
                        break;
                    case 2:
                        checkStoragePermission();
                        popup.dismiss();
                        break;
                }
            }
        });
        popup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            int bindType = data.getExtras().getInt("BindType");
            String emailOrPhone = data.getExtras().getString("BindEmailOrPhone");
            if (!emailOrPhone.isEmpty()) {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131493040);
        this.bindViews();
        EventBus.getDefault().register(this);
        self = this;
        setupListeners();
        mobileBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindActivity(1);
            }
        });
        emailBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindActivity(2);
            }
        });
        avatarEditButton.setOnClickListener(this::onAvatarEditClick);
        saveButton.setOnClickListener(this::onAvatarSaveClick);
        alexaBindButton.setOnClickListener(this::onAlexaClick);
        handleAuthIntent(getIntent());
        initPickerConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cn.finalteam.galleryfinal.GalleryFinal.cleanCacheFile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAuthIntent(intent);
    }

    /**
     * 在 onRequestPermissionsResult 中处理权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes match the calls above: 0 comes from checkCameraPermission and 1 from
        // checkStoragePermission. Only the first grant result is examined, and a missing or denied
        // result shows the permission_denied toast.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // 权限被拒绝，显示提示
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached user info is bound first so the screen fills at once; the fresh profile fetched
        // below overwrites it and is stored back into DeviceManager.
        if (DeviceManager.getInstance().getUserInfo() != null) {
            bindUserInfo(DeviceManager.getInstance().getUserInfo());
        }
        // Skipped right after a sign-in redirect so the status check does not run alongside the
        // bind request started by handleAuthIntent; the flag is cleared so later resumes check
        // again.
        if (!returnedFromAuth) {
            loadAlexaStatus(false);
        }
        returnedFromAuth = false;
        //更新用户信息
        SeeTimeHttpSmartSDK.getPersonInfo(new OperationCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((UserInfoResponse) o);
            }

            // Failures of the fetch are ignored, and any exception while binding is caught,
            // leaving the cached values on screen.
            public void handleResponse(UserInfoResponse response) {
                try {
                    bindUserInfo(response);
                    DeviceManager.getInstance().setUserInfo(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the Alexa link status; when {@code fromResume} is true the bind flow continues,
     * otherwise the status is shown.
     */
    private void loadAlexaStatus(boolean fromResume) {
        SeeTimeHttpSmartSDK.checkAlexaBind(new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((AlexaBindCheckResponse) o);
            }

            public void handleResponse(AlexaBindCheckResponse response) {
                // Any non-zero link status counts as linked.
                alexaLinked = response.getLinkStatus() != 0;
                // With fromResume true the result is handed straight to handleAlexaBind, which
                // unbinds or starts linking based on the alexaLinked value just set.
                if (fromResume) {
                    handleAlexaBind();
                } else {
                    if (response.getLinkStatus() == 0) {
                        alexaBindButton.setText("UnBind");
                    } else {
                        alexaBindButton.setText("bind");
                    }

                    String msg = response.getMsg();
                    // A message equal to the literal string "false" is shown as an empty message.
                    if (Objects.equals(response.getMsg(), "false")) {
                        msg = "";
                    }

                    alexaMessage.setText(msg);
                }

            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    // region Click Handlers

    private void onNicknameClick(View view) {
        // Tapping the nickname row opens the same avatar menu as the avatar edit button.
        this.showAvatarMenu();
    }

    private void onSaveClick(View view) {
        this.saveProfile(true);
    }

    private void onAvatarEditClick(View view) {
        this.showAvatarMenu();
    }

    private void onAvatarSaveClick(View view) {
        this.saveProfile(false);
    }

    private void onAlexaClick(View view) {
        this.handleAlexaBind();
    }
    // endregion

    /**
     * @param type 1: bind with the authorization code, 2: unbind
     */
    private void alexaBind(int type, String code) {
        SeeTimeHttpSmartSDK.bindAlexa(type, code, new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((AlexaBindResponse) o);
            }

            public void handleResponse(AlexaBindResponse response) {
                int defaultValue = ProfileActivity.DEFAULT_VALUE;
                new StringBuilder().append("alexaBind- onSuccess: ").append(response.toString());
                alexaMessage.setText(response.getMsg());
                if (type == 1) {
                    alexaBindButton.setText("bind");
                    alexaLinked = true;
                } else {
                    alexaBindButton.setText("unBind");
                    alexaLinked = false;
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                int errorValue = ProfileActivity.DEFAULT_VALUE;
                new StringBuilder().append("alexaBind- error: ").append(message);
            }
        });
    }


    /**
     * Copies a picked file into the app sandbox with SandboxTransformUtils and reports the pair of
     * original path and sandbox path to the picker; without a callback nothing is copied.
     */
    public static class MediaPathLoader implements UriToFileTransformEngine {
        public MediaPathLoader() {
        }

        @Override
        public void onUriToFileAsyncTransform(Context context, String sourcePath, String mimeType, OnKeyValueResultCallbackListener callback) {
            if (callback != null) {
                callback.onCallback(sourcePath, SandboxTransformUtils.copyPathToSandbox(context, sourcePath, mimeType));
            }
        }
    }

    /**
     * 自定义裁剪参数类，负责启动裁剪，不处理结果
     */
    public static final class CropRequest implements OnMediaEditInterceptListener {
        private final String cropDirectory;
        private final UCrop.Options cropOptions;

        /**
         * 启动 uCrop
         */
        @Override
        public void onStartMediaEdit(Fragment fragment, LocalMedia media, int requestCode) {
            String originPath = media.getAvailablePath();
            Uri inputUri = PictureMimeType.isContent(originPath) ? Uri.parse(originPath) : Uri.fromFile(new File(originPath));
            // The output name combines the "CROP_" prefix from DateUtils.getCreateFileName with a
            // .jpeg extension, placed in cropDirectory.
            String output = DateUtils.getCreateFileName("CROP_") + ".jpeg";
            File outputFile = new File(cropDirectory, output);
            Uri outputUri = Uri.fromFile(outputFile);
            UCrop uCrop = UCrop.of(inputUri, outputUri);
            // The shared options object is modified here, so the change affects every later crop
            // that uses the same CropRequest.
            cropOptions.setHideBottomControls(false);
            uCrop.withOptions(cropOptions);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Loading is skipped when the context is no longer alive; otherwise thumbnails
                    // are loaded at 180 by 180 pixels.
                    if (!ContextUtils.isContextAlive(context)) {
                    } else {
                        Glide.with(context).load(url).override(180, 180).into(imageView);
                    }
                }

                @Override
                public void loadImage(Context context, Uri uri, int width, int height, UCropImageEngine.OnCallbackListener<Bitmap> callback) {
                    // Decodes the image at the size uCrop asks for and delivers the Bitmap through
                    // uCrop's callback; if the load is cleared, the callback receives null
                    // instead.
                    Glide.with(context).asBitmap().load(uri).override(width, height).into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            this.onBitmapReady((Bitmap) resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            UCropImageEngine.OnCallbackListener<Bitmap> listener = callback;
                            if (listener != null) {
                                listener.onCall((Bitmap) null);
                            }
                        }

                        public void onBitmapReady(Bitmap bitmap, Transition transition) {
                            UCropImageEngine.OnCallbackListener<Bitmap> listener = callback;
                            if (listener != null) {
                                listener.onCall(bitmap);
                            }
                        }
                    });
                }
            });
            uCrop.startEdit(fragment.requireActivity(), fragment, requestCode);
        }

        /**
         * Two instances are equal when they have the same class and Arrays.equals finds matching
         * cropDirectory and cropOptions values; hashCode uses the same two values, so equal
         * instances hash alike.
         */
        private boolean equalsFields(Object other) {
            if (this.getClass() != other.getClass()) {
                return false;
            } else {
                Object[] fields = fieldValues();
                Object[] otherFields = ((CropRequest) other).fieldValues();
                return Arrays.equals(fields, otherFields);
            }
        }

        private Object[] fieldValues() {
            Object[] values = new Object[]{this.cropDirectory, this.cropOptions};
            return values;
        }

        @Override
        public final boolean equals(Object other) {
            return this.equalsFields(other);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(this.fieldValues());
        }

        @Override
        public final String toString() {
            return "CropRequest[cropDirectory=" + cropDirectory + ", cropOptions=" + cropOptions + "]";
        }

        /**
         * Initialize cropping parameters
         */
        public CropRequest(String cropDirectory, UCrop.Options cropOptions) {
            this.cropDirectory = cropDirectory;
            this.cropOptions = cropOptions;
        }

    }

    /**
     * An inner class rather than a static one because it calls the activity's buildCropOptions, so
     * each crop gets fresh options with the picker's current colors.
     */
    private class CropLauncher implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri sourceUri, Uri outputUri, ArrayList dataSource, int requestCode) {
            UCrop.Options cropOptions = buildCropOptions();
            // The picker's data source is passed to uCrop along with the source and output Uris
            // chosen by the picker.
            UCrop uCrop = UCrop.of(sourceUri, outputUri, dataSource);
            uCrop.withOptions(cropOptions);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    if (!ContextUtils.isContextAlive(context)) {
                    } else {
                        Glide.with(context).load(url).override(180, 180).into(imageView);
                    }
                }

                @Override
                public void loadImage(Context context, Uri uri, int width, int height, UCropImageEngine.OnCallbackListener<Bitmap> callback) {
                    Glide.with(context).asBitmap().load(uri).override(width, height).into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            this.onBitmapReady((Bitmap) resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            UCropImageEngine.OnCallbackListener<Bitmap> listener = callback;
                            if (listener != null) {
                                listener.onCall((Bitmap) null);
                            }
                        }

                        public void onBitmapReady(Bitmap bitmap, Transition transition) {
                            UCropImageEngine.OnCallbackListener<Bitmap> listener = callback;
                            if (listener != null) {
                                listener.onCall(bitmap);
                            }
                        }
                    });
                }
            });
            // Starts through the hosting fragment with the picker's request code so that the crop
            // result returns to the picker, which then delivers it to MediaSelectCallback.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

}
