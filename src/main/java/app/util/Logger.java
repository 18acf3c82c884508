package app.util;

import android.util.Log;

/**
 * The SDK's log: writes to the Android log the messages at or above logLevel.
 */
public final class Logger {

  /**
   * Android's levels: 3 debug, 4 info, 6 error. RTBSDKManager.logLevel sets it.
   */
  public static int logLevel = 4;

  private Logger() {
  }

  public static boolean isLoggable(int level) {
    return level >= logLevel;
  }

  public static void log(int level, String message) {
    Log.println(level, "RTBSDK", message);
  }

  /**
   * Puts the tag of the taggable before the message.
   */
  public static String formatMessage(Taggable taggable, String message) {
    return "[" + taggable.getTag() + "] " + message;
  }
}
