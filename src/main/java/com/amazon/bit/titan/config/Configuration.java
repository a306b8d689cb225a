/*
 * Empty interface with no members, so implementing it adds nothing.
 */
package com.amazon.bit.titan.config;

public interface Configuration {
}
