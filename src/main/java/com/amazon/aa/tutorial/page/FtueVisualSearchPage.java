/*
 * Supplies the tutorial_visual_search layout for its page and keeps the inherited page setup
 * unchanged.
 */
package com.amazon.aa.tutorial.page;

import com.amazon.aa.settings.provider.R;

public class FtueVisualSearchPage extends FtuePage {
    /**
     * @see com.amazon.aa.tutorial.page.FtuePage#getLayoutResource()
     */
    @Override
    public int getLayoutResource() {
        return R.layout.tutorial_visual_search;
    }
}
