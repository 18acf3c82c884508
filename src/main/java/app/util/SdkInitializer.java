package app.util;

import android.content.Context;

/**
 * Keeps the application context for the SDK.
 */
public final class SdkInitializer {

  private static Context context;

  private SdkInitializer() {
  }

  public static void initialize(Context context) {
    SdkInitializer.context = context;
  }

  public static Context getContext() {
    return context;
  }
}
