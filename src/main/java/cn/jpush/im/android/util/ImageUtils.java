/*
 * Makes avatar thumbnails by decoding a source image at a reduced sample size and writing it as
 * JPEG to the small-avatar path.
 */
package cn.jpush.im.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils
{
  public static final int THUMBNAIL_SIZE = 200;
  
  // Writes a thumbnail of srcPath, at most about THUMBNAIL_SIZE pixels a side, as the small avatar fileName; returns its path.
  public static String compressToFile(String srcPath, BitmapFactory.Options options, int quality, String fileName)
  {
    // The first decode reads only the width and height into options, and the caller's object keeps
    // these changes afterwards.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(srcPath, options);
    options.inJustDecodeBounds = false;
    // The longest side divided by THUMBNAIL_SIZE: 800x600 gives 4, about 200x150; 150x100 gives 0,
    // raised to 1, so small images decode whole.
    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
    Bitmap localBitmap = BitmapFactory.decodeFile(srcPath, options);
    File localFile = new File(MediaPaths.getSmallAvatarPath(fileName));
    if (localBitmap != null)
    {
      localFile.getParentFile().mkdirs();
      try (FileOutputStream localOut = new FileOutputStream(localFile))
      {
        localBitmap.compress(Bitmap.CompressFormat.JPEG, quality, localOut);
      }
      catch (IOException localIOException)
      {
        Logger.warn("ImageUtils", "thumbnail not written: " + localIOException);
        localFile.delete();
      }
    }
    // The path is returned even when no bitmap was decoded, or when the write failed and the file
    // was deleted.
    return localFile.getAbsolutePath();
  }
}
