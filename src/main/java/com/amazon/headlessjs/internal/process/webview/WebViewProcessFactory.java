/*
 * Creates remote processes that all share one hidden WebView, where each process runs in its own
 * sandboxed iframe. The first create call builds a WebViewTransport, attaches it to the shared
 * message exchange and posts WebView setup to the WebView handler; every call returns a
 * RemoteProcess with a fresh pid. The WebView loads a host page that shouldInterceptRequest serves
 * from memory; its script calls onReady, which injects the secret and only then completes
 * mWebViewFuture, the future the transport was given. shutdown posts teardown to the same handler,
 * so it runs after any setup already queued, and it fails that future.
 */
package com.amazon.headlessjs.internal.process.webview;

import shared.util.text.helper.DomainLookup;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.internal.messaging.Message;
import com.amazon.headlessjs.internal.messaging.MessageExchange;
import com.amazon.headlessjs.internal.messaging.Transport;
import com.amazon.headlessjs.internal.messaging.serialize.JSONMessageSerializer;
import com.amazon.headlessjs.internal.messaging.util.Transports;
import com.amazon.headlessjs.internal.messaging.webview.WebViewTransport;
import com.amazon.headlessjs.internal.process.Process;
import com.amazon.headlessjs.internal.process.remote.RemoteProcess;
import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.ByteArrayInputStream;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * A {@link Process.Factory factory} which creates {@link Process processes}
 * which each own a dedicated iframe in a shared {@link WebView} for process
 * isolation.
 *
 * @see WebViewTransport
 */
public class WebViewProcessFactory implements Process.Factory {

  /**
   * Page the WebView loads; its host and path must match the checks in shouldInterceptRequest,
   * which answer it from memory instead of the network.
   */
  public static final String HOST_URL =
      DomainLookup.concat("https://process-host.example", "/index.html");

  // Default factory creating a plain WebView for a context.
  public static final Function<Context, WebView>
      WEB_VIEW_FACTORY = new Function<Context, WebView>() {
        @Override
        public WebView apply(Context ctx) {
          return new WebView(ctx);
        }
      };

  public final Context mContext;
  /**
   * Set by the setup runnable and cleared by shutdown, both on the handler thread; it is null
   * before setup and after shutdown, which onReady and shutdown check.
   */
  public volatile WebView mWebView;

  // Cached shutdown future that captures final state of this process factory.
  public final SettableFuture<Void> mShutdown;
  // Cached future to return the WebView this factory created
  public final SettableFuture<WebView> mWebViewFuture;

  /**
   * Always WEB_VIEW_FACTORY here, since the constructor assigns that constant directly.
   */
  public final Function<Context, WebView> mWebViewFactory;

  public final ScheduledExecutorService mExecutor;

  public final MessageExchange<JSONObject> mExchange;

  // Handler confining all WebView work to a single thread.
  public final Handler mWebViewHandler;

  // The WebViewTransport we're using. This will be null before it is used the first time, but
  // will never be null again after it is instantiated.
  // accesses are guarded by mLock
  public WebViewTransport mTransport;
  // The random secret we use to lock up our transport against those not blessed to use it.
  public final String mSecret;

  // Guards accesses to mTransport.
  public final Object mLock = new Object();

  // Used to track whether the process factory is shutdown
  public boolean mIsShutdown;

  // Monotonically increasing id for {@link RemoteProcess} instances, used as their pid.
  public final AtomicInteger mClientIdCounter;

  /**
   * A new random secret is made for each factory; every argument is null-checked and a null one
   * throws NullPointerException.
   */
  public WebViewProcessFactory(
      Context context           // for instantiating WebViews
      , Handler webViewHandler  // for confining all WebView work to a single thread
      , ScheduledExecutorService executor  // for non-WebView work
      , MessageExchange<JSONObject> exchange  // for passing messages to Processes
  ) {
    Function<Context, WebView> delegateProvider = WEB_VIEW_FACTORY;
    // Random secret handed to the WebViewTransport and to the page, shared by all
    // processes this factory creates.
    String secret = UUID.randomUUID().toString();

    if(context == null) { throw new NullPointerException(); }
    mContext = context;

    if(webViewHandler == null) { throw new NullPointerException(); }
    mWebViewHandler = webViewHandler;

    if (executor == null) { throw new NullPointerException(); }
    mExecutor = executor;

    if (exchange == null) { throw new NullPointerException(); }
    mExchange = exchange;

    if (delegateProvider == null) { throw new NullPointerException(); }
    mWebViewFactory = delegateProvider;

    // Starts at zero and is read with incrementAndGet, so the first process gets pid 1, the next
    // pid 2, and so on.
    mClientIdCounter = new AtomicInteger();
    mWebViewFuture = SettableFuture.create();
    mShutdown = SettableFuture.create();
    mSecret = secret;
  }

