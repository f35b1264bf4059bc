/*
 * Exercises avatar handling on UserInfoImpl end to end: local file lookup, thumbnail making,
 * downloads, error codes and bitmap caching. Each test gives a FRIEND user an avatar uploaded to
 * the test server and works with the real MediaPaths locations.
 */
package cn.jpush.im.android.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.SdkStatus;
import cn.jpush.im.android.util.AvatarDownloader;
import cn.jpush.im.android.util.CallbackUtils;
import cn.jpush.im.android.util.MediaPaths;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class AvatarTest
  extends SdkTestBase
{
  /**
   * Encodes a blank bitmap of the given size as PNG; equal sizes give equal bytes, which the
   * download test compares against.
   */
  static byte[] picture(int width, int height)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }
  
  static File write(String path, byte[] data)
    throws Exception
  {
    File file = new File(path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), data);
    return file;
  }
  
  UserInfoImpl userWithAvatar(int width, int height)
  {
    UserInfoImpl user = user(FRIEND);
    user.setAvatarMediaId(this.server.putMedia("bob.png", picture(width, height)));
    return user;
  }
  
  @Test
  public void localAvatarIsTheOriginalOrALocalPath()
    throws Exception
  {
    UserInfoImpl user = userWithAvatar(30, 20);
    assertNull(user.getLocalAvatarFile());
    File original = write(MediaPaths.getBigAvatarPath(user.getAvatar()), picture(30, 20));
    assertEquals(original, user.getLocalAvatarFile());
    assertEquals(30, user.loadAvatarBitmap().getWidth());
    File local = write(SdkContext.appContext.getCacheDir() + "/me.png", picture(10, 10));
    // A local path as avatar is returned as is by getLocalAvatarFile, while getAvatarFile gives
    // null for it.
    user.setAvatarMediaId(local.getPath());
    assertEquals(local, user.getLocalAvatarFile());
    assertNull(user.getAvatarFile());
  }
  
  @Test
  public void thumbnailIsMadeFromTheOriginal()
    throws Exception
  {
    UserInfoImpl user = userWithAvatar(800, 600);
    write(MediaPaths.getBigAvatarPath(user.getAvatar()), picture(800, 600));
    File thumbnail = user.getAvatarFile();
    assertEquals(MediaPaths.getSmallAvatarPath(user.getAvatar()), thumbnail.getPath());
    // The thumbnail must be narrower than the 800-pixel original; sampling as in ImageUtils would
    // give about 200.
    assertTrue(BitmapFactory.decodeFile(thumbnail.getPath()).getWidth() < 800);
    long made = thumbnail.lastModified();
    // An unchanged modification time shows that the second call reuses the thumbnail instead of
    // rewriting it.
    assertEquals(made, user.getAvatarFile().lastModified());
  }
  
  @Test
  public void avatarFilesAreDownloadedWhenAbsent()
    throws Exception
  {
    UserInfoImpl user = userWithAvatar(40, 40);
    user.getAvatarFileAsync(download());
    File small = (File) await()[2];
    assertEquals(MediaPaths.getSmallAvatarPath(user.getAvatar()), small.getPath());
    user.downloadAvatar(download());
    File big = (File) await()[2];
    assertArrayEquals(picture(40, 40), Files.readAllBytes(big.toPath()));
    // An ID that was never uploaded: the download fails and leaves no local file.
    user.setAvatarMediaId("avatar/0-none.png");
    user.downloadAvatar(download());
    assertEquals(AvatarDownloader.ERROR_DOWNLOAD_FAILED, await()[0]);
    assertNull(user.getLocalAvatarFile());
    ConnectivityManager manager = (ConnectivityManager) SdkContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(null);
    user.getAvatarFileAsync(download());
    // With no active network, both calls answer 871310.
    assertEquals(871310, await()[0]);
    user.downloadAvatar(download());
    assertEquals(871310, await()[0]);
    SdkStatus.setCurrentUid(0L);
    user.downloadAvatar(download());
    // The network is still off here, so getting ERROR_SDK_NOT_READY shows that the login check
    // runs before the network check.
    assertEquals(CallbackUtils.ERROR_SDK_NOT_READY, await()[0]);
  }
  
  @Test
  public void avatarBitmapsAreDecodedAndCached()
    throws Exception
  {
    UserInfoImpl user = userWithAvatar(50, 30);
    user.getBigAvatarBitmap(bitmap());
    assertEquals(50, ((Bitmap) await()[2]).getWidth());
    user.getAvatarBitmap(bitmap());
    Bitmap first = (Bitmap) await()[2];
    // 50x30 is smaller than THUMBNAIL_SIZE on both sides, so the small bitmap keeps its 30-pixel
    // height.
    assertEquals(30, first.getHeight());
    this.server.stop();
    new File(MediaPaths.getSmallAvatarPath(user.getAvatar())).delete();
    user.getAvatarBitmap(bitmap());
    // With the server stopped and the thumbnail deleted, only AvatarBitmapCache can supply the
    // same Bitmap object.
    assertSame(first, await()[2]);
  }
}
