/*
 * Shared setup for the SDK tests: each test gets a new MessagingServer, points SdkContext at the
 * Robolectric application and that server, and logs in ME. The callback factories all store their
 * arguments in one slot that await polls. A test therefore makes one call and awaits it before
 * making the next.
 */
package cn.jpush.im.android.user;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.SdkStatus;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import server.MessagingServer;

// Sets the SDK up as an app does, against a fresh server stand-in, and waits for callbacks.
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase
{
  /**
   * User IDs for the test parties; ME is the logged-in user.
   */
  static final long ME = 1001L;
  static final long FRIEND = 1002L;
  static final long STRANGER = 1003L;
  MessagingServer server;
  /**
   * Holds the latest callback's arguments; await clears it, so an answer is never read twice.
   */
  private final AtomicReference<Object[]> answer = new AtomicReference<>();
  
  @Before
  public void startSdk()
    throws Exception
  {
    this.server = new MessagingServer();
    SdkContext.appContext = RuntimeEnvironment.getApplication();
    SdkContext.serverAddress = this.server.getAddress();
    // A nonzero uid lets CallbackUtils.checkState pass.
    SdkStatus.setCurrentUid(ME);
  }
  
  @After
  public void stopServer()
  {
    this.server.stop();
  }
  
  static UserInfoImpl user(long uid)
  {
    UserInfoImpl localUser = new UserInfoImpl();
    localUser.setUserId(uid);
    return localUser;
  }
  
  BasicCallback basic()
  {
    return new BasicCallback()
    {
      @Override
      public void gotResult(int code, String message)
      {
        SdkTestBase.this.answer.set(new Object[] { code, message });
      }
    };
  }
  
  DownloadAvatarCallback download()
  {
    return new DownloadAvatarCallback()
    {
      @Override
      public void gotResult(int code, String message, File file)
      {
        SdkTestBase.this.answer.set(new Object[] { code, message, file });
      }
    };
  }
  
  GetAvatarBitmapCallback bitmap()
  {
    return new GetAvatarBitmapCallback()
    {
      @Override
      public void gotResult(int code, String message, Bitmap bitmap)
      {
        SdkTestBase.this.answer.set(new Object[] { code, message, bitmap });
      }
    };
  }
  
  // Runs the main looper until the last callback answers: { code, message, File or Bitmap }.
  Object[] await()
    throws InterruptedException
  {
    // Idling the main looper runs posted callbacks, while the sleep gives pool threads time; after
    // 1000 rounds, about 10 seconds, it gives up and returns null.
    for (int i = 0; (i < 1000) && (this.answer.get() == null); i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return this.answer.getAndSet(null);
  }
}
