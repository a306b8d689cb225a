/*
 * Hands out one weblab, looked up by its name.
 */
package com.amazon.weblab.mobile;

public interface IMobileWeblabClient{
    public abstract IMobileWeblab getWeblab(String weblabName);
}
