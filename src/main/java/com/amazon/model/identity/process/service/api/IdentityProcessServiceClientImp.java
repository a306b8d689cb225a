/*
 * Joins the shared client base class with the empty service interface and adds no members of its
 * own.
 */
package com.amazon.model.identity.process.service.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;

public class IdentityProcessServiceClientImp extends ClientBase implements
IdentityProcessService {

}
