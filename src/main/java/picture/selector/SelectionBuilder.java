package picture.selector;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import java.util.Arrays;

import app.player.FragmentLauncher;
import app.player.ImageLoader;
import app.player.MediaSaver;
import gallery.GalleryAnims;
import helpers.LaunchGuard;
import helpers.VersionUtils;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import selection.ConfigManager;
import com.luck.picture.lib.config.SelectMimeType;
import selection.PictureConfig;
import style.SelectorStyle;

/**
 * Fluent builder that collects selector options in a {@link PictureConfig}
 * and starts the selector activity.
 */
public final class SelectionBuilder {

    /**
     * Facade that provides the host activity.
     */
    private final PictureSelector mSelector;

    /**
     * Configuration filled in by the setters.
     */
    private final PictureConfig mConfig;

    /**
     * Creates the builder with a configuration registered at
     * {@link ConfigManager}.
     *
     * @param selector facade providing the host activity.
     * @param type     choose mode of the selector.
     */
    public SelectionBuilder(PictureSelector selector, int type) {
        mSelector = selector;
        mConfig = new PictureConfig();
        // The configuration is registered as soon as the builder exists, even if start is never
        // called.
        ConfigManager.getInstance().addConfig(mConfig);
        mConfig.chooseMode = type;
        // The default page size goes through setPageSize, so audio gets 0 even when the
        // caller never sets a page size.
        setPageSize(mConfig.pageSize);
    }

    /**
     * Starts {@link PictureSelectorSupporterActivity}. An image engine is
     * required unless the choose mode is {@link SelectMimeType#ofAudio()}.
     *
     * @param listener callback invoked when selection completes.
     */
    public void start(OnResultCallbackListener<LocalMedia> listener) {
        // While blocked, the call returns silently and nothing is stored.
        if (LaunchGuard.isBlocked()) {
            return;
        }
        Activity activity = mSelector.getActivity();
        if (activity == null) {
            throw new NullPointerException("Activity cannot be null");
        }
        if (listener == null) {
            throw new NullPointerException("OnResultCallbackListener cannot be null");
        }
        // The listener is stored before the image engine check, so a throw below leaves it in the
        // configuration.
        mConfig.callbackResult = true;
        mConfig.intentResult = false;
        mConfig.resultCallback = listener;
        // An image engine is required for every choose mode except audio.
        if (mConfig.imageEngine == null && mConfig.chooseMode != SelectMimeType.ofAudio()) {
            throw new NullPointerException("imageEngine is null,Please implement ImageEngine");
        }
        Intent intent = new Intent(activity, PictureSelectorSupporterActivity.class);
        activity.startActivity(intent);
        // The enter animation comes from the configured style, and the exit animation is always
        // GalleryAnims.exitAnim.
        activity.overridePendingTransition(mConfig.style.getWindowAnimation().enterAnim, GalleryAnims.exitAnim);
    }

    /**
     * @param enabled when {@code true} the preview is enabled.
     * @return the builder for chaining.
     */
    public SelectionBuilder enablePreview(boolean enabled) {
        mConfig.previewEnabled = enabled;
        return this;
    }

    /**
     * @param enabled {@code true} to enable cropping.
     * @return reference to this builder for chaining other calls.
     */
    public SelectionBuilder enableCrop(boolean enabled) {
        mConfig.cropEnabled = enabled;
        return this;
    }

    /**
     * The camera always stays off for the {@link SelectMimeType#ofAudio()}
     * choose mode.
     *
     * @param enabled indicates whether the camera is available.
     * @return builder reference for chaining.
     */
    public SelectionBuilder enableCamera(boolean enabled) {
        // The choose mode is fixed in the constructor, so for audio the argument is always
        // ignored.
        if (mConfig.chooseMode == SelectMimeType.ofAudio()) {
            mConfig.cameraEnabled = false;
        } else {
            mConfig.cameraEnabled = enabled;
        }
        return this;
    }

    /**
     * @param enabled toggles compression.
     * @return current builder instance.
     */
    public SelectionBuilder enableCompress(boolean enabled) {
        mConfig.compressEnabled = enabled;
        return this;
    }

    /**
     * @param filter image engine filter to use.
     * @return the builder to continue configuration.
     */
    public SelectionBuilder setImageEngineFilter(FragmentLauncher filter) {
        mConfig.imageEngineFilter = filter;
        return this;
    }

    /**
     * @param listener result listener to use.
     * @return builder instance.
     */
    public SelectionBuilder setResultListener(OnResultCallbackListener<LocalMedia> listener) {
        mConfig.resultListener = listener;
        return this;
    }

