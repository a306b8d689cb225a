/*
 * Serves the page that hosts headless processes in a WebView, picking one of two in-memory strings
 * by URL path: an HTML page and the script it loads. getAsset compares the parsed path with the
 * two fixed paths and wraps the match as a UTF-8 stream. In the script, a ProcessStart message
 * from Android creates one sandboxed iframe per destination pid, loaded from the configured asset
 * URL. A ProcessDestroy message removes that frame and marks the pid false, so the same pid is
 * never started again. When a frame sends 'ready' it gets back its stored start message; any other
 * message from a frame is accepted only from that frame's window and origin and is passed to
 * Android tagged with the pid, while non-start messages from Android are posted to the pid's
 * frame.
 */
package com.amazon.headlessjs.internal.process.webview;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;

final class WebViewProcessServerAssets {
  static String getHtmlPath() {
    return "/index.html";
  }

  /**
   * Only the path part of the URL is compared, so host and query are ignored; a URL ending in
   * /index.html?x=1 still gets the HTML page.
   */
  static WebResourceResponse getAsset(String url) {
    Uri uri = Uri.parse(url);
    String path = uri.getPath();

    if (WebViewProcessServerAssets.getProcessServerJsPath().equals(path)) {
      return new WebResourceResponse(
          "text/javascript", "UTF-8", new ByteArrayInputStream(processServerJs.getBytes(Charsets.UTF_8)));
      }
      if (WebViewProcessServerAssets.getHtmlPath().equals(path)) {
        return new WebResourceResponse(
            "text/html", "UTF-8", new ByteArrayInputStream(htmlAsset.getBytes(Charsets.UTF_8)));
      }
    // Every other path gets a text/plain response whose data stream is null, rather than a null
    // response.
    return new WebResourceResponse("text/plain", "UTF-8", null);
  }

  /**
   * The HTML asset loads its script through the relative src process-server.js, which resolves
   * beside /index.html to this path; changing one without the other leaves the page with no
   * script.
   */
  private static String getProcessServerJsPath() {
    return "/process-server.js";
  }

  /**
   * Loading this page runs the script, whose last statement calls onReady on the Android factory
   * interface, after all handlers are defined.
   */
  private static String htmlAsset =
    "<!DOCTYPE html>\n" +
        "<link rel=\"icon\" href=\"data:;base64,iVBORw0KGgo=\">\n" +
        "<title>process server</title>\n" +
        "<script src=\"process-server.js\"></script>";

  // Hosts each process in a sandboxed iframe and relays messages between the iframes and Android.
  private static String processServerJs =
      "\n" +
        "var pidToContext={};" +
        "var getOrigin=function(url){var urlObj=new URL(url);return urlObj.protocol+'//'+urlObj.host;};" +
        "var handleStart=function(startMessage,pid,config){if(pidToContext[pid]===undefined){" +
        "var context={frame:document.createElement('iframe'),messageHandler:messageHandlerFactory(pid)," +
        "origin:getOrigin(config.assetUrl),startMessage:{originalMessageId:startMessage.originalMessageId," +
        "messageType:startMessage.messageType,underlyingMessage:startMessage.underlyingMessage,},};" +
        "window.addEventListener('message',context.messageHandler);" +
        "context.frame.sandbox='allow-scripts allow-same-origin'\n" +
        "context.frame.src=config.assetUrl;document.body.appendChild(context.frame);" +
        "pidToContext[pid]=context;}};" +
        "var handleDestroy=function(pid){var context=pidToContext[pid];if(context){" +
        "document.body.removeChild(context.frame);" +
        "window.removeEventListener('message',context.messageHandler);}\n" +
        "pidToContext[pid]=false;};" +
        "var isReply=function(msg){return msg.messageType==='SendAndReceiveReply';};" +
        "var messageHandlerFactory=function(pid){return function(messageEvent){" +
        "var context=pidToContext[pid];" +
        "if(!context||messageEvent.source!==context.frame.contentWindow){return;}\n" +
        "if(messageEvent.origin!==context.origin){return;}\n" +
        "var msg=messageEvent.data;" +
        "if(msg==='ready'){context.frame.contentWindow.postMessage(context.startMessage,context.origin);}" +
        "else if(msg.originalMessageId!==undefined&&msg.messageType!==undefined" +
        "&&msg.underlyingMessage!==undefined){" +
        "var out={originalMessageId:msg.originalMessageId,messageType:msg.messageType," +
        "underlyingMessage:msg.underlyingMessage,destination:pid,};" +
        "Android_WebViewTransport_JavascriptInterface.onWebViewMessage(secret,JSON.stringify(out));}};};" +
        "var Android_WebViewTransport_send=function(msg){if(!isReply(msg)){" +
        "if(msg.underlyingMessage.action==='ProcessStart'){" +
        "return handleStart(msg,msg.destination,msg.underlyingMessage.args.configuration);}\n" +
        "if(msg.underlyingMessage.action==='ProcessDestroy'){return handleDestroy(msg.destination);}}\n" +
        "var context=pidToContext[msg.destination];if(context){" +
        "var out={originalMessageId:msg.originalMessageId,messageType:msg.messageType," +
        "underlyingMessage:msg.underlyingMessage,};" +
        "context.frame.contentWindow.postMessage(out,context.origin);}};"
        + "Android_WebViewProcessFactory_JavascriptInterface.onReady();"
        ;
}
