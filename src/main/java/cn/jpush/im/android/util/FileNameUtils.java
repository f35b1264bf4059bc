/*
 * Takes the last slash-separated part of a media ID, so "avatar/1-me.png" gives "1-me.png" and
 * text with no slash comes back whole.
 */
package cn.jpush.im.android.util;

public final class FileNameUtils
{
  public static String getFileName(String mediaId)
  {
    if (mediaId == null) {
      return null;
    }
    return mediaId.substring(mediaId.lastIndexOf('/') + 1);
  }
}
