/*
 * Answers the SDK's two readiness questions: whether an active network is connected, and which
 * user is logged in, where a uid of 0 means nobody is.
 */
package cn.jpush.im.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SdkStatus
{
  /**
   * Written by setCurrentUid and also read from pool threads; volatile makes a new value visible
   * to them at once.
   */
  private static volatile long currentUid;
  
  public static boolean isNetworkAvailable()
  {
    Context localContext = SdkContext.appContext;
    if (localContext == null) {
      return false;
    }
    ConnectivityManager localManager = (ConnectivityManager) localContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo localInfo = localManager.getActiveNetworkInfo();
    return (localInfo != null) && (localInfo.isConnected());
  }
  
  public static long getCurrentUid()
  {
    return currentUid;
  }
  
  public static void setCurrentUid(long uid)
  {
    currentUid = uid;
  }
}
