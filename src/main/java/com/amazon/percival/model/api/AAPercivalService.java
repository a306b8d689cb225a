/*
 * Declares the single asynchronous call that fetches Percival contents, reporting its outcome
 * through a ResultHandler.
 */
package com.amazon.percival.model.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.percival.model.GetPercivalContentsRequest;

public interface AAPercivalService {
    void getPercivalContentsAsync(GetPercivalContentsRequest getPercivalContentsRequest, ResultHandler resultHandler);
}
