/*
 * Returns a fresh, empty ResultsDataHolder on every provide call, sharing no state.
 */
package com.amazon.aa.core.visualsearch.data;

import com.amazon.aa.core.common.environment.Domain;

public class ResultsDataHolderProvider implements Domain.Provider<ResultsDataHolder> {

    @Override
    public ResultsDataHolder provide() {
        return new ResultsDataHolder();
    }
}
