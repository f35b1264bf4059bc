/*
 * Downloads an avatar's media to its big or small local path and calls back on the main thread
 * with the file or ERROR_DOWNLOAD_FAILED. The network work runs on the calling thread.
 */
package cn.jpush.im.android.util;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Fetches a user's avatar from the server's /media/ path into the app's files.
public final class AvatarDownloader
{
  public static final int ERROR_DOWNLOAD_FAILED = 871312;
  
  public void downloadBigAvatar(UserInfo user, DownloadAvatarCallback callback)
  {
    download(user, true, callback);
  }
  
  public void downloadSmallAvatar(UserInfo user, DownloadAvatarCallback callback)
  {
    download(user, false, callback);
  }
  
  private void download(UserInfo user, boolean big, DownloadAvatarCallback callback)
  {
    // A missing or malformed media ID, such as a local file path, fails at once without a request.
    String localMediaId = user.getAvatar();
    if (!ValidationUtils.isValidMediaId(localMediaId))
    {
      CallbackUtils.doCallback(callback, ERROR_DOWNLOAD_FAILED, "user has no avatar");
      return;
    }
    File localFile = new File(big ? MediaPaths.getBigAvatarPath(localMediaId) : MediaPaths.getSmallAvatarPath(localMediaId));
    // Bytes land in a .part file first, so the final path only ever receives a complete download.
    File localPart = new File(localFile.getPath() + ".part");
    try
    {
      // Big and small fetch the same URL; only the destination file differs.
      HttpURLConnection localConnection = (HttpURLConnection) new URL(SdkContext.serverAddress + "/media/" + localMediaId).openConnection();
      localConnection.setConnectTimeout(10000);
      localConnection.setReadTimeout(10000);
      // Any status but 200 becomes an IOException, so it takes the same failure path.
      if (localConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("server answered " + localConnection.getResponseCode());
      }
      localFile.getParentFile().mkdirs();
      try (InputStream localIn = localConnection.getInputStream())
      {
        Files.copy(localIn, localPart.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      // REPLACE_EXISTING lets a repeat download overwrite an earlier file.
      Files.move(localPart.toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException localIOException)
    {
      // Removes any partial bytes; the final file is left as it was.
      localPart.delete();
      CallbackUtils.doCallback(callback, ERROR_DOWNLOAD_FAILED, "avatar download failed: " + localIOException);
      return;
    }
    CallbackUtils.doCallback(callback, 0, "", localFile);
  }
}
