/*
 * Holds the Context and server address that storage, paths and requests read each time they need
 * them.
 */
package cn.jpush.im.android;

import android.content.Context;

public final class SdkContext
{
  // The app's Context, set where the app starts the SDK.
  public static volatile Context appContext;
  // Address of the messaging server, such as "http://host:port".
  public static volatile String serverAddress;
}
