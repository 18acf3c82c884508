package app.util;

import android.util.Log;

/**
 * The SDK's log: writes to the Android log the messages at or above logLevel.
 */
public final class Logger {

  /**
   * One of Android's levels, such as Log.DEBUG or Log.ERROR. RTBSDKManager.logLevel sets it.
   */
  public static int logLevel = Log.INFO;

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
