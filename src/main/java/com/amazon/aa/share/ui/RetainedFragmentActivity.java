/*
 * Keeps one tagged RetainedFragment attached to the activity. onCreate reuses it after a
 * configuration change and otherwise adds a fresh one from newFragmentInstance.
 * onSaveInstanceState stores its hash so the next onCreate can tell the two cases apart, and
 * onPause removes it once the activity finishes.
 */
package com.amazon.aa.share.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

public abstract class RetainedFragmentActivity<T extends RetainedFragment> extends Activity {

    private T mRetainedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // find the retained fragment on activity restarts (e.g. rotation)
        final FragmentManager fm = getFragmentManager();

        //noinspection unchecked
        mRetainedFragment = (T)fm.findFragmentByTag(getRetainedFragmentTag());

        // After a rotation the retained fragment is the same object, so the saved hash matches and
        // it is kept. A fragment re-created from saved state is a different object whose hash
        // normally differs, so a new one is added.
        if (savedInstanceState == null
                || mRetainedFragment == null
                || savedInstanceState.getInt(getRetainedFragmentTag(), 0) != mRetainedFragment.hashCode()) {
            mRetainedFragment = newFragmentInstance();
            fm.beginTransaction().add(mRetainedFragment, getRetainedFragmentTag()).commit();
        }
    }

    abstract public String getRetainedFragmentTag();
    abstract public T newFragmentInstance();

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the tag as the key, which is the same key onCreate reads back.
        outState.putInt(getRetainedFragmentTag(),mRetainedFragment.hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal happens only when finishing, so a configuration change keeps the fragment and
        // its state.
        if (isFinishing()) {
            // remove the fragment when finishing the activity
            getFragmentManager().beginTransaction().remove(mRetainedFragment).commit();
            mRetainedFragment = null;
        }
    }

    protected T getRetainedFragment() {
        return mRetainedFragment;
    }

}
