/*
 * Carries an amount and its currency code as a mutable pair usable as client input and output. It
 * is compared and hashed by both fields.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class PriceInfo implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{"com.amazon.bitproduct.model.PriceInfo"});
    public String currency;
    public Double value;

    public boolean equals(Object otherObject) {
        if (otherObject instanceof PriceInfo) {
            PriceInfo other = (PriceInfo) otherObject;
            // value is a boxed Double, so Objects.equals falls back to Double.equals: NaN equals
            // NaN, but 0.0 and -0.0 are unequal.
            return Objects.equals(this.value, other.value) && Objects.equals(this.currency, other.currency);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The class-name seed leads the array, so the hash stays consistent with equals while
        // differing between types.
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.value, this.currency});
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
