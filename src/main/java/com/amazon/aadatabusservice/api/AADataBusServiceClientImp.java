/*
 * An empty subclass of ClientBase that adds no fields or methods of its own.
 */
package com.amazon.aadatabusservice.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;

public class AADataBusServiceClientImp extends ClientBase {
}
