// Stand-in for the core push library's JCoreInterface, which is not served
// anywhere: it only answers the app key that the app is set up with, read from
// the system property "jcore.appkey" (null when none).
package cn.jiguang.api;

public final class JCoreInterface
{
  public static String getAppKey()
  {
    return System.getProperty("jcore.appkey");
  }
}
