/*
 * Immutable value holding a customer token and a slate token, built through a public Lombok
 * builder; equality, hash code and string form cover both tokens.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public final class CustomerContext {
    public final String customerToken;

    public final String slateToken;

    /**
     * Neither token is checked, so null values are accepted and stored as given.
     */
    @Builder(access = AccessLevel.PUBLIC)
    public CustomerContext(final String customerToken,
                           final String slateToken) {
        this.customerToken = customerToken;
        this.slateToken = slateToken;
    }

    /**
     * Create a new @{@link CustomerContext} with randomly generated values.
     *
     * @return An @{@link CustomerContext} with randomly generated values.
     */
    public static CustomerContext random() {
        // Each token gets its own RandomUtils.uuid() call.
        return CustomerContext.builder()
                .customerToken(RandomUtils.uuid())
                .slateToken(RandomUtils.uuid())
                .build();
    }
}
