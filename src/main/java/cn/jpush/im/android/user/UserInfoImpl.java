/*
 * Holds a user's profile fields and relation flags on top of UserInfo. The relation values
 * (blacklist, no-disturb, friend, note name, note text) are filled lazily from UserRelationStore
 * while they still hold their unset markers, -1 or null. Avatars come in two sizes: the big file
 * lives at a path derived from avatarMediaID, and the small one is found on disk, compressed from
 * the big one, or downloaded on a TaskExecutor thread. Relation changes go to the server through
 * UserRequestHelper, and local fields change only on a success code, before the caller's callback
 * runs through CallbackUtils.
 */
package cn.jpush.im.android.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkStatus;
import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.AvatarBitmapCache;
import cn.jpush.im.android.helpers.UserRequestHelper;
import cn.jpush.im.android.storage.UserRelationStore;
import cn.jpush.im.android.task.TaskExecutor;
import cn.jpush.im.android.util.AvatarDownloader;
import cn.jpush.im.android.util.CallbackUtils;
import cn.jpush.im.android.util.FileNameUtils;
import cn.jpush.im.android.util.ImageUtils;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MediaPaths;
import cn.jpush.im.android.util.ValidationUtils;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class UserInfoImpl
  extends UserInfo
{
  /**
   * Table of 28 strings filled once by the static block below; log tags, callback messages, the
   * birthday date pattern (index 9) and the toString field labels are all read from it by index.
   */
  private static final String[] STRINGS;
  
  // Decodes the string table used by this class.
  static
  {
    String[] decoded = new String[28];
    String source = "";
    int step = -1;
    int slot = 0;
    // Each outer pass turns the current source into one string, stores it at decoded[slot], then
    // moves step and slot on by one; the first pass, with step -1, hits the default case and fills
    // slot 0.
    decodeLoop: while (true)
    {
      char[] chars = source.toCharArray();
      int length;
      int count = length = chars.length;
      int pos = 0;
      int pending;
      if (count == 1) {
        pending = 1;
      } else {
        pending = 0;
      }
      while (true)
      {
        if (pending != 0)
        {
          int next = pos;
          while (true)
          {
            char ch = chars[pos];
            int keyIndex = next % 5;
            // Each character is XORed with one of five key values, picked by its position modulo
            // 5.
            chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 109 : 14 : 20 : 67 : 71));
            next++;
            if (length != 0) {
              break;
            }
            pos = length;
          }
          pos = next;
          pending = 0;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (step)
          {
            case 0:
              decoded[slot] = value;
              source = "";
              step = 1;
              slot = 2;
              continue decodeLoop;
            case 1:
              decoded[slot] = value;
              source = "";
              step = 2;
              slot = 3;
              continue decodeLoop;
            case 2:
              decoded[slot] = value;
              source = "";
              step = 3;
              slot = 4;
              continue decodeLoop;
            case 3:
              decoded[slot] = value;
              source = "";
              step = 4;
              slot = 5;
              continue decodeLoop;
            case 4:
              decoded[slot] = value;
              source = "";
              step = 5;
              slot = 6;
              continue decodeLoop;
            case 5:
              decoded[slot] = value;
              source = "";
              step = 6;
              slot = 7;
              continue decodeLoop;
            case 6:
              decoded[slot] = value;
              source = "";
              step = 7;
              slot = 8;
              continue decodeLoop;
            case 7:
              decoded[slot] = value;
              source = "";
              step = 8;
              slot = 9;
              continue decodeLoop;
            case 8:
              decoded[slot] = value;
              source = "";
              step = 9;
              slot = 10;
              continue decodeLoop;
            case 9:
              decoded[slot] = value;
              source = "";
              step = 10;
              slot = 11;
              continue decodeLoop;
            case 10:
              decoded[slot] = value;
              source = "";
              step = 11;
              slot = 12;
              continue decodeLoop;
            case 11:
              decoded[slot] = value;
              source = "";
              step = 12;
              slot = 13;
              continue decodeLoop;
            case 12:
              decoded[slot] = value;
              source = "";
              step = 13;
              slot = 14;
              continue decodeLoop;
            case 13:
              decoded[slot] = value;
              source = "";
              step = 14;
              slot = 15;
              continue decodeLoop;
            case 14:
              decoded[slot] = value;
              source = "";
              step = 15;
              slot = 16;
              continue decodeLoop;
            case 15:
              decoded[slot] = value;
              source = "";
              step = 16;
              slot = 17;
              continue decodeLoop;
            case 16:
              decoded[slot] = value;
              source = "";
              step = 17;
              slot = 18;
              continue decodeLoop;
            case 17:
              decoded[slot] = value;
              source = "";
              step = 18;
              slot = 19;
              continue decodeLoop;
            case 18:
              decoded[slot] = value;
              source = "";
              step = 19;
              slot = 20;
              continue decodeLoop;
            case 19:
              decoded[slot] = value;
              source = "";
              step = 20;
              slot = 21;
              continue decodeLoop;
            case 20:
              decoded[slot] = value;
              slot = 22;
              source = "";
              step = 21;
              continue decodeLoop;
            case 21:
              decoded[slot] = value;
              slot = 23;
              source = "";
              step = 22;
              continue decodeLoop;
            case 22:
              decoded[slot] = value;
              slot = 24;
              source = "";
              step = 23;
              continue decodeLoop;
            case 23:
              decoded[slot] = value;
              slot = 25;
              source = "";
              step = 24;
              continue decodeLoop;
            case 24:
              decoded[slot] = value;
              slot = 26;
              source = "";
              step = 25;
              continue decodeLoop;
            case 25:
              decoded[slot] = value;
              slot = 27;
              source = "";
              step = 26;
              continue decodeLoop;
            case 26:
              decoded[slot] = value;
              // Step 26 fills the last slot, 27, and only then assigns the finished array to
              // STRINGS and leaves the loop.
              STRINGS = decoded;
              break decodeLoop;
            default:
              decoded[slot] = value;
              source = "";
              step = 0;
              slot = 1;
              continue decodeLoop;
          }
        }
        pending = 1;
      }
    }
  }
  
  /**
   * Returns the stored birthday string as is, with no parsing, unlike getBirthday.
   */
  public final String getBirthdayText()
  {
    return this.birthday;
  }
  
  /**
   * Changes only the local flag, with no server request; NoDisturbCallback calls it once the
   * server has answered.
   */
  public final void setNoDisturbValue(int noDisturb)
  {
    this.noDisturb = noDisturb;
  }
  
  public final void setUserId(long userId)
  {
    this.userID = userId;
  }
  
  /**
   * Fetches the big avatar. The checkState gate runs first, an existing local file is returned at
   * once with code 0, and an offline device gets 871310. Otherwise AvatarDownloader runs on a
   * TaskExecutor thread and reports to the callback itself.
   */
  public final void downloadAvatar(final DownloadAvatarCallback callback)
  {
    if (!CallbackUtils.checkState(STRINGS[8], callback)) {
      return;
    }
    File localFile = getLocalAvatarFile();
    if ((localFile != null) && (localFile.exists()))
    {
      CallbackUtils.doCallback(callback, 0, STRINGS[4], localFile);
      return;
    }
    if (!SdkStatus.isNetworkAvailable())
    {
      CallbackUtils.doCallback(callback, 871310, STRINGS[7]);
      return;
    }
    TaskExecutor.execute(new Callable<Object>()
    {
      @Override
      public Object call()
        throws Exception
      {
        new AvatarDownloader().downloadBigAvatar(UserInfoImpl.this, callback);
        return null;
      }
    });
  }
  
  /**
   * Copies profile fields from another instance; the three flags choose whether blacklist,
   * no-disturb and friend/note data come along. Reading those through the source's getters may
   * query UserRelationStore if the source still holds unset markers.
   */
  public final void copyFrom(UserInfoImpl paramUserInfoImpl, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo)
  {
    this.userName = paramUserInfoImpl.getUserName();
    this.userID = paramUserInfoImpl.getUserID();
    this.birthday = paramUserInfoImpl.birthday;
    // Birthday is first copied raw and then re-derived through parse and format. An empty or
    // unparsable source birthday parses to 0 and is stored as the epoch-0 date in the STRINGS[9]
    // pattern.
    setBirthday(paramUserInfoImpl.getBirthday());
    this.gender = paramUserInfoImpl.gender;
    setGender(paramUserInfoImpl.getGender());
    setAddress(paramUserInfoImpl.getAddress());
    this.avatarMediaID = paramUserInfoImpl.getAvatar();
    setNickname(paramUserInfoImpl.getNickname());
    setRegion(paramUserInfoImpl.getRegion());
    setSignature(paramUserInfoImpl.getSignature());
    setStar(paramUserInfoImpl.getStar());
    if (withBlacklist) {
      setBlacklist(paramUserInfoImpl.getBlacklist());
    }
    if (withNoDisturb) {
      this.noDisturb = paramUserInfoImpl.getNoDisturb();
    }
    if (withFriendInfo)
    {
      setNotename(paramUserInfoImpl.getNotename());
      setNoteText(paramUserInfoImpl.getNoteText());
      setFriend(paramUserInfoImpl.isFriend());
    }
  }
  
  public final void setBirthdayText(String birthday)
  {
    this.birthday = birthday;
  }
  
  /**
   * Stored as an int so that -1 can mean not loaded yet; isFriend treats only 1 as true.
   */
  public final void setFriend(boolean friend)
  {
    int i;
    if (friend) {
      i = 1;
    } else {
      i = 0;
    }
    this.isFriend = i;
  }
  
  public final String getGenderText()
  {
    return this.gender;
  }
  
  /**
   * The note name wins only when useNotename is true and it is non-empty; next comes a non-empty
   * nickname, then userName. Example: useNotename true with empty notename and nickname returns
   * userName. It reads the notename field directly, so it never triggers the store lookup.
   */
  public final String getDisplayName(boolean useNotename)
  {
    if ((TextUtils.isEmpty(this.notename)) || (!useNotename))
    {
      if (!TextUtils.isEmpty(this.nickname)) {
        return this.nickname;
      }
      return this.userName;
    }
    return this.notename;
  }
  
  public final void setGenderText(String gender)
  {
    this.gender = gender;
  }
  
  /**
   * Decodes the big avatar synchronously on the calling thread; returns null when no local file
   * exists or when BitmapFactory cannot decode it.
   */
  public final Bitmap loadAvatarBitmap()
  {
    File localFile = getLocalAvatarFile();
    Bitmap localBitmap;
    if (localFile != null) {
      localBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
    } else {
      localBitmap = null;
    }
    return localBitmap;
  }
  
  public final void setAvatarMediaId(String avatarMediaId)
  {
    this.avatarMediaID = avatarMediaId;
  }
  
  /**
   * A valid media ID is mapped to the big-avatar path; otherwise the ID itself is used as the
   * path. The file is returned only if it exists, so a null or empty ID, or a missing file, gives
   * null.
   */
  public final File getLocalAvatarFile()
  {
    String localPath = this.avatarMediaID;
    if (ValidationUtils.isValidMediaId(this.avatarMediaID)) {
      localPath = MediaPaths.getBigAvatarPath(this.avatarMediaID);
    }
    Logger.debug(STRINGS[0], STRINGS[1] + localPath);
    if (!TextUtils.isEmpty(localPath))
    {
      File localFile = new File(localPath);
      if (localFile.exists()) {
        return localFile;
      }
    }
    return null;
  }
  
  public final void setUserNameText(String userName)
  {
    this.userName = userName;
  }
  
  public final void setAppKey(String appKey)
  {
    this.appkey = appKey;
  }
  
  /**
   * With no app key set, it logs a warning and falls back to JCoreInterface's key without storing
   * it, so the warning repeats on every such call.
   */
  @Override
  public final String getAppKey()
  {
    if (this.appkey == null)
    {
      Logger.warn(STRINGS[0], STRINGS[2]);
      return JCoreInterface.getAppKey();
    }
    return this.appkey;
  }
  
  /**
   * Checks AvatarBitmapCache by avatarMediaID first. On a miss it goes through getAvatarFileAsync,
   * the small avatar, and caches the decoded result before calling back.
   */
  @Override
  public final void getAvatarBitmap(final GetAvatarBitmapCallback callback)
  {
    if (!CallbackUtils.checkState(STRINGS[3], callback)) {
      return;
    }
    Bitmap localBitmap = AvatarBitmapCache.getInstance().get(this.avatarMediaID);
    if (localBitmap == null) {
      getAvatarFileAsync(new DownloadAvatarCallback()
      {
        @Override
        public void gotResult(int responseCode, String responseMessage, File avatar)
        {
          Bitmap localBitmap;
          if (avatar != null)
          {
            localBitmap = BitmapFactory.decodeFile(avatar.getAbsolutePath());
            AvatarBitmapCache.getInstance().put(UserInfoImpl.this.avatarMediaID, localBitmap);
          }
          else
          {
            localBitmap = null;
          }
          CallbackUtils.doCallback(callback, responseCode, responseMessage, localBitmap);
        }
      });
    } else {
      CallbackUtils.doCallback(true, callback, 0, STRINGS[4], localBitmap);
    }
  }
  
  /**
   * Returns the small avatar, or null for an invalid media ID. If the small file is missing but
   * the big one exists, the big one is compressed at quality 75 under FileNameUtils' name for the
   * ID. If neither exists, a File for the missing small path is still returned, so callers must
   * check exists(), as getAvatarFileAsync does.
   */
  @Override
  public final File getAvatarFile()
  {
    String fileName = FileNameUtils.getFileName(this.avatarMediaID);
    File localFile;
    if (ValidationUtils.isValidMediaId(this.avatarMediaID))
    {
      String localPath = MediaPaths.getSmallAvatarPath(this.avatarMediaID);
      localFile = new File(localPath);
      if (!localFile.exists())
      {
        File localBigFile = getLocalAvatarFile();
        if (localBigFile != null)
        {
          String compressedPath = ImageUtils.compressToFile(localBigFile.getAbsolutePath(), new BitmapFactory.Options(), 75, fileName);
          localFile = new File(compressedPath);
        }
      }
    }
    else
    {
      localFile = null;
    }
    return localFile;
  }
  
  /**
   * The whole getAvatarFile lookup, including any compression, runs on a TaskExecutor task rather
   * than the caller's thread.
   */
  @Override
  public final void getAvatarFileAsync(final DownloadAvatarCallback callback)
  {
    if (!CallbackUtils.checkState(STRINGS[10], callback)) {
      return;
    }
    TaskExecutor.execute(new Callable<Object>()
    {
      // Four-entry table built like STRINGS but with its own key values; index 2 is the success
      // message, 1 the offline message, and 0 and 3 the debug log tag and text.
      private static final String[] CALL_STRINGS;
      
      // Decodes the string table used by this task.
      static
      {
        String[] decoded = new String[4];
        String source = "";
        int step = -1;
        int slot = 0;
        decodeLoop: while (true)
        {
          char[] chars = source.toCharArray();
          int length;
          int count = length = chars.length;
          int pos = 0;
          int pending;
          if (count == 1) {
            pending = 1;
          } else {
            pending = 0;
          }
          while (true)
          {
            if (pending != 0)
            {
              int next = pos;
              while (true)
              {
                char ch = chars[pos];
                int keyIndex = next % 5;
                chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 60 : 123 : 114 : 23 : 69));
                next++;
                if (length != 0) {
                  break;
                }
                pos = length;
              }
              pos = next;
              pending = 0;
              continue;
            }
            if (length <= pos)
            {
              String value = new String(chars).intern();
              // These nested ifs do the job of the switch in the outer class: step -1 fills slot
              // 0, steps 0, 1 and 2 fill slots 1, 2 and 3, and step 2 publishes the table.
              if (step != 0)
              {
                if (step != 1)
                {
                  if (step == 2)
                  {
                    decoded[slot] = value;
                    CALL_STRINGS = decoded;
                    break decodeLoop;
                  }
                  decoded[slot] = value;
                  source = "";
                  step = 0;
                  slot = 1;
                }
                else
                {
                  decoded[slot] = value;
                  source = "";
                  step = 2;
                  slot = 3;
                }
              }
              else
              {
                decoded[slot] = value;
                source = "";
                step = 1;
                slot = 2;
              }
              break;
            }
            pending = 1;
          }
        }
      }
      
      @Override
      public Object call()
        throws Exception
      {
        File localFile = UserInfoImpl.this.getAvatarFile();
        // A non-null File may still point to a missing small path, so existence is checked before
        // reporting success.
        if ((localFile != null) && (localFile.exists()))
        {
          CallbackUtils.doCallback(callback, 0, CALL_STRINGS[2], localFile);
        }
        else
        {
          Logger.debug(CALL_STRINGS[0], CALL_STRINGS[3]);
          if (!SdkStatus.isNetworkAvailable())
          {
            CallbackUtils.doCallback(callback, 871310, CALL_STRINGS[1]);
            return null;
          }
          // Only reached when no small file exists and none could be made from the big one.
          new AvatarDownloader().downloadSmallAvatar(UserInfoImpl.this, callback);
        }
        return null;
      }
    });
  }
  
  /**
   * Decodes the big avatar on a worker thread, without AvatarBitmapCache. With no local file, it
   * checks the network and then delegates to downloadAvatar.
   */
  @Override
  public final void getBigAvatarBitmap(final GetAvatarBitmapCallback callback)
  {
    if (!CallbackUtils.checkState(STRINGS[6], callback)) {
      return;
    }
    TaskExecutor.execute(new Callable<Object>()
    {
      private static final String[] CALL_STRINGS;
      
      // Decodes the string table used by this task.
      static
      {
        String[] decoded = new String[4];
        String source = "";
        int step = -1;
        int slot = 0;
        decodeLoop: while (true)
        {
          char[] chars = source.toCharArray();
          int length;
          int count = length = chars.length;
          int pos = 0;
          int pending;
          if (count == 1) {
            pending = 1;
          } else {
            pending = 0;
          }
          while (true)
          {
            if (pending != 0)
            {
              int next = pos;
              while (true)
              {
                char ch = chars[pos];
                int keyIndex = next % 5;
                chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 119 : 111 : 115 : 24 : 49));
                next++;
                if (length != 0) {
                  break;
                }
                pos = length;
              }
              pos = next;
              pending = 0;
              continue;
            }
            if (length <= pos)
            {
              String value = new String(chars).intern();
              if (step != 0)
              {
                if (step != 1)
                {
                  if (step == 2)
                  {
                    decoded[slot] = value;
                    CALL_STRINGS = decoded;
                    break decodeLoop;
                  }
                  decoded[slot] = value;
                  source = "";
                  step = 0;
                  slot = 1;
                }
                else
                {
                  decoded[slot] = value;
                  source = "";
                  step = 2;
                  slot = 3;
                }
              }
              else
              {
                decoded[slot] = value;
                source = "";
                step = 1;
                slot = 2;
              }
              break;
            }
            pending = 1;
          }
        }
      }
      
      @Override
      public Object call()
        throws Exception
      {
        Bitmap localBitmap = UserInfoImpl.this.loadAvatarBitmap();
        if (localBitmap == null)
        {
          Logger.debug(CALL_STRINGS[2], CALL_STRINGS[3]);
          if (!SdkStatus.isNetworkAvailable())
          {
            CallbackUtils.doCallback(callback, 871310, CALL_STRINGS[1]);
            return null;
          }
          // downloadAvatar repeats its own state, file and network checks and posts a second task
          // for the download.
          UserInfoImpl.this.downloadAvatar(new DownloadAvatarCallback()
          {
            @Override
            public void gotResult(int responseCode, String responseMessage, File avatar)
            {
              Bitmap localBitmap;
              if (avatar != null) {
                localBitmap = BitmapFactory.decodeFile(avatar.getAbsolutePath());
              } else {
                localBitmap = null;
              }
              CallbackUtils.doCallback(callback, responseCode, responseMessage, localBitmap);
            }
          });
        }
        else
        {
          CallbackUtils.doCallback(callback, 0, CALL_STRINGS[0], localBitmap);
        }
        return null;
      }
    });
  }
  
  /**
   * Parses with the STRINGS[9] pattern and returns 0 when the text is empty or unparsable. A new
   * SimpleDateFormat per call avoids sharing that class, which is not thread-safe, across threads.
   */
  @Override
  public final long getBirthday()
  {
    long localTime = 0L;
    if (!TextUtils.isEmpty(this.birthday))
    {
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(STRINGS[9]);
      try
      {
        localTime = localSimpleDateFormat.parse(this.birthday).getTime();
      }
      catch (ParseException localParseException)
      {
        localParseException.printStackTrace();
      }
    }
    return localTime;
  }
  
  @Override
  public final int getBlacklist()
  {
    // -1 marks a value not yet loaded; the first call queries the store by userID and keeps the
    // result. The query methods are static, so the getInstance() result is not used.
    if (-1 == this.blacklist)
    {
      UserRelationStore.getInstance();
      this.blacklist = UserRelationStore.queryBlacklist(this.userID);
    }
    return this.blacklist;
  }
  
  @Override
  public final int getNoDisturb()
  {
    if (-1 == this.noDisturb)
    {
      UserRelationStore.getInstance();
      this.noDisturb = UserRelationStore.queryNoDisturb(this.userID);
    }
    return this.noDisturb;
  }
  
  @Override
  public final String getNoteText()
  {
    // null means not loaded; removeFromFriendList sets "" rather than null, so a cleared note is
    // not fetched again.
    if (this.noteText == null)
    {
      UserRelationStore.getInstance();
      this.noteText = UserRelationStore.queryNoteText(this.userID);
    }
    return this.noteText;
  }
  
  @Override
  public final String getNotename()
  {
    if (this.notename == null)
    {
      UserRelationStore.getInstance();
      this.notename = UserRelationStore.queryNotename(this.userID);
    }
    return this.notename;
  }
  
  @Override
  public final boolean isFriend()
  {
    if (-1 == this.isFriend)
    {
      UserRelationStore.getInstance();
      this.isFriend = UserRelationStore.queryIsFriend(this.userID);
    }
    return 1 == this.isFriend;
  }
  
  @Override
  public final void removeFromFriendList(final BasicCallback callback)
  {
    // On code 0 it clears the friend flag and both notes locally; the caller's callback runs for
    // every response code.
    UserRequestHelper.removeFriend(SdkContext.appContext, this.userID, SdkStatus.getCurrentUid(), new BasicCallback()
    {
      @Override
      public void gotResult(int responseCode, String responseMessage)
      {
        if (responseCode == 0)
        {
          UserInfoImpl.this.isFriend = 0;
          UserInfoImpl.this.notename = "";
          UserInfoImpl.this.noteText = "";
        }
        CallbackUtils.doCallback(callback, responseCode, responseMessage);
      }
    });
  }
  
  /**
   * A non-positive value is formatted as the epoch-0 date, so the text is never left empty.
   * Example: -5 and 0 both store the same date as Date(0).
   */
  @Override
  public final void setBirthday(long birthday)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(STRINGS[9]);
    Date localDate = new Date(0L);
    if (birthday > 0L) {
      localDate = new Date(birthday);
    }
    this.birthday = localSimpleDateFormat.format(localDate);
  }
  
  @Override
  public final void setNoDisturb(int noDisturb, BasicCallback callback)
  {
    // Only 1 adds the user to no-disturb; any other value, such as 0 or 2, sends the removal
    // request.
    if (1 == noDisturb)
    {
      UserRequestHelper.addToNoDisturb(SdkContext.appContext, this.userID, SdkStatus.getCurrentUid(), new NoDisturbCallback(noDisturb, callback));
      return;
    }
    UserRequestHelper.removeFromNoDisturb(SdkContext.appContext, this.userID, SdkStatus.getCurrentUid(), new NoDisturbCallback(noDisturb, callback));
  }
  
  @Override
  public final String toString()
  {
    // Prints the raw fields, not the lazy getters, so unloaded relation values show as -1 or null.
    return STRINGS[15] + this.userID + STRINGS[14] + this.userName + '\'' + STRINGS[17] + this.nickname + '\'' + STRINGS[12] + this.notename + '\'' + STRINGS[23] + this.noteText + '\'' + STRINGS[20] + this.star + STRINGS[16] + this.blacklist + STRINGS[11] + this.noDisturb + STRINGS[13] + this.avatarMediaID + '\'' + STRINGS[21] + this.birthday + '\'' + STRINGS[19] + this.signature + '\'' + STRINGS[22] + this.gender + '\'' + STRINGS[18] + this.region + '\'' + STRINGS[26] + this.address + '\'' + STRINGS[24] + this.appkey + '\'' + STRINGS[25] + this.isFriend + '\'' + '}';
  }
  
  @Override
  public final void updateNoteName(final String noteName, final BasicCallback callback)
  {
    // An invalid note name fails with 871305 before any request is made.
    if (!ValidationUtils.isValidNoteName(noteName))
    {
      CallbackUtils.doCallback(callback, 871305, STRINGS[27]);
    }
    else
    {
      // Passing null for the note text changes only the note name on the server.
      UserRequestHelper.updateFriendNote(SdkContext.appContext, noteName, null, this.userID, SdkStatus.getCurrentUid(), new BasicCallback()
      {
        @Override
        public void gotResult(int responseCode, String responseMessage)
        {
          if (responseCode == 0) {
            UserInfoImpl.this.notename = noteName;
          }
          CallbackUtils.doCallback(callback, responseCode, responseMessage);
        }
      });
    }
  }
  
  @Override
  public final void updateNoteText(final String noteText, final BasicCallback callback)
  {
    if (!ValidationUtils.isValidNoteText(noteText))
    {
      // An invalid note text fails with 871306 without contacting the server.
      CallbackUtils.doCallback(callback, 871306, STRINGS[5]);
    }
    else
    {
      // Passing null for the note name changes only the note text.
      UserRequestHelper.updateFriendNote(SdkContext.appContext, null, noteText, this.userID, SdkStatus.getCurrentUid(), new BasicCallback()
      {
        @Override
        public void gotResult(int responseCode, String responseMessage)
        {
          if (responseCode == 0) {
            UserInfoImpl.this.noteText = noteText;
          }
          CallbackUtils.doCallback(callback, responseCode, responseMessage);
        }
      });
    }
  }
  
  /**
   * Carries the requested flag into the server response. Besides 0, it also accepts 831001 when
   * adding and 832001 when removing as grounds to set the local value, and passes the original
   * code to the caller unchanged.
   */
  private final class NoDisturbCallback
    extends BasicCallback
  {
    private int noDisturbFlag;
    private BasicCallback callback;
    
    public NoDisturbCallback(int noDisturbFlag, BasicCallback callback)
    {
      this.noDisturbFlag = noDisturbFlag;
      this.callback = callback;
    }
    
    @Override
    public void gotResult(int responseCode, String responseMessage)
    {
      if (1 == this.noDisturbFlag)
      {
        if ((responseCode == 0) || (831001 == responseCode)) {
          UserInfoImpl.this.setNoDisturbValue(1);
        }
      }
      else if ((responseCode == 0) || (832001 == responseCode))
      {
        UserInfoImpl.this.setNoDisturbValue(0);
      }
      CallbackUtils.doCallback(this.callback, responseCode, responseMessage);
    }
  }
}
