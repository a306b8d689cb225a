package com.amazon.headlessjs.internal.process.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes every resource request of the host WebView to the factory's interception logic.
 */
public class WebViewProcessFactory$2$2 extends WebViewClient {

                public final WebViewProcessFactory$2 this$1;

                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public WebResourceResponse shouldInterceptRequest(
                        WebView view, WebResourceRequest request) {
                    return this$1.this$0.shouldInterceptRequest(request.getUrl().toString());
                }


                @Override
                @SuppressWarnings("deprecation")
                public WebResourceResponse shouldInterceptRequest(
                        WebView view, String url) {
                    return this$1.this$0.shouldInterceptRequest(url);
                }



 public WebViewProcessFactory$2$2(WebViewProcessFactory$2 outer) {
                    this$1 = outer;
                }
}
