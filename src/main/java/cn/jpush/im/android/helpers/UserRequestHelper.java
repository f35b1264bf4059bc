/*
 * Carries out friend, no-disturb and note changes. Each public method names an operation and the
 * relation columns it sets. send posts the request on a pool thread and records those columns in
 * UserRelationStore only when the server answers code 0. It then calls back on the main thread.
 */
package cn.jpush.im.android.helpers;

import android.content.ContentValues;
import android.content.Context;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.storage.UserRelationStore;
import cn.jpush.im.android.task.TaskExecutor;
import cn.jpush.im.android.util.CallbackUtils;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

// Relation requests: a JSON POST to the server's /relation path, answered with {"code", "message"}.
public final class UserRequestHelper
{
  /**
   * Reported both when the request throws and when the answer carries no code.
   */
  public static final int ERROR_REQUEST_FAILED = 871311;
  
  public static void removeFriend(Context context, long userId, long currentUid, BasicCallback callback)
  {
    // On success, clears the friend flag and both notes, written as 0 and empty text.
    send("remove_friend", userId, currentUid, null, null, callback, UserRelationStore.IS_FRIEND, 0, UserRelationStore.NOTENAME, "", UserRelationStore.NOTE_TEXT, "");
  }
  
  public static void addToNoDisturb(Context context, long userId, long currentUid, BasicCallback callback)
  {
    send("add_no_disturb", userId, currentUid, null, null, callback, UserRelationStore.NO_DISTURB, 1);
  }
  
  public static void removeFromNoDisturb(Context context, long userId, long currentUid, BasicCallback callback)
  {
    send("remove_no_disturb", userId, currentUid, null, null, callback, UserRelationStore.NO_DISTURB, 0);
  }
  
  // The note that is not being changed is null.
  public static void updateFriendNote(Context context, String noteName, String noteText, long userId, long currentUid, BasicCallback callback)
  {
    send("update_note", userId, currentUid, noteName, noteText, callback, UserRelationStore.NOTENAME, noteName, UserRelationStore.NOTE_TEXT, noteText);
  }
  
  // Sends one request; on success, records the non-null values of the column, value pairs in the store.
  private static void send(final String op, final long userId, final long currentUid, final String noteName, final String noteText, final BasicCallback callback, final Object... success)
  {
    TaskExecutor.execute(new Callable<Object>()
    {
      @Override
      public Object call()
      {
        JSONObject localResponse;
        try
        {
          // putOpt drops a null note, so the server sees only the note being changed.
          JSONObject localRequest = new JSONObject().put("op", op).put("uid", currentUid).put("target", userId).putOpt("noteName", noteName).putOpt("noteText", noteText);
          // The URL is built on every call, so a new serverAddress takes effect at once.
          HttpURLConnection localConnection = (HttpURLConnection) new URL(SdkContext.serverAddress + "/relation").openConnection();
          localConnection.setConnectTimeout(10000);
          localConnection.setReadTimeout(10000);
          localConnection.setDoOutput(true);
          localConnection.setRequestProperty("Content-Type", "application/json");
          // The output stream is closed before the response is read, which ends the request body.
          try (OutputStream localOut = localConnection.getOutputStream())
          {
            localOut.write(localRequest.toString().getBytes(StandardCharsets.UTF_8));
          }
          // Reading the input waits for the server's answer; a failure here, or an answer that is
          // not JSON, ends in the catch below.
          localResponse = new JSONObject(new String(localConnection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (Exception localException)
        {
          Logger.warn("UserRequestHelper", op + " failed: " + localException);
          CallbackUtils.doCallback(callback, ERROR_REQUEST_FAILED, "request failed: " + localException);
          return null;
        }
        // A missing code counts as a failure, so the store is left as it was.
        int localCode = localResponse.optInt("code", ERROR_REQUEST_FAILED);
        if (localCode == 0)
        {
          ContentValues localValues = new ContentValues();
          // success alternates column and value: { NOTENAME, "B", NOTE_TEXT, null } writes only
          // notename = "B", so a note passed as null keeps its stored value.
          for (int i = 0; i < success.length; i += 2) {
            if (success[i + 1] != null) {
              localValues.put((String) success[i], success[i + 1].toString());
            }
          }
          // Runs before the callback, so the store already holds the new values when the callback
          // runs.
          UserRelationStore.update(userId, localValues);
        }
        // The server's code and message pass through unchanged.
        CallbackUtils.doCallback(callback, localCode, localResponse.optString("message"));
        return null;
      }
    });
  }
}
