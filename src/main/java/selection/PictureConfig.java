package selection;

import java.util.ArrayList;
import java.util.List;

import app.player.FragmentLauncher;
import app.player.ImageLoader;
import app.player.MediaSaver;
import listeners.DeviceBindingBase;
import listeners.MediaFilter;
import listeners.MediaSorter;
import listeners.SelectionInterceptor;
import listeners.SelectorConfigHolder;
import style.SelectorStyle;

/** The options of one selector request, filled in by picture.selector.SelectionBuilder / ResultLauncher. */
public class PictureConfig {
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
    public long maxSize;
    public selector.listener.MediaFilter filter;
    public String outputDir;
    public String outputName;
    public String cameraDir;
    public String defaultLanguage;
    public SelectorStyle style = new SelectorStyle();
    public ImageLoader imageEngine;
    public FragmentLauncher imageEngineFilter;
    public MediaFilter cropEngine;
    public MediaSaver videoFilter;
    public DeviceBindingBase sandboxFileEngine;
    public SelectionInterceptor interceptor;
    public MediaSorter resultCallback;
    public SelectorConfigHolder resultListener;
    public final List<String> checkedMimeTypes = new ArrayList<>();
}
