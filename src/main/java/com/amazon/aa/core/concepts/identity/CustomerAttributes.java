package com.amazon.aa.core.concepts.identity;

import java.net.HttpCookie;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Attributes of a customer together with the customer's cookies.
 */
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class CustomerAttributes {
    public final boolean isRecognizedCustomer;
    public final boolean isSmileCustomer;
    public final boolean isPrime;
    public final List<HttpCookie> customerCookies;

    /**
     *
     * @return whether there are any customer cookies.
     */
    public boolean hasCustomerCookies() {
        // Throws if the cookie list is null; the constructor does not check it.
        return !customerCookies.isEmpty();
    }
}
