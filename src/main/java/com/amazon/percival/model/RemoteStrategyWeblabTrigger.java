/*
 * Pairs a name with a treatment as one entry of a request's weblabTriggers list. Equality and
 * hashing use both strings, so trigger lists in requests compare element by element.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class RemoteStrategyWeblabTrigger implements ClientOutput, ClientInput {

	/**
	 * 31 plus the class-name string hash, mixed into hashCode.
	 */
	public static final int classNameHashCode = Arrays.hashCode(new Object[] {"com.amazon.percival.model.RemoteStrategyWeblabTrigger"});
	public String name;
	public String treatment;

	public String getName() {
		return name;
	}

	public String getTreatment() {
		return treatment;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RemoteStrategyWeblabTrigger)) {
			return false;
		}

		RemoteStrategyWeblabTrigger src = (RemoteStrategyWeblabTrigger)obj;
		// A null name or treatment matches only another null in the same field.
		return (Objects.equals(this.name, src.name)) && (Objects.equals(this.treatment, src.treatment));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {
				classNameHashCode,
				name,
				treatment
				});
	}
}