  /**
   * Transport setup happens under mLock only when mTransport is still null, so only the first call
   * builds it and posts WebView setup; later calls just allocate a pid.
   */
  @Override
  public Process create(
      final ProcessConfiguration processConfiguration) {
    if (processConfiguration == null) { throw new NullPointerException(); }
    synchronized (mLock) {
      if (mTransport == null) {
        // The transport gets the future rather than the WebView, and that future completes only
        // after onReady has injected the secret; the send name matches the function the page
        // script defines.
        mTransport = new WebViewTransport(
            mWebViewFuture,
            mWebViewHandler,
            mExecutor,
        "Android_WebViewTransport_send"
            , mSecret);
        JSONMessageSerializer serializer = JSONMessageSerializer.INSTANCE;
        if (mTransport == null) { throw new NullPointerException(); }
        if (serializer == null) { throw new NullPointerException(); }
      // From here on, messages on the exchange pass through this transport wrapped with the JSON
      // serializer.
      mExchange.attachTransport(
          Transports.wrap(mTransport, serializer));

        // Create the WebView on the WebView thread.
        mWebViewHandler.post(new Runnable() {
          @Override
          public void run() {
            // If shutdown already ran on this handler, no WebView is created after teardown.
            if(mIsShutdown) {
              return;
            }
            mWebView = mWebViewFactory.apply(mContext);
            // The WebView is never drawn; JavaScript and DOM storage are needed by the page
            // script.
            mWebView.setWillNotDraw(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The third-party cookie setting exists only from API 21; process frames load assets
            // from other origins.
            if(android.os.Build.VERSION.SDK_INT >= 21)
              android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            // mTransport is read under mLock, as its field comment requires.
            synchronized(mLock) {
              // Both bridge names must match what the page script calls: onWebViewMessage on the
              // transport, onReady on this factory.
              mWebView.addJavascriptInterface(mTransport, "Android_WebViewTransport_JavascriptInterface");
            }
            mWebView.addJavascriptInterface(WebViewProcessFactory.this, "Android_WebViewProcessFactory_JavascriptInterface");
            // Both overloads route to one method: the request-based one is used from LOLLIPOP on,
            // the string one on older versions.
            mWebView.setWebViewClient(new WebViewClient() {
              @Override
              @TargetApi(Build.VERSION_CODES.LOLLIPOP)
              public WebResourceResponse shouldInterceptRequest(
                  WebView view, WebResourceRequest request) {
                return WebViewProcessFactory.this.shouldInterceptRequest(request.getUrl().toString());
              }

              @Override
              @SuppressWarnings("deprecation")
              public WebResourceResponse shouldInterceptRequest(
                  WebView view, String url) {
                return WebViewProcessFactory.this.shouldInterceptRequest(url);
              }
            });
            mWebView.loadUrl(WebViewProcessFactory.HOST_URL);
          }
        });
      }
    }
    return new RemoteProcess(processConfiguration, mExecutor, mClientIdCounter.incrementAndGet(), mExchange);
  }

  /**
   * The page script calls this on a JavaScript bridge thread, not the WebView thread, so the work
   * is posted to the handler.
   */
  @JavascriptInterface public void onReady() {
    mWebViewHandler.post(new Runnable() {
      @Override
      public void run() {
        // Hand the secret to the page, then publish the WebView once that has run.
        final String script = DomainLookup.appendAll(
            DomainLookup.newBuilder("window.secret = '"),
            mSecret,
            "'");
        // Read once so the callback publishes the same instance; null means shutdown cleared it,
        // and the future then stays failed.
        final WebView webView = mWebView;
        if (webView == null) {
          return;
        }
        // The future is set only in the callback, after the script has run, so nothing gets the
        // WebView before window.secret exists.
        webView.evaluateJavascript(
            script,
            new ValueCallback<String>() {
              @Override
              public void onReceiveValue(String s) {
                mWebViewFuture.set(webView);
              }
            }
        );
      }
    });
  }

  /**
   * Only the host origin on the default HTTPS port (port -1 or 443) is served here; for example
   * port 8443 or any other host returns null and the WebView loads that URL normally.
   */
  public final WebResourceResponse shouldInterceptRequest(String url) {
    Uri uri = Uri.parse(url);
    final boolean correctPort = uri.getPort() == -1 || uri.getPort() == 443;
    if (correctPort &&
        "https://process-host.example".equals(
            uri.getScheme() + "://" + uri.getHost())) {
      String path = Uri.parse(url).getPath();
      if ("/index.html".equals(path)) {
        // The script tag uses a relative path, so it resolves against the host origin and is
        // served by the next branch.
        String html = "<!DOCTYPE html>\n" +
            "<link rel=\"icon\" href=\"data:;base64,iVBORw0KGgo=\">\n" +
            "<title>process server</title>\n" +
            "<script src=\"process-server.js\"></script>";
        return new WebResourceResponse("text/html", "UTF-8",
            new ByteArrayInputStream(html.getBytes(Charsets.UTF_8)));
      } else if ("/process-server.js".equals(path)) {
        // The script keeps one context per pid: ProcessStart makes a sandboxed iframe for the
        // configured asset URL and posts the start message once the frame posts 'ready';
        // ProcessDestroy removes the frame and its listener; other messages go to the pid's frame.
        // Messages from a frame must match its window and origin; they are tagged with the pid as
        // destination and passed with the secret to onWebViewMessage. The script ends by calling
        // onReady.
        String js = "\n" +
            "var pidToContext={};var getOrigin=function(url){var urlObj=new URL(url);return urlObj.protocol+'//'+urlObj.host;};var handleStart=function(startMessage,pid,config){if(pidToContext[pid]===undefined){var context={frame:document.createElement('iframe'),messageHandler:messageHandlerFactory(pid),origin:getOrigin(config.assetUrl),startMessage:{originalMessageId:startMessage.originalMessageId,messageType:startMessage.messageType,underlyingMessage:startMessage.underlyingMessage,},};window.addEventListener('message',context.messageHandler);context.frame.sandbox='allow-scripts allow-same-origin'\n" +
            "context.frame.src=config.assetUrl;document.body.appendChild(context.frame);pidToContext[pid]=context;}};var handleDestroy=function(pid){var context=pidToContext[pid];if(context){document.body.removeChild(context.frame);window.removeEventListener('message',context.messageHandler);}\n" +
            "pidToContext[pid]=false;};var isReply=function(msg){return msg.messageType==='SendAndReceiveReply';};var messageHandlerFactory=function(pid){return function(messageEvent){var context=pidToContext[pid];if(!context||messageEvent.source!==context.frame.contentWindow){return;}\n" +
            "if(messageEvent.origin!==context.origin){return;}\n" +
            "var msg=messageEvent.data;if(msg==='ready'){context.frame.contentWindow.postMessage(context.startMessage,context.origin);}else if(msg.originalMessageId!==undefined&&msg.messageType!==undefined&&msg.underlyingMessage!==undefined){var out={originalMessageId:msg.originalMessageId,messageType:msg.messageType,underlyingMessage:msg.underlyingMessage,destination:pid,};Android_WebViewTransport_JavascriptInterface.onWebViewMessage(secret,JSON.stringify(out));}};};var Android_WebViewTransport_send=function(msg){if(!isReply(msg)){if(msg.underlyingMessage.action==='ProcessStart'){return handleStart(msg,msg.destination,msg.underlyingMessage.args.configuration);}\n" +
            "if(msg.underlyingMessage.action==='ProcessDestroy'){return handleDestroy(msg.destination);}}\n" +
            "var context=pidToContext[msg.destination];if(context){var out={originalMessageId:msg.originalMessageId,messageType:msg.messageType,underlyingMessage:msg.underlyingMessage,};context.frame.contentWindow.postMessage(out,context.origin);}};Android_WebViewProcessFactory_JavascriptInterface.onReady();";
        return new WebResourceResponse("text/javascript", "UTF-8",
            new ByteArrayInputStream(js.getBytes(Charsets.UTF_8)));
      } else {
        // Any other path on the host gets an empty body, so it never reaches the network.
        return new WebResourceResponse("text/plain", "UTF-8", null);
      }
    } else {
      return null;
    }
  }

  /**
   * Returns mShutdown at once; it completes when the posted teardown runs. A repeat call runs
   * teardown again, but both futures are already done and the null WebView check stops early.
   */
  @Override
  public ListenableFuture<Void> shutdown() {
    mWebViewHandler.post(new Runnable() {
      @Override
      public void run() {
        // A setup runnable still queued behind this one sees the flag and creates nothing.
        mIsShutdown = true;

        // Fails the WebView future, so anything waiting for the WebView is released; if it was
        // already set, this has no effect.
        mWebViewFuture.setException(new Exception());
        mShutdown.set(null);
        // Detach the transport from the exchange.
        Transport<Message<JSONObject>> transport = mExchange.mTransport;
        // Clearing the listener and the exchange's transport stops delivery of further messages
        // through this factory's transport.
        if (transport != null) {
          transport.setListener(null);
          mExchange.mTransport = null;
        }
        // Guard against multiple shutdowns.
        WebView webView = mWebView;
        if (webView == null) {
          return;
        }
        // Null out the reference.
        mWebView = null;

        // The bridges are removed before the blank page loads, so no page loaded afterwards can
        // reach either.
        webView.removeJavascriptInterface("Android_WebViewTransport_JavascriptInterface");
        webView.removeJavascriptInterface(
            "Android_WebViewProcessFactory_JavascriptInterface");
        // Clear the web view out
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearHistory();
        // destroy comes last; the WebView must not be used after it, which is why mWebView was
        // cleared first.
        webView.destroy();
      }
    });
    return mShutdown;
  }
}
