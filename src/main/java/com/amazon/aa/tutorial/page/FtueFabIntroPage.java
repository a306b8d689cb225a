/*
 * Supplies the tutorial_fab_introduction layout for its page and keeps the inherited page setup
 * unchanged.
 */
package com.amazon.aa.tutorial.page;

import com.amazon.aa.settings.provider.R;

public class FtueFabIntroPage extends FtuePage {
    /**
     * @see com.amazon.aa.tutorial.page.FtuePage#getLayoutResource()
     */
    @Override
    public int getLayoutResource() {
        return R.layout.tutorial_fab_introduction;
    }
}
