/*
 * Checks UserInfoImpl's plain behaviour: copying, display names, gender text, the app key fallback
 * and loading relations from UserRelationStore.
 */
package cn.jpush.im.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.storage.UserRelationStore;

import org.junit.Test;

public class UserInfoImplTest
  extends SdkTestBase
{
  @Test
  public void copyFromCopiesProfileAndFlaggedRelations()
  {
    UserInfoImpl source = user(FRIEND);
    source.setUserNameText("bob");
    source.setNickname("Bobby");
    source.setSignature("hi");
    source.setRegion("north");
    source.setAddress("1 road");
    source.setStar(1);
    source.setAvatarMediaId("avatar/1-bob.png");
    source.setGender(UserInfo.Gender.male);
    source.setBlacklist(1);
    source.setNoDisturbValue(1);
    source.setNotename("B");
    source.setNoteText("met at work");
    source.setFriend(true);
    UserInfoImpl copy = new UserInfoImpl();
    // The flags gate, in order, the blacklist, the no-disturb value, and the notes together with
    // the friend flag, as the assertions below show.
    copy.copyFrom(source, true, false, true);
    assertEquals(FRIEND, copy.getUserID());
    assertEquals("bob", copy.getUserName());
    assertEquals("Bobby", copy.getNickname());
    assertEquals("hi", copy.getSignature());
    assertEquals("north", copy.getRegion());
    assertEquals("1 road", copy.getAddress());
    assertEquals(1, copy.getStar());
    assertEquals("avatar/1-bob.png", copy.getAvatar());
    assertEquals(UserInfo.Gender.male, copy.getGender());
    assertEquals(1, copy.getBlacklist());
    assertEquals(0, copy.getNoDisturb());
    assertEquals("B", copy.getNotename());
    assertEquals("met at work", copy.getNoteText());
    assertTrue(copy.isFriend());
    // A fresh copy with the opposite flags: relations left out read as 0, empty text or false.
    copy = new UserInfoImpl();
    copy.copyFrom(source, false, true, false);
    assertEquals(0, copy.getBlacklist());
    assertEquals(1, copy.getNoDisturb());
    assertEquals("", copy.getNotename());
    assertFalse(copy.isFriend());
  }
  
  @Test
  public void displayNamePrefersNoteNameThenNicknameThenUserName()
  {
    UserInfoImpl user = user(FRIEND);
    user.setUserNameText("bob");
    assertEquals("bob", user.getDisplayName(true));
    user.setNickname("Bobby");
    assertEquals("Bobby", user.getDisplayName(true));
    user.setNotename("B");
    assertEquals("B", user.getDisplayName(true));
    // false leaves out the note name and falls back to the nickname.
    assertEquals("Bobby", user.getDisplayName(false));
  }
  
  @Test
  public void genderIsReadFromItsText()
  {
    UserInfoImpl user = user(FRIEND);
    // With no gender text set, the gender is unknown.
    assertEquals(UserInfo.Gender.unknown, user.getGender());
    user.setGenderText("female");
    assertEquals(UserInfo.Gender.female, user.getGender());
    user.setGender(UserInfo.Gender.male);
    assertEquals("male", user.getGenderText());
  }
  
  @Test
  public void appKeyFallsBackToTheApps()
  {
    // The app key comes from this system property when the user has none; it is cleared at the end
    // so other tests don't inherit it.
    System.setProperty("jcore.appkey", "app-key");
    UserInfoImpl user = user(FRIEND);
    assertEquals("app-key", user.getAppKey());
    user.setAppKey("own-key");
    assertEquals("own-key", user.getAppKey());
    System.clearProperty("jcore.appkey");
  }
  
  @Test
  public void relationsAreLoadedFromTheStoreOnce()
  {
    ContentValues row = new ContentValues();
    row.put(UserRelationStore.IS_FRIEND, 1);
    row.put(UserRelationStore.BLACKLIST, 1);
    row.put(UserRelationStore.NO_DISTURB, 1);
    row.put(UserRelationStore.NOTENAME, "B");
    row.put(UserRelationStore.NOTE_TEXT, "met at work");
    // Writes the store row before the user is made, so the first reads load it.
    UserRelationStore.update(FRIEND, row);
    UserInfoImpl user = user(FRIEND);
    assertTrue(user.isFriend());
    assertEquals(1, user.getBlacklist());
    assertEquals(1, user.getNoDisturb());
    assertEquals("B", user.getNotename());
    assertEquals("met at work", user.getNoteText());
    row.put(UserRelationStore.NOTENAME, "Bob");
    UserRelationStore.update(FRIEND, row);
    // The note name stays "B" after the store changed, so values are loaded once and then kept on
    // the object.
    assertEquals("B", user.getNotename());
    user.setFriend(false);
    // Setters change only the object's values, which the getters then return.
    user.setNoDisturbValue(0);
    assertFalse(user.isFriend());
    assertEquals(0, user.getNoDisturb());
    UserInfoImpl stranger = user(STRANGER);
    // A user with no row reads as not a friend and with empty note text.
    assertFalse(stranger.isFriend());
    assertEquals("", stranger.getNoteText());
  }
}
