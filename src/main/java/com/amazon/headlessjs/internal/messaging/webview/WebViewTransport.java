/*
 * Carries string messages between Java and JavaScript running in a WebView. Inbound, script calls
 * onWebViewMessage with a shared secret, and the message goes to whichever listener was set last.
 * Outbound, send waits for the WebView future on the given executor and then posts a script call
 * to the WebView's handler. The future that send returns completes once that script has been
 * evaluated.
 */
package com.amazon.headlessjs.internal.messaging.webview;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.amazon.headlessjs.internal.messaging.Transport;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

/**
 * Defines a {@link Transport} for a WebView.
 * <p/>
 * Messages from JavaScript to Java arrive through
 * {@link #onWebViewMessage(String, String)}. Messages are delivered
 * using {@link WebView#evaluateJavascript(String, ValueCallback)} from Java to
 * JavaScript.
 */
public class WebViewTransport
    implements Transport<String> {
  public final Handler mWebViewHandler;
  public final ListenableFuture<WebView> mWebViewFuture;
  public final Executor mExecutor;
  public final String mJsMessageHandlerVariableName;
  public final String mSecret;
  /**
   * Volatile so that a listener set on one thread is seen by the JavaScript bridge thread; while
   * it is null, inbound messages are dropped.
   */
  public volatile Listener<String> mListener;

  public WebViewTransport(ListenableFuture<WebView> webViewFuture, Handler
      webViewHandler, Executor executor, String
      jsMessageHandlerVariableName, String secret) {
    if (webViewFuture == null) throw new NullPointerException();
    mWebViewFuture = webViewFuture;

    if (webViewHandler == null) throw new NullPointerException();
    mWebViewHandler = webViewHandler;

    if (executor == null) throw new NullPointerException();
    mExecutor = executor;

    if (jsMessageHandlerVariableName == null) throw new NullPointerException();
    mJsMessageHandlerVariableName = jsMessageHandlerVariableName;

    if (secret == null) throw new NullPointerException();
    mSecret = secret;
  }

  /**
   * This is the one-way channel from JavaScript to Java.
   */
  @JavascriptInterface
  public void onWebViewMessage(String secret, String message) {
    // A call whose secret does not match the one given at construction fails with
    // IllegalArgumentException before the message is read.
    Preconditions.checkArgument(mSecret.equals(secret));
    if (message == null) {
      throw new NullPointerException();
    }

    // Read once into a local, so a concurrent setListener between the null check and the call
    // cannot cause a NullPointerException.
    Listener<String> listener = mListener;
    if (listener != null) {
      listener.onReceive(message);
    }
  }

  /**
   * @see Transport#setListener(Transport.Listener)
   */
  @Override
  public void setListener(Listener<String> listener) {
    mListener = listener;
  }

  /**
   * @see Transport#send(Object)
   */
  @Override
  public ListenableFuture<Void> send(String message) {
    if (message == null) {
      throw new NullPointerException();
    }

    // The message is pasted in unquoted as the argument, so it must already be a valid JavaScript
    // expression. For example, with a handler name of handle and the message {"a":1}, the script
    // is handle({"a":1}).
    final String script =
        mJsMessageHandlerVariableName + "(" + message + ")";
    final SettableFuture<Void> done = SettableFuture.create();
    Futures.addCallback(mWebViewFuture, new FutureCallback<WebView>() {
      /**
       * @see FutureCallback#onFailure(Throwable)
       */
      @Override
      public void onFailure(Throwable throwable) {
        Log.e("WebViewTransport", "Unexpected exception getting WebView", throwable);
        // A failed WebView future fails the returned future with the same throwable, so the caller
        // sees why nothing was sent.
        done.setException(throwable);
      }

      /**
       * @see FutureCallback#onSuccess(Object)
       */
      @Override
      public void onSuccess(WebView webView) {
        final WebView nonNullWebView = webView;
        // This callback runs on mExecutor, but WebView methods must be called on the WebView's own
        // thread, so the evaluation is posted through its handler.
        mWebViewHandler.post(new Runnable() {
          @Override
          public void run() {
            nonNullWebView.evaluateJavascript(
                script, new ValueCallback<String>
                () {
                  @Override
                  public void onReceiveValue(String s) {
                    // The script's result value is ignored; completion only signals that
                    // evaluation finished.
                    done.set(null);
                  }
                });
          }
        });
      }
    }, mExecutor);

    return done;
  }
}
