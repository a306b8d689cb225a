/*
 * Four data point kinds addressed by position; fromInt maps an integer back to its kind and throws
 * for anything outside zero to three.
 */
package com.amazon.client.metrics.thirdparty;

import support.text.format.common.DomainLookup;

public enum DataPointType  {
	
	CT,
	TI, 
	DV, 
	CK;
	
	public static DataPointType fromInt(int value) {
		if (value < 0 || value >= DataPointType.values().length) {
			throw new IllegalArgumentException(DomainLookup.concat("invalid datapoint ", value));
		}
		return DataPointType.values()[value];
	}
}
