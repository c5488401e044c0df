/*
 * Serves the newest selector request kept in ConfigManager. onCreate reads that PictureConfig,
 * starts PictureSelector's gallery with its mode, limits, flags and engines, then closes this
 * fragment or its host activity at once. A choice or cancel later reaches config.resultCallback
 * and then, if set, config.resultListener. engineOf adapts the request's ImageLoader to the
 * library's ImageEngine. The request must be added to ConfigManager before this fragment is
 * created; otherwise getConfig hands back a fresh default.
 */
package gallery;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

import app.player.ImageLoader;
import selection.ConfigManager;
import selection.PictureConfig;

/**
 * The selector screen of the request being served (ConfigManager's newest configuration): it runs the gallery
 * with the request's options, hands the result to the request's listeners, then closes.
 */
public class SelectorFragment extends Fragment {
    /**
     * Back-stack name that close pops up to and including; the fragment has to be added under this
     * name for that pop to remove it.
     */
    public static final String TAG = "SelectorFragment";

    public static SelectorFragment newInstance() {
        return new SelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once into a local that the listener below captures, so a later request added to
        // ConfigManager does not redirect this request's result.
        PictureConfig config = ConfigManager.getInstance().getConfig();
        PictureSelector.create(requireContext())
                .openGallery(config.chooseMode)
                .setMaxSelectNum(config.maxSelectNum)
                .setSelectionMode(config.selectionMode)
                .isDisplayCamera(config.cameraEnabled)
                .isPreviewImage(config.previewEnabled)
                .setImageEngine(engineOf(config.imageEngine))
                .setCropEngine(config.cropEngine)
                .setSandboxFileEngine(config.sandboxFileEngine)
                .setEditMediaInterceptListener(config.interceptor)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // resultCallback is called without a null check and always before
                    // resultListener, which is optional.
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        config.resultCallback.onResult(result);
                        if (config.resultListener != null) {
                            config.resultListener.onResult(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        config.resultCallback.onCancel();
                        if (config.resultListener != null) {
                            config.resultListener.onCancel();
                        }
                    }
                });
        // Runs as soon as forResult returns, before any choice is made; the result still reaches
        // the listener built above.
        close();
    }

    private void close() {
        // Inside the selector's own supporter activity the whole activity finishes; elsewhere only
        // the back-stack entry named TAG and those above it are popped.
        if (getActivity() instanceof PictureSelectorSupporterActivity) {
            getActivity().finish();
        } else {
            getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private static ImageEngine engineOf(ImageLoader loader) {
        // A request without a loader passes null to setImageEngine.
        if (loader == null) {
            return null;
        }
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                loader.loadImage(context, url, imageView);
            }

            @Override
            public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
                // The library's sized load goes to loadResized with the same bounds; album covers
                // go to loadThumbnail and grid cells to loadPreview.
                loader.loadResized(context, imageView, url, maxWidth, maxHeight);
            }

            @Override
            public void loadAlbumCover(Context context, String url, ImageView imageView) {
                loader.loadThumbnail(context, url, imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                loader.loadPreview(context, url, imageView);
            }

            @Override
            public void pauseRequests(Context context) {
                // Pause and resume are forwarded unchanged, so the gallery can stop and restart
                // the loader's work.
                loader.pauseRequests(context);
            }

            @Override
            public void resumeRequests(Context context) {
                loader.resumeRequests(context);
            }
        };
    }
}
