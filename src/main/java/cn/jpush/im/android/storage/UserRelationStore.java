/*
 * Keeps each user's friend, blacklist, no-disturb and note values in a SQLite table keyed by uid.
 * All reads and writes go through static methods that fetch the shared helper, so callers only
 * need SdkContext.appContext set. A user without a row reads as 0 or empty text, the same values
 * as the table defaults.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.SdkContext;

// The local store of a user's relations: one row per user ID.
public final class UserRelationStore
  extends SQLiteOpenHelper
{
  /**
   * These constants must match the column names in onCreate, because callers use them as
   * ContentValues keys.
   */
  public static final String TABLE = "user_relation";
  public static final String IS_FRIEND = "is_friend";
  public static final String BLACKLIST = "blacklist";
  public static final String NO_DISTURB = "no_disturb";
  public static final String NOTENAME = "notename";
  public static final String NOTE_TEXT = "note_text";
  private static UserRelationStore instance;
  private final Context context;
  
  private UserRelationStore(Context context)
  {
    super(context, "user_relation.db", null, 1);
    this.context = context;
  }
  
  // One store for the app's Context, opened on first use; a new Context gets its own.
  public static synchronized UserRelationStore getInstance()
  {
    // Compares Context identity: when SdkContext.appContext points at a different object, the old
    // helper is closed and a new one is opened on it.
    if ((instance == null) || (instance.context != SdkContext.appContext))
    {
      if (instance != null) {
        instance.close();
      }
      instance = new UserRelationStore(SdkContext.appContext);
    }
    return instance;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // The defaults let update insert a row with only the changed columns, such as just no_disturb
    // = 1, leaving the others at 0 or empty.
    db.execSQL("CREATE TABLE user_relation (uid INTEGER PRIMARY KEY, is_friend INTEGER NOT NULL DEFAULT 0, blacklist INTEGER NOT NULL DEFAULT 0, no_disturb INTEGER NOT NULL DEFAULT 0, notename TEXT NOT NULL DEFAULT '', note_text TEXT NOT NULL DEFAULT '')");
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  
  // Writes the given columns of a user's row, making the row when there is none.
  public static void update(long userId, ContentValues values)
  {
    SQLiteDatabase localDb = getInstance().getWritableDatabase();
    String[] localArgs = { String.valueOf(userId) };
    // Tries an update first; zero changed rows means this uid has no row yet, so one is inserted
    // with the same values.
    if (localDb.update(TABLE, values, "uid = ?", localArgs) == 0)
    {
      // A copy, so the caller's values don't gain the uid key.
      ContentValues localRow = new ContentValues(values);
      localRow.put("uid", userId);
      localDb.insert(TABLE, null, localRow);
    }
  }
  
  private static String query(long userId, String column, String absent)
  {
    Cursor localCursor = getInstance().getReadableDatabase().query(TABLE, new String[] { column }, "uid = ?", new String[] { String.valueOf(userId) }, null, null, null);
    try
    {
      // Reads the value as text whatever the column type, so int columns come back as, for
      // example, "1" for the callers to parse.
      return localCursor.moveToFirst() ? localCursor.getString(0) : absent;
    }
    finally
    {
      localCursor.close();
    }
  }
  
  public static int queryBlacklist(long userId)
  {
    return Integer.parseInt(query(userId, BLACKLIST, "0"));
  }
  
  public static int queryNoDisturb(long userId)
  {
    return Integer.parseInt(query(userId, NO_DISTURB, "0"));
  }
  
  public static int queryIsFriend(long userId)
  {
    return Integer.parseInt(query(userId, IS_FRIEND, "0"));
  }
  
  public static String queryNotename(long userId)
  {
    return query(userId, NOTENAME, "");
  }
  
  public static String queryNoteText(long userId)
  {
    return query(userId, NOTE_TEXT, "");
  }
}
