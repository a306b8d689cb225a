package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

/**
 * Request for an associate tag, keyed by country, partner, browser and program code.
 */
public class GetAssociateTagRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        // Hash of the class name, computed once and mixed into every instance hash.
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.GetAssociateTagRequest" });
    }

    /**
     * The country code of the customer.
     */
    public String countryCode;

    /**
     * The Partner Id of the customer.
     */
    public String partnerId;

    /**
     * The Browser used by the customer.
     */
    public String browser;

    /**
     * The Program Code of the customer program.
     */
    public String programCode;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof GetAssociateTagRequest)) {
            return false;
        }
        final GetAssociateTagRequest casted = (GetAssociateTagRequest) other;
        // All four fields must match, with nulls treated as equal to nulls; the instanceof check
        // also rejects null.
        return Objects.equals(this.countryCode, casted.countryCode)
                && Objects.equals(this.partnerId, casted.partnerId)
                && Objects.equals(this.browser, casted.browser)
                && Objects.equals(this.programCode, casted.programCode);
    }

    /**
     * @return the {@link #browser Browser} of the customer.
     */
    public String getBrowser() {
        return browser;
    }

    /**
     * @return the {@link #countryCode country code} of the customer.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the {@link #partnerId partnerId} of the customer.
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * @return the {@link #programCode program code} of the customer.
     */
    public String getProgramCode() {
        return programCode;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals; adding a field means updating both methods
        // together.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.countryCode, this.partnerId,
                this.browser, this.programCode });
    }
}
