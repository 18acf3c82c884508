/*
 * Renders ad markup in a WebView with JavaScript on and routes page events to its own WebView and
 * Chrome clients; the WebView client is built with this view. loadHtml can be called from any
 * thread because it posts the load to the main looper. The interaction delegate stays null until
 * the owner sets it.
 */
package app.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.ad.AdInteractionListener;
import app.util.Taggable;

/**
 * The WebView that shows an ad's markup and reports its link taps.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class BannerWebView extends WebView implements Taggable {

  /**
   * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
   * loadHtml, such as a network thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private AdInteractionListener adInteractionDelegate;

  public BannerWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new BannerWebViewClient(this));
    setWebChromeClient(new BannerChromeClient());
  }

  public AdInteractionListener getAdInteractionDelegate() {
    return adInteractionDelegate;
  }

  public void setAdInteractionDelegate(AdInteractionListener adInteractionDelegate) {
    this.adInteractionDelegate = adInteractionDelegate;
  }

  /**
   * Loads the markup as text/html on the main thread.
   */
  public void loadHtml(String html) {
    // Posting returns at once, and loads queued this way run in call order. The null base URL and
    // UTF-8 text/html go straight to loadDataWithBaseURL.
    mainHandler.post(() -> loadDataWithBaseURL(null, html, "text/html", "UTF-8", null));
  }

  @Override
  public String getTag() {
    return "BannerWebView";
  }
}
