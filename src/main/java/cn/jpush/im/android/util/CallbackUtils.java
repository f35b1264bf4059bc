/*
 * Delivers results to the SDK's three callback types, on the main thread by default. It also
 * guards API calls that need a Context and a logged-in user.
 */
package cn.jpush.im.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.SdkStatus;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

public final class CallbackUtils
{
  public static final int ERROR_SDK_NOT_READY = 871300;
  
  // False, after calling back with ERROR_SDK_NOT_READY, when the SDK has no Context or nobody is logged in.
  public static boolean checkState(String method, Object callback)
  {
    if ((SdkContext.appContext == null) || (SdkStatus.getCurrentUid() == 0L))
    {
      String localMessage = "sdk is not set up or no user is logged in";
      Logger.warn(method, localMessage);
      // The failure goes through the main-thread path, so it arrives after checkState has already
      // returned false.
      doCallback(callback, ERROR_SDK_NOT_READY, localMessage);
      return false;
    }
    return true;
  }
  
  public static void doCallback(Object callback, int code, String message, Object... params)
  {
    doCallback(false, callback, code, message, params);
  }
  
  // Calls back on this thread when direct, else on the app's main thread.
  public static void doCallback(boolean direct, final Object callback, final int code, final String message, Object... params)
  {
    if (callback == null) {
      return;
    }
    // Only the first extra parameter is used: a File for DownloadAvatarCallback, a Bitmap for
    // GetAvatarBitmapCallback, and nothing for BasicCallback; an absent one is passed as null.
    final Object param = params.length > 0 ? params[0] : null;
    Runnable localRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        // A callback of any other type is skipped without notice.
        if (callback instanceof BasicCallback) {
          ((BasicCallback) callback).gotResult(code, message);
        } else if (callback instanceof DownloadAvatarCallback) {
          ((DownloadAvatarCallback) callback).gotResult(code, message, (File) param);
        } else if (callback instanceof GetAvatarBitmapCallback) {
          ((GetAvatarBitmapCallback) callback).gotResult(code, message, (Bitmap) param);
        }
      }
    };
    if (direct) {
      localRunnable.run();
    } else {
      // The callback is posted even from the main thread, so it never runs before doCallback
      // returns; tests must run the main looper to see it.
      new Handler(Looper.getMainLooper()).post(localRunnable);
    }
  }
}
