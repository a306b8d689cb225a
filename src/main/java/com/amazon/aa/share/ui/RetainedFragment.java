/*
 * Base fragment that keeps the same instance alive across activity re-creation, such as rotation.
 */
package com.amazon.aa.share.ui;

import android.app.Fragment;
import android.os.Bundle;

public abstract class RetainedFragment extends Fragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
