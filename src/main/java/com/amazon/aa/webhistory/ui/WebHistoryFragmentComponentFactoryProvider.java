/*
 * Domain provider that builds a new WebHistoryFragmentComponentFactory when WebHistoryFragment
 * calls getOrRegister with the factory class.
 */
package com.amazon.aa.webhistory.ui;

import com.amazon.aa.core.common.environment.Domain;

public class WebHistoryFragmentComponentFactoryProvider implements Domain.Provider<WebHistoryFragmentComponentFactory> {

    @Override
    public WebHistoryFragmentComponentFactory provide() {
        return new WebHistoryFragmentComponentFactory();
    }
}
