package com.dorrizo.siliaoshop.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * Shows server HTML in a WebView, images scaled to the width.
 */
public class WebviewUtils {

    public static void loadHtml(Context context, WebView webView, String content) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + content + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
