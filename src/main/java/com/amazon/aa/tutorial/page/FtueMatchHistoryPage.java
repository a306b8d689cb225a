/*
 * Supplies the tutorial_match_history layout for its page and keeps the inherited page setup
 * unchanged.
 */
package com.amazon.aa.tutorial.page;

import com.amazon.aa.settings.provider.R;

public class FtueMatchHistoryPage extends FtuePage {
    /**
     * @see com.amazon.aa.tutorial.page.FtuePage#getLayoutResource()
     */
    @Override
    public int getLayoutResource() {
        return R.layout.tutorial_match_history;
    }
}
