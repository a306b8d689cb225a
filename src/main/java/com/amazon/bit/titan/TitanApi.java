package com.amazon.bit.titan;

/**
 * The public Titan interface for system independent API.
 */
public interface TitanApi {
}
