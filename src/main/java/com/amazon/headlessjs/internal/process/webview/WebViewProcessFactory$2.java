package com.amazon.headlessjs.internal.process.webview;

/**
 * Builds and configures the shared WebView; must run on the WebView handler thread.
 */
public class WebViewProcessFactory$2
            implements Runnable {

        public final WebViewProcessFactory this$0;

        public WebViewProcessFactory$2(WebViewProcessFactory factory) {
            this$0 = factory;
        }

        @Override
        public void run() {
            // Shutdown may have run first on the same thread; creating a WebView afterwards would
            // leave it undestroyed.
            if(this$0.mIsShutdown) {
                return;
            }
            this$0.mWebView = this$0.mWebViewFactory.apply(this$0.mContext);
            this$0.mWebView.setWillNotDraw(true);
            // The host page and process iframes rely on script and DOM storage.
            this$0.mWebView.getSettings().setJavaScriptEnabled(true);
            this$0.mWebView.getSettings().setDomStorageEnabled(true);
            this$0.mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            if(android.os.Build.VERSION.SDK_INT >= 21)
                android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this$0.mWebView, true);
            // mLock is taken so mTransport is read consistently with how create sets it.
            synchronized(this$0.mLock) {
                this$0.mWebView.addJavascriptInterface(this$0.mTransport, "Android_WebViewTransport_JavascriptInterface");
            }
            // Exposes onReady to the page; the served script calls it when it finishes loading.
            this$0.mWebView.addJavascriptInterface(this$0, "Android_WebViewProcessFactory_JavascriptInterface");
            this$0.mWebView.setWebViewClient(new WebViewProcessFactory$2$2(this));
            // Loads the host URL, which shouldInterceptRequest answers locally.
            this$0.mWebView.loadUrl(WebViewProcessFactory.HOST_URL);
        }
    }
