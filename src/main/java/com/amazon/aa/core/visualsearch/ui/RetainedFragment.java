package com.amazon.aa.core.visualsearch.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Convenience class for creating an Activity-specific Fragment which is not to be destroyed on an
 * internal state change (e.g., rotating the screen). The Activity-specific instance of this class
 * should be obtained using the {@link RetainedFragmentActivity}.
 */
public abstract class RetainedFragment extends Fragment {

    /**
     * Overrides the super implementation to set the Fragment to retain its instance after a
     * configuration change by default.
     *
     * @param savedInstanceState If the Fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before retaining so the Fragment lifecycle is initialised first.
        super.onCreate(savedInstanceState);

        // retain this fragment through configuration changes.
        setRetainInstance(true);
    }
}
