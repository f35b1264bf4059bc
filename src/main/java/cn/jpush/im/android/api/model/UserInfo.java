/*
 * Base profile of a user. Its profile fields are plain values with getters and setters, and
 * subclasses carry out the avatar and relation operations against storage and the server. Relation
 * fields act as caches whose unloaded state is -1 or null. The setters here change only this
 * object, never the relation store or the server.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

public abstract class UserInfo
{
  protected long userID;
  protected String userName;
  protected String nickname;
  protected String avatarMediaID;
  protected String birthday;
  protected String signature;
  protected String gender;
  protected String region;
  protected String address;
  protected String appkey;
  protected int star;
  // Relations: -1 and null are not loaded from the relation store yet.
  protected int blacklist = -1;
  protected int noDisturb = -1;
  protected int isFriend = -1;
  protected String notename;
  protected String noteText;
  
  public enum Gender
  {
    male, female, unknown
  }
  
  public String getUserName()
  {
    return this.userName;
  }
  
  public long getUserID()
  {
    return this.userID;
  }
  
  public String getNickname()
  {
    return this.nickname;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }
  
  public String getSignature()
  {
    return this.signature;
  }
  
  public void setSignature(String signature)
  {
    this.signature = signature;
  }
  
  public String getRegion()
  {
    return this.region;
  }
  
  public void setRegion(String region)
  {
    this.region = region;
  }
  
  public String getAddress()
  {
    return this.address;
  }
  
  public void setAddress(String address)
  {
    this.address = address;
  }
  
  public int getStar()
  {
    return this.star;
  }
  
  public void setStar(int star)
  {
    this.star = star;
  }
  
  /**
   * Returns the avatar's media ID as stored, with no download or path lookup; MediaPaths and
   * AvatarDownloader turn it into files.
   */
  public String getAvatar()
  {
    return this.avatarMediaID;
  }
  
  /**
   * Sets only this object's cached value; the relation store and the server keep theirs.
   */
  public void setBlacklist(int blacklist)
  {
    this.blacklist = blacklist;
  }
  
  public void setNotename(String notename)
  {
    this.notename = notename;
  }
  
  public void setNoteText(String noteText)
  {
    this.noteText = noteText;
  }
  
  /**
   * Matches the stored text against the enum names; null or any other text, such as "Male", gives
   * unknown, since the match is case-sensitive.
   */
  public Gender getGender()
  {
    for (Gender localGender : Gender.values()) {
      if (localGender.name().equals(this.gender)) {
        return localGender;
      }
    }
    return Gender.unknown;
  }
  
  /**
   * Stores the enum name as text so getGender can read it back; a null gender throws
   * NullPointerException.
   */
  public void setGender(Gender gender)
  {
    this.gender = gender.name();
  }
  
  public abstract String getAppKey();
  
  public abstract void getAvatarBitmap(GetAvatarBitmapCallback callback);
  
  public abstract File getAvatarFile();
  
  public abstract void getAvatarFileAsync(DownloadAvatarCallback callback);
  
  public abstract void getBigAvatarBitmap(GetAvatarBitmapCallback callback);
  
  public abstract long getBirthday();
  
  public abstract int getBlacklist();
  
  public abstract int getNoDisturb();
  
  public abstract String getNoteText();
  
  public abstract String getNotename();
  
  public abstract boolean isFriend();
  
  public abstract void removeFromFriendList(BasicCallback callback);
  
  public abstract void setBirthday(long birthday);
  
  public abstract void setNoDisturb(int noDisturb, BasicCallback callback);
  
  public abstract void updateNoteName(String noteName, BasicCallback callback);
  
  public abstract void updateNoteText(String noteText, BasicCallback callback);
}
