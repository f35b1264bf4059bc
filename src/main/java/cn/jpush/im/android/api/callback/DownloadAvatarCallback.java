/*
 * Receives the outcome of fetching an avatar file; code 0 comes with the file.
 */
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadAvatarCallback
{
  public abstract void gotResult(int responseCode, String responseMessage, File avatar);
}
