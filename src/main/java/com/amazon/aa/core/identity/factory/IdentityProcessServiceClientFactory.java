/*
 * Empty type through which an identity service client factory is held abstractly.
 */
package com.amazon.aa.core.identity.factory;

public interface IdentityProcessServiceClientFactory {
}
