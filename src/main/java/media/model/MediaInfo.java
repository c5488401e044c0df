/*
 * A mutable record of a video's width, height, duration, orientation and thumbnail. Values are
 * read through getters and rendered by toString.
 */
package media.model;

public class MediaInfo {
  // 视频缩略图
  private String videoThumbnail;

  // 视频的宽度
  private int width;

  // 视频的高度
  private int height;

  // 视频时长
  private long duration;

  // 视频方向
  private String orientation;

  public MediaInfo() {}

  public long getDuration() {
    return duration;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void setDuration(long value) {
    duration = value;
  }

  public void setHeight(int value) {
    height = value;
  }

  public void setOrientation(String value) {
    orientation = value;
  }

  public void setWidth(int value) {
    width = value;
  }

  @Override
  public String toString() {
    // The text begins with MediaExtraInfo rather than this class's name, and the string fields are
    // wrapped in single quotes, so a null prints as 'null'.
    StringBuilder result = new StringBuilder("MediaExtraInfo{");
    result
        .append("videoThumbnail='")
        .append(videoThumbnail)
        .append('\'')
        .append(", width=")
        .append(width)
        .append(", height=")
        .append(height)
        .append(", duration=")
        .append(duration)
        .append(", orientation='")
        .append(orientation)
        .append('\'')
        .append('}');
    return result.toString();
  }
}
