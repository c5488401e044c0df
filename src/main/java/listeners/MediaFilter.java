package listeners;

import com.luck.picture.lib.engine.CropFileEngine;

/** Crops a picked image (picture.selector.SelectionBuilder.setCropEngine). */
public interface MediaFilter extends CropFileEngine {
}
