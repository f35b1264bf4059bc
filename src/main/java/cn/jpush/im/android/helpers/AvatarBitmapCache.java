/*
 * Keeps decoded avatar bitmaps in one process-wide LRU cache keyed by media ID, so repeated bitmap
 * requests skip reading and decoding files.
 */
package cn.jpush.im.android.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

// Decoded avatars by media ID, up to an eighth of the memory.
public final class AvatarBitmapCache
{
  private static final AvatarBitmapCache INSTANCE = new AvatarBitmapCache();
  /**
   * The limit is in bytes because sizeOf counts each bitmap's bytes; with a 256 MB heap, the cache
   * holds 32 MB before it evicts the least recently used bitmap.
   */
  private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE))
  {
    @Override
    protected int sizeOf(String key, Bitmap value)
    {
      return value.getByteCount();
    }
  };
  
  public static AvatarBitmapCache getInstance()
  {
    return INSTANCE;
  }
  
  public Bitmap get(String mediaId)
  {
    return mediaId == null ? null : this.cache.get(mediaId);
  }
  
  public void put(String mediaId, Bitmap bitmap)
  {
    // LruCache rejects null keys and values, so a null of either is ignored here, and get returns
    // null for a null ID.
    if ((mediaId != null) && (bitmap != null)) {
      this.cache.put(mediaId, bitmap);
    }
  }
}
