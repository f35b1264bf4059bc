// Stand-in for the messaging server and its media server: a small HTTP server on
// a free loopback port of this machine. POST /relation takes the SDK's relation
// requests and answers from what it keeps per user (friends, no-disturb lists,
// notes); GET /media/{mediaId} serves the files put into it. Friends and media
// are put into it by the tests and the example.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessagingServer
{
  public static final int ALREADY_NO_DISTURB = 831001;
  public static final int NOT_NO_DISTURB = 832001;
  public static final int NOT_FRIEND = 803003;
  public static final int BAD_REQUEST = 800003;
  private static final AtomicInteger MEDIA_COUNT = new AtomicInteger();
  private final HttpServer server;
  private final Map<Long, Set<Long>> friends = new HashMap<>();
  private final Map<Long, Set<Long>> noDisturb = new HashMap<>();
  private final Map<String, String> notes = new HashMap<>();
  private final Map<String, byte[]> media = new ConcurrentHashMap<>();
  
  public MessagingServer()
    throws IOException
  {
    this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    this.server.createContext("/relation", this::relation);
    this.server.createContext("/media/", this::media);
    this.server.start();
  }
  
  // The address to set as the SDK's server address.
  public String getAddress()
  {
    InetSocketAddress localAddress = this.server.getAddress();
    return "http://" + localAddress.getAddress().getHostAddress() + ":" + localAddress.getPort();
  }
  
  public void stop()
  {
    this.server.stop(0);
  }
  
  public synchronized void addFriends(long uid, long otherUid)
  {
    users(this.friends, uid).add(otherUid);
    users(this.friends, otherUid).add(uid);
  }
  
  // The note ("noteName" or "noteText") that uid keeps on target, null when none.
  public synchronized String getNote(long uid, long target, String note)
  {
    return this.notes.get(uid + "/" + target + "/" + note);
  }
  
  // Keeps a file and hands out its media ID.
  public String putMedia(String fileName, byte[] data)
  {
    String localMediaId = "avatar/" + MEDIA_COUNT.incrementAndGet() + "-" + fileName;
    this.media.put(localMediaId, data);
    return localMediaId;
  }
  
  private static Set<Long> users(Map<Long, Set<Long>> lists, long uid)
  {
    return lists.computeIfAbsent(uid, key -> new HashSet<>());
  }
  
  private static JSONObject result(int code, String message)
    throws JSONException
  {
    return new JSONObject().put("code", code).put("message", message);
  }
  
  private synchronized JSONObject answer(JSONObject request)
    throws JSONException
  {
    long localUid = request.getLong("uid");
    long localTarget = request.getLong("target");
    String localPrefix = localUid + "/" + localTarget + "/";
    Set<Long> localFriends = users(this.friends, localUid);
    Set<Long> localNoDisturb = users(this.noDisturb, localUid);
    switch (request.getString("op"))
    {
      case "remove_friend":
        if (!localFriends.remove(localTarget)) {
          return result(NOT_FRIEND, "not a friend");
        }
        users(this.friends, localTarget).remove(localUid);
        this.notes.keySet().removeIf(key -> key.startsWith(localPrefix));
        return result(0, "friend removed");
      case "add_no_disturb":
        return localNoDisturb.add(localTarget) ? result(0, "no-disturb on") : result(ALREADY_NO_DISTURB, "already on the no-disturb list");
      case "remove_no_disturb":
        return localNoDisturb.remove(localTarget) ? result(0, "no-disturb off") : result(NOT_NO_DISTURB, "not on the no-disturb list");
      case "update_note":
        if (!localFriends.contains(localTarget)) {
          return result(NOT_FRIEND, "not a friend");
        }
        for (String localNote : new String[] { "noteName", "noteText" }) {
          if (request.has(localNote)) {
            this.notes.put(localPrefix + localNote, request.getString(localNote));
          }
        }
        return result(0, "note updated");
      default:
        return result(BAD_REQUEST, "unknown request");
    }
  }
  
  private void relation(HttpExchange exchange)
    throws IOException
  {
    try
    {
      reply(exchange, 200, answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (JSONException localJSONException)
    {
      throw new IOException(localJSONException);
    }
  }
  
  private void media(HttpExchange exchange)
    throws IOException
  {
    byte[] localData = this.media.get(exchange.getRequestURI().getPath().substring("/media/".length()));
    if (localData == null) {
      reply(exchange, 404, new byte[0]);
    } else {
      reply(exchange, 200, localData);
    }
  }
  
  private static void reply(HttpExchange exchange, int status, byte[] body)
    throws IOException
  {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream localOut = exchange.getResponseBody())
    {
      localOut.write(body);
    }
  }
}
