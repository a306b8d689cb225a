/*
 * Declares an empty service interface, implemented by IdentityProcessServiceClientImp.
 */
package com.amazon.model.identity.process.service.api;

public interface IdentityProcessService {
}
