/*
 * Supplies the Domain with a ResultsDataHolder, returning a new, empty holder each time provide is
 * called.
 */
package com.amazon.aa.share.data;

import com.amazon.aa.core.common.environment.Domain;

/**
 * A Provider for {@link ResultsDataHolder}
 */

public class ResultsDataHolderProvider
        implements Domain.Provider<ResultsDataHolder> {
    @Override
    public ResultsDataHolder provide() {
        return new ResultsDataHolder();
    }
}
