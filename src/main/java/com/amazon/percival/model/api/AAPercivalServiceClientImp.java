/*
 * Joins the Coral ClientBase with the AAPercivalService contract and leaves the implementation
 * abstract.
 */
package com.amazon.percival.model.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;

public abstract class AAPercivalServiceClientImp extends ClientBase implements AAPercivalService {
}
