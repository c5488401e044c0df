/*
 * A mutable set of public fields describing one selector request. The defaults are 60 items per
 * page, at most 9 selections, selection mode 2, preview and camera on, and a new SelectorStyle.
 */
package selection;

import java.util.ArrayList;
import java.util.List;

import app.player.FragmentLauncher;
import app.player.ImageLoader;
import app.player.MediaSaver;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import style.SelectorStyle;

/** The options of one selector request, filled in by picture.selector.SelectionBuilder / ResultLauncher. */
public class PictureConfig {
    /**
     * Passed straight to openGallery by SelectorFragment.
     */
    public int chooseMode;
    public int pageSize = 60;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int selectionMode = 2;
    public boolean previewEnabled = true;
    public boolean cropEnabled;
    public boolean cameraEnabled = true;
    public boolean preCameraEnabled;
    public boolean postCameraEnabled;
    public boolean extraEntryEnabled;
    public boolean compressEnabled;
    public boolean resultLauncherMode;
    public boolean callbackResult;
    public boolean intentResult;
    public boolean videoFilterEnabled;
    public boolean loopVideo;
    public boolean allowGif;
    /** Bounds on a video's or audio's duration in ms; 0 or less: no bound. */
    public long minSize;
    /**
     * Same rule as minSize: 0 or less means no upper bound.
     */
    public long maxSize;
    public selector.listener.MediaFilter filter;
    public String outputDir;
    public String outputName;
    public String cameraDir;
    public String defaultLanguage;
    public SelectorStyle style = new SelectorStyle();
    /**
     * SelectorFragment wraps this into the library's ImageEngine; null is passed through as null.
     */
    public ImageLoader imageEngine;
    public FragmentLauncher imageEngineFilter;
    /**
     * The crop engine, sandbox engine and interceptor are handed to the library unchanged by
     * SelectorFragment.
     */
    public CropFileEngine cropEngine;
    public MediaSaver videoFilter;
    public UriToFileTransformEngine sandboxFileEngine;
    public OnMediaEditInterceptListener interceptor;
    /**
     * Called first on result or cancel, with no null check; resultListener on the next line is
     * called only when set.
     */
    public OnResultCallbackListener<LocalMedia> resultCallback;
    public OnResultCallbackListener<LocalMedia> resultListener;
    /**
     * The list is final, so callers add mime types to it rather than replace it.
     */
    public final List<String> checkedMimeTypes = new ArrayList<>();
}
