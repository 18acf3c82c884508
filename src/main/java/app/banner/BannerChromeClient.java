package app.banner;

import android.webkit.WebChromeClient;

/**
 * Webview chrome client for the webview that hosts banner ad.
 */
public final class BannerChromeClient extends WebChromeClient {
}
