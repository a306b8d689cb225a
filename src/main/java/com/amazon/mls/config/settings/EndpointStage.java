/*
 * Enumerates the two endpoint stages, production and pre-production.
 */
package com.amazon.mls.config.settings;

public enum EndpointStage {
    PROD,
    PREPROD;

    EndpointStage() {
    }
}
