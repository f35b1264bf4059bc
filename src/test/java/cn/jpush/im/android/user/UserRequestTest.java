package cn.jpush.im.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.helpers.UserRequestHelper;

import org.junit.Test;

import server.MessagingServer;

public class UserRequestTest
  extends SdkTestBase
{
  @Test
  public void removeFromFriendListEndsTheFriendship()
    throws Exception
  {
    // The friendship must exist on the server, or its remove_friend answers NOT_FRIEND.
    this.server.addFriends(ME, FRIEND);
    UserInfoImpl friend = user(FRIEND);
    friend.setFriend(true);
    friend.setNotename("B");
    friend.removeFromFriendList(basic());
    assertEquals(0, await()[0]);
    assertFalse(friend.isFriend());
    assertEquals("", friend.getNotename());
    assertFalse(user(FRIEND).isFriend());
    friend.setFriend(true);
    friend.removeFromFriendList(basic());
    assertEquals(MessagingServer.NOT_FRIEND, await()[0]);
    assertTrue(friend.isFriend());
  }
  
  @Test
  public void noDisturbIsSetAlsoWhenAlreadySo()
    throws Exception
  {
    UserInfoImpl user = user(STRANGER);
    for (int value : new int[] { 1, 0 })
    {
      user.setNoDisturb(value, basic());
      assertEquals(0, await()[0]);
      assertEquals(value, user.getNoDisturb());
      assertEquals(value, user(STRANGER).getNoDisturb());
      user.setNoDisturbValue(1 - value);
      user.setNoDisturb(value, basic());
      assertEquals(value == 1 ? MessagingServer.ALREADY_NO_DISTURB : MessagingServer.NOT_NO_DISTURB, await()[0]);
      assertEquals(value, user.getNoDisturb());
    }
  }
  
  @Test
  public void notesAreSetOnlyWhenValid()
    throws Exception
  {
    this.server.addFriends(ME, FRIEND);
    UserInfoImpl friend = user(FRIEND);
    friend.updateNoteName("Bob", basic());
    assertEquals(0, await()[0]);
    friend.updateNoteText("met at work", basic());
    assertEquals(0, await()[0]);
    assertEquals("Bob", friend.getNotename());
    assertEquals("met at work", this.server.getNote(ME, FRIEND, "noteText"));
    UserInfoImpl anew = user(FRIEND);
    assertEquals("Bob", anew.getNotename());
    assertEquals("met at work", anew.getNoteText());
    friend.updateNoteName(null, basic());
    assertEquals(871305, await()[0]);
    friend.updateNoteText(new String(new char[251]), basic());
    assertEquals(871306, await()[0]);
    assertEquals("Bob", this.server.getNote(ME, FRIEND, "noteName"));
    // STRANGER is never made a friend, so no note is stored for it.
    user(STRANGER).updateNoteName("Eve", basic());
    assertEquals(MessagingServer.NOT_FRIEND, await()[0]);
    assertNull(this.server.getNote(ME, STRANGER, "noteName"));
  }
  
  @Test
  public void unreachableServerIsAnError()
    throws Exception
  {
    // Once the server is stopped the request cannot be answered at all, and it fails with the
    // SDK's own request-failed code rather than a server code.
    this.server.stop();
    user(FRIEND).setNoDisturb(1, basic());
    assertEquals(UserRequestHelper.ERROR_REQUEST_FAILED, await()[0]);
  }
}
