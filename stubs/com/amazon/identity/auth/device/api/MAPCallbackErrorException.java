/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

public class MAPCallbackErrorException extends Exception {
}
