/*
 * A plain holder pairing a success flag with an untyped list of items.
 */
package media.model;

import java.util.ArrayList;

public class MediaBatch {
  public boolean success;

  public ArrayList items;

  public MediaBatch() {}

  public MediaBatch(boolean value, ArrayList info_items) {
    success = value;
    items = info_items;
  }
}
