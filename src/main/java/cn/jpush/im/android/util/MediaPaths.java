/*
 * Maps a media ID to a file under the app's files directory and keeps only the ID's last path
 * segment.
 */
package cn.jpush.im.android.util;

import cn.jpush.im.android.SdkContext;

import java.io.File;

// Avatars live in the app's files directory, the originals under avatar/big, the thumbnails under avatar/small.
public final class MediaPaths
{
  public static String getBigAvatarPath(String mediaId)
  {
    return getAvatarPath("big", mediaId);
  }
  
  public static String getSmallAvatarPath(String mediaId)
  {
    return getAvatarPath("small", mediaId);
  }
  
  private static String getAvatarPath(String size, String mediaId)
  {
    // Needs SdkContext.appContext set; "avatar/1-bob.png" maps to <files>/avatar/small/1-bob.png
    // or <files>/avatar/big/1-bob.png.
    return new File(SdkContext.appContext.getFilesDir(), "avatar/" + size + "/" + FileNameUtils.getFileName(mediaId)).getAbsolutePath();
  }
}
