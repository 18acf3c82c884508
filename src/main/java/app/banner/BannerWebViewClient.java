package app.banner;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ad.AdInteractionListener;
import app.util.Logger;

/**
 * Webview client for the webview that hosts banner ad.
 */
public final class BannerWebViewClient extends WebViewClient {

  public final BannerWebView banner;

  public BannerWebViewClient(BannerWebView banner) {
    this.banner = banner;
  }

  /**
   * Navigation in this WebView is always blocked. Only main-frame requests with a URL count as a
   * click; subframe and null requests are dropped silently.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    if (request != null && request.isForMainFrame() && request.getUrl() != null) {
      if (Logger.isLoggable(Log.DEBUG)) {
        Logger.log(Log.DEBUG, Logger.formatMessage(banner, "Banner click"));
      }

      final Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
      if (view != null) {
        final Context context = view.getContext();
        if (context != null) {
          context.startActivity(intent);
        }
      }
      // The listener is notified even when view or context is null and no activity was started.
      final AdInteractionListener delegate = banner.getAdInteractionDelegate();
      if (delegate != null) {
        delegate.didClick();
      }
    }
    // cannot allow navigation in this WebView instance, the page is opened through an external intent instead
    return true;
  }
}
