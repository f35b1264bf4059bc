/*
 * Length and shape checks for notes and media IDs; null always fails.
 */
package cn.jpush.im.android.util;

public final class ValidationUtils
{
  public static final int NOTE_NAME_MAX_LENGTH = 64;
  public static final int NOTE_TEXT_MAX_LENGTH = 250;
  
  public static boolean isValidNoteName(String noteName)
  {
    // The limits are inclusive: a 64-character note name passes and a 65-character one fails.
    return (noteName != null) && (noteName.length() <= NOTE_NAME_MAX_LENGTH);
  }
  
  public static boolean isValidNoteText(String noteText)
  {
    return (noteText != null) && (noteText.length() <= NOTE_TEXT_MAX_LENGTH);
  }
  
  // A media ID is a relative, slash-separated key that ends in a file name, such as "avatar/1-me.png".
  public static boolean isValidMediaId(String mediaId)
  {
    // Needs at least one slash and no leading one, so both "bob.png" and an absolute path fail.
    return (mediaId != null) && (mediaId.matches("[\\w-]+(/[\\w.-]+)+"));
  }
}
