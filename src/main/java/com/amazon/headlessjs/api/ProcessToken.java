/*
 * Empty final class; instances differ only by identity.
 */
package com.amazon.headlessjs.api;

public final class ProcessToken {

}
