/*
 * Sets up the SDK against a local MessagingServer and takes one UserInfoImpl through note,
 * no-disturb, avatar, copy and friend-removal calls, printing each outcome. Every asynchronous
 * call reports through a callback that writes its result into the shared answer field. await()
 * runs the main looper until that field is set and then clears it. Because there is only one
 * field, each request must be followed by exactly one await() before the next request starts, or
 * answers would be mixed up or lost.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.SdkStatus;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.api.BasicCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import server.MessagingServer;

// The library's start, as an app sets it up, against the server stand-in; prints what a few calls give.
@RunWith(RobolectricTestRunner.class)
public class Example
{
  /**
   * This is null while no answer is pending. It is volatile so that a callback's write is seen by
   * await()'s loop.
   */
  private volatile String answer;
  private final BasicCallback printed = new BasicCallback()
  {
    @Override
    public void gotResult(int code, String message)
    {
      Example.this.answer = code + " " + message;
    }
  };
  
  private final GetAvatarBitmapCallback bitmapPrinted = new GetAvatarBitmapCallback()
  {
    @Override
    public void gotResult(int code, String message, Bitmap bitmap)
    {
      // Printing the size lets the 64x48 picture put into the server be recognised in the decoded
      // bitmap.
      Example.this.answer = code + " " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }
  };
  
  @Test
  public void run()
    throws Exception
  {
    MessagingServer server = new MessagingServer();
    // Users 1001 (the current user, set below) and 1002 (bob) are made friends, so note updates
    // and the removal succeed.
    server.addFriends(1001L, 1002L);
    ByteArrayOutputStream picture = new ByteArrayOutputStream();
    // The PNG bytes are kept by the server under the returned media ID and served from /media/ for
    // the avatar calls.
    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
    String mediaId = server.putMedia("bob.png", picture.toByteArray());
    
    // The application context, the server address and the current user are all set before any
    // UserInfoImpl request is made.
    SdkContext.appContext = RuntimeEnvironment.getApplication();
    SdkContext.serverAddress = server.getAddress();
    SdkStatus.setCurrentUid(1001L);
    
    UserInfoImpl bob = new UserInfoImpl();
    bob.setUserId(1002L);
    bob.setUserNameText("bob");
    bob.setNickname("Bobby");
    bob.setAvatarMediaId(mediaId);
    // The display name is printed before and after the note name is set, so the effect of the note
    // is visible.
    System.out.println("display name: " + bob.getDisplayName(true));
    bob.updateNoteName("Bob", this.printed);
    System.out.println("note name: " + await() + " -> " + bob.getDisplayName(true));
    bob.updateNoteText("met at work", this.printed);
    System.out.println("note text: " + await() + " -> " + bob.getNoteText());
    // A value of 1 asks the server to add 1002 to 1001's no-disturb list.
    bob.setNoDisturb(1, this.printed);
    System.out.println("no-disturb: " + await() + " -> " + bob.getNoDisturb());
    bob.downloadAvatar(new DownloadAvatarCallback()
    {
      @Override
      public void gotResult(int code, String message, File avatar)
      {
        Example.this.answer = code + " " + avatar;
      }
    });
    System.out.println("avatar: " + await());
    System.out.println("thumbnail: " + bob.getAvatarFile() + ", local: " + bob.getLocalAvatarFile());
    bob.getAvatarBitmap(this.bitmapPrinted);
    System.out.println("avatar bitmap: " + await());
    bob.getBigAvatarBitmap(this.bitmapPrinted);
    System.out.println("big avatar bitmap: " + await());
    bob.setGenderText("male");
    System.setProperty("jcore.appkey", "example-app-key");
    UserInfoImpl copy = new UserInfoImpl();
    copy.copyFrom(bob, true, true, true);
    System.out.println("gender: " + bob.getGender() + ", app key: " + bob.getAppKey() + ", copy: " + copy.getDisplayName(true));
    // Besides ending the friendship in both directions, the server also deletes every note that
    // 1001 keeps on 1002.
    bob.removeFromFriendList(this.printed);
    System.out.println("remove friend: " + await() + " -> friend " + bob.isFriend());
    // This object is given only the uid, so the values it prints were not set on it directly.
    UserInfoImpl anew = new UserInfoImpl();
    anew.setUserId(1002L);
    System.out.println("read anew from the store: friend " + anew.isFriend() + ", no-disturb " + anew.getNoDisturb() + ", blacklist " + anew.getBlacklist() + ", note name '" + anew.getNotename() + "'");
    System.out.println(bob);
    // Stopping the server frees its loopback port.
    server.stop();
  }
  
  // Callbacks arrive on the main thread: run its looper until one has answered.
  private String await()
    throws InterruptedException
  {
    // Each pass runs the tasks queued on the main looper, where callbacks arrive, and then sleeps
    // briefly instead of spinning while the answer is still on its way.
    while (this.answer == null)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    String localAnswer = this.answer;
    // The field is cleared so that the next await() waits for a new answer instead of returning
    // this one again.
    this.answer = null;
    return localAnswer;
  }
}
