package com.amazon.aa.core.visualsearch.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Convenience class for managing an Activity-specific RetainedFragment. This Activity implementer
 * should only define the RetainedFragment tag and an appropriate instance of that RetainedFragment
 * will be created or found during the lifetime of the Activity.
 */
public abstract class RetainedFragmentActivity<T extends RetainedFragment> extends Activity {

    /**
     * Abstract method implemented by subclasses to define a unique tag of the RetainedFragment.
     *
     * @return the tag of the RetainedFragment.
     */
    public abstract String getRetainedFragmentTag();

    /**
     * Abstract method implemented by subclasses to create a new RetainedFragment instance for
     * Activity use.
     *
     * @return a new RetainedFragment instance.
     */
    public abstract T newFragmentInstance();

    /**
     * Stores the instance of this Activity's RetainedFragment instance.
     */
    public T mRetainedFragment;

    /**
     * Returns the current RetainedFragment instance.
     *
     * @return this Activities RetainedFragment instance.
     */
    public T getRetainedFragment() {
        return mRetainedFragment;
    }

    /**
     * Overrides the super implementation to get a retained or create a new Activity-specific
     * instance of the Activities RetainedFragment.
     *
     * @param savedInstanceState if having been re-created, this is the saved state of the Activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragManager = getFragmentManager();
        // The unchecked cast relies on the tag identifying only fragments of type T.
        this.mRetainedFragment = (T) fragManager.findFragmentByTag(getRetainedFragmentTag());

        // the Fragment object was previously retained and is the correct Fragment for this instance of
        // the Activity, we're done (i.e., it is able to be retained because a configuration change or
        // Activity re-creation and we retained the Activity-specific Fragment instance.)
        if ( (savedInstanceState != null)
                && (this.mRetainedFragment != null)
                && (savedInstanceState.getInt(getRetainedFragmentTag(), 0) == this.mRetainedFragment.hashCode()) ) {
            return;
        }

        // the Fragment instance is null and it is being created for the first time or the retained
        // object is not the correct Activity-specific Fragment object, create a new Fragment.
        this.mRetainedFragment = newFragmentInstance();
        // commit() is asynchronous, so a findFragmentByTag call before the transaction runs will
        // not see this fragment, but mRetainedFragment is already set.
        fragManager.beginTransaction().add(this.mRetainedFragment, getRetainedFragmentTag()).commit();
    }

    /**
     * Overrides the super implementation for the case not covered in {@link #onCreate(Bundle)}. If
     * this Activity is truly being destroyed (i.e., not destroyed and re-created through an internal
     * state change), this cleans up the Activity-specific Fragment object.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Removal happens only when the Activity is finishing, not on a configuration change, so
        // the retained fragment survives rotation.
        if (isFinishing()) {
            getFragmentManager().beginTransaction().remove(this.mRetainedFragment).commit();
            this.mRetainedFragment = null;
        }
    }

    /**
     * Overrides the super implementation to save the hash code of this Activity's
     * RetainedFragment.
     *
     * @param outState used to save the hash code of this Activity's RetainedFragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must run while mRetainedFragment is set; it is cleared only in onPause when finishing.
        outState.putInt(getRetainedFragmentTag(), this.mRetainedFragment.hashCode());
    }

}
