/*
 * Supplies the Domain registry with a new HistoryFragmentComponentFactory each time provide is
 * called.
 */
package com.amazon.aa.history.ui;

import com.amazon.aa.core.common.environment.Domain;

public class HistoryFragmentComponentFactoryProvider implements Domain.Provider<HistoryFragmentComponentFactory> {

    @Override
    public HistoryFragmentComponentFactory provide() {
        return new HistoryFragmentComponentFactory();
    }
}
