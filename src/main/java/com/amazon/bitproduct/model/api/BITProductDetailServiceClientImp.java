/*
 * Client for the product detail service that sends a full product detail request asynchronously,
 * pairing the request marshaller with the activity unmarshaller and handing the outcome to the
 * supplied result handler through the inherited invokeAsync.
 */
package com.amazon.bitproduct.model.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.bitproduct.model.GetFullProductDetailRequest;
import com.amazon.bitproduct.model.transform.GetFullProductDetailActivityUnmarshaller;
import com.amazon.bitproduct.model.transform.GetFullProductDetailRequestMarshaller;

public class BITProductDetailServiceClientImp extends ClientBase {


	public void getFullProductDetailAsync(GetFullProductDetailRequest request, ResultHandler resultHandler) {
		invokeAsync(request, new GetFullProductDetailRequestMarshaller(), new GetFullProductDetailActivityUnmarshaller(), resultHandler);
	}

}