    /**
     * @param interceptor interceptor to use.
     * @return the current builder reference.
     */
    public SelectionBuilder setInterceptor(OnMediaEditInterceptListener interceptor) {
        mConfig.interceptor = interceptor;
        return this;
    }

    /**
     * @param engine image engine to use.
     * @return builder instance.
     */
    public SelectionBuilder setImageEngine(ImageLoader engine) {
        mConfig.imageEngine = engine;
        return this;
    }

    /**
     * @param count maximum number of selections.
     * @return builder instance.
     */
    public SelectionBuilder setMaxSelectNum(int count) {
        mConfig.maxSelectNum = count;
        return this;
    }

    /**
     * The minimum is forced to 1 while the selection mode is 1.
     *
     * @param count minimum amount of required selections.
     * @return builder instance.
     */
    public SelectionBuilder setMinSelectNum(int count) {
        // Call order matters. After setSelectionMode(1), the count is ignored and the minimum
        // stays 1.
        mConfig.minSelectNum = mConfig.selectionMode == 1 ? 1 : count;
        return this;
    }

    /**
     * The page size is forced to 0 for the {@link SelectMimeType#ofAudio()}
     * choose mode.
     *
     * @param size page size.
     * @return builder instance.
     */
    public SelectionBuilder setPageSize(int size) {
        // Audio always gets 0, whatever size is passed.
        mConfig.pageSize = mConfig.chooseMode == SelectMimeType.ofAudio() ? 0 : size;
        return this;
    }

    /**
     * @param dir output directory.
     * @return builder instance.
     */
    public SelectionBuilder setOutputDir(String dir) {
        mConfig.outputDir = dir;
        return this;
    }

    /**
     * @param name output file name.
     * @return builder instance.
     */
    public SelectionBuilder setOutputName(String name) {
        mConfig.outputName = name;
        return this;
    }

    /**
     * @param engine crop engine to use.
     * @return builder instance.
     */
    public SelectionBuilder setCropEngine(CropFileEngine engine) {
        mConfig.cropEngine = engine;
        return this;
    }

    /**
     * @param dir camera directory.
     * @return builder instance.
     */
    public SelectionBuilder setCameraDir(String dir) {
        mConfig.cameraDir = dir;
        return this;
    }

    /**
     * Empty values are ignored.
     *
     * @param language default language.
     * @return builder instance.
     */
    public SelectionBuilder setDefaultLanguage(String language) {
        // A null or empty language keeps the previous value.
        if (!TextUtils.isEmpty(language)) {
            mConfig.defaultLanguage = language;
        }
        return this;
    }

    /**
     * The filter is only set when {@link VersionUtils#isSupported()} holds;
     * otherwise the video filter is disabled.
     *
     * @param filter video filter to use.
     * @return builder instance.
     */
    public SelectionBuilder setVideoFilter(MediaSaver filter) {
        // On unsupported versions the filter is not stored and the flag is cleared. Any filter
        // stored earlier stays in the configuration.
        if (VersionUtils.isSupported()) {
            mConfig.videoFilter = filter;
            mConfig.videoFilterEnabled = true;
        } else {
            mConfig.videoFilterEnabled = false;
        }
        return this;
    }

    /**
     * @param engine sandbox file engine to use.
     * @return builder instance.
     */
    public SelectionBuilder setSandboxFileEngine(UriToFileTransformEngine engine) {
        mConfig.sandboxFileEngine = engine;
        return this;
    }

    /**
     * Mode 1 also forces the minimum selection count to 1.
     *
     * @param mode selection mode.
     * @return builder instance.
     */
    public SelectionBuilder setSelectionMode(int mode) {
        mConfig.selectionMode = mode;
        // Mode 1 overrides any earlier setMinSelectNum. Switching away from mode 1 later keeps the
        // minimum at 1.
        mConfig.minSelectNum = mode == 1 ? 1 : mConfig.minSelectNum;
        return this;
    }

    /**
     * {@code null} is ignored.
     *
     * @param style style to use.
     * @return builder instance.
     */
    public SelectionBuilder setStyle(SelectorStyle style) {
        // A null style keeps the current style, which start reads for the enter animation.
        if (style != null) {
            mConfig.style = style;
        }
        return this;
    }

    /**
     * Adds the provided MIME types to the accepted list.
     *
     * @param mimeTypes one or more MIME type strings.
     * @return builder instance.
     */
    public SelectionBuilder setCheckedMimeTypes(String... mimeTypes) {
        if (mimeTypes != null && mimeTypes.length > 0) {
            // Types are added to those from earlier calls, so repeated calls accumulate. A null or
            // empty argument changes nothing.
            mConfig.checkedMimeTypes.addAll(Arrays.asList(mimeTypes));
        }
        return this;
    }
}
