package listeners;

import com.luck.picture.lib.engine.UriToFileTransformEngine;

/** Copies a picked uri into the app's sandbox (picture.selector.SelectionBuilder.setSandboxFileEngine). */
public interface DeviceBindingBase extends UriToFileTransformEngine {
}
