/*
 * Sends the GetAssociateTag service call once the client factory supplies a service client. Both a
 * failure to get the client and the outcome of the call are routed into the time-bounded callback
 * built by getAssociateTag. The request fields are captured at construction and are only read when
 * onSuccess runs. The order is factory getClient, then this onSuccess, then invokeAsync, then the
 * anonymous ResultHandler.
 */
package com.amazon.aa.core.identity;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.AssociateTagResponse;
import com.amazon.model.identity.service.GetAssociateTagRequest;
import com.amazon.model.identity.service.transform.GetAssociateTagActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetAssociateTagRequestMarshaller;

import java.util.Locale;

public class IdentityCoralServiceLayer$3 implements ResponseCallback<IdentityProcessServiceClientImp, Throwable> {
  /**
   * Every outcome, including a failure to obtain a client, ends in this callback, which applies
   * the timeout and the metrics.
   */
  public final TimeBoundedInstrumentedCallbackBase timeBoundedInstrumentedCallback;
  public final String browser;
  public final String marketplaceLocale;
  public final String partnerId;
  public final String programCode;

  public IdentityCoralServiceLayer$3(IdentityCoralServiceLayer layer, TimeBoundedInstrumentedCallbackBase timeBoundedInstrumentedCallback, String browser, String marketplaceLocale, String partnerId, String programCode) {
    this.timeBoundedInstrumentedCallback = timeBoundedInstrumentedCallback;
    this.browser = browser;
    this.marketplaceLocale = marketplaceLocale;
    this.partnerId = partnerId;
    this.programCode = programCode;
  }
  
  @Override
  public void onError(Throwable throwable) {
    // A failure to obtain the client is reported the same way as a failed service call.
    this.timeBoundedInstrumentedCallback.onError(throwable);
  }
  
  @Override
  public void onSuccess(IdentityProcessServiceClientImp client) {
    GetAssociateTagRequest request = new GetAssociateTagRequest();
    request.browser = this.browser;
    // Upper-cased with Locale.US, so "de" becomes "DE" whatever the device locale is. A null
    // marketplaceLocale throws NullPointerException here, before any request is sent.
    request.countryCode = this.marketplaceLocale.toUpperCase(Locale.US);
    request.partnerId = this.partnerId;
    request.programCode = this.programCode;
    client.invokeAsync(request, new GetAssociateTagRequestMarshaller(), new GetAssociateTagActivityUnmarshaller(), new ResultHandler() {
      @Override
      public void onException(ClientException exception) {
        timeBoundedInstrumentedCallback.onError(exception);
      }
      
      @Override
      public void onSuccess(ClientOutput output) {
        // Only the tag string is forwarded. Output that is not an AssociateTagResponse fails with
        // ClassCastException.
        timeBoundedInstrumentedCallback.onSuccess(((AssociateTagResponse) output).associateTag);
      }
    });
  }
}
