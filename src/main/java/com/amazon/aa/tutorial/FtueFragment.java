package com.amazon.aa.tutorial;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.page.FtueFabIntroPage;
import com.amazon.aa.tutorial.page.FtueMatchHistoryPage;
import com.amazon.aa.tutorial.page.FtuePage;
import com.amazon.aa.tutorial.page.FtueVisualSearchPage;
import com.amazon.aa.tutorial.page.FtueWelcomePage;

/**
 * Fragment representing one First-Time-User-Experience tutorial page within the ViewPager.
 * The implementation on a given page is delegated to an {@link FtuePage}.
 *
 */
public class FtueFragment extends Fragment {
    /**
     * View with the inflated page resource for this fragment.
     */
    public View mTutorialPageView;

    /**
     * This fragment defers most of its logic to this FtuePage implementation.
     * We also pass the FtuePage the pageView so that the page can setup its views and preferences.
     */
    public FtuePage mFtuePage;

    /**
     * Public method to initialize a FtueFragment for a ViewPager page.
     * @param ftuePageType The FtuePageType for this page.
     * @return A FtueFragment initialized to handle the FtuePageType page of the ViewPager.
     */
    public static FtueFragment newInstance(final FtuePage.FtuePageType ftuePageType) {
        // Fail here rather than later in onCreate, where a null type would break the switch.
        if (ftuePageType == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "ftuePageType"));
        }
        final FtueFragment fragment = new FtueFragment();
        final Bundle arguments = new Bundle();
        // Stored in the arguments bundle so the page type is restored when the system recreates
        // the fragment.
        arguments.putSerializable("ftuePageType", ftuePageType);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The switch throws NullPointerException if the arguments lack the type, so fragments must
        // come from newInstance.
        final FtuePage.FtuePageType ftuePageType = (FtuePage.FtuePageType) getArguments().getSerializable("ftuePageType");
        switch (ftuePageType) {
            case WELCOME:
                mFtuePage = new FtueWelcomePage();
                break;
            case FAB_INTRO:
                mFtuePage = new FtueFabIntroPage();
                break;
            case VISUAL_SEARCH:
                mFtuePage = new FtueVisualSearchPage();
                break;
            case MATCH_HISTORY:
                mFtuePage = new FtueMatchHistoryPage();
                break;
            // Reached only if FtuePageType gains a value with no page class here.
            default:
                throw new IllegalArgumentException("Unknown FtuePageType");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching so the page's layout params come from the root's
        // PercentRelativeLayout type before the page is added.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_pager_container, container, false);
        mTutorialPageView = inflater.inflate(mFtuePage.getLayoutResource(), rootView, false);

        // Set the page width on the tutorial top level item.
        PercentRelativeLayout.LayoutParams concentricParams = (PercentRelativeLayout.LayoutParams) mTutorialPageView.getLayoutParams();
        // Overrides the width percentage from a fraction resource; the cast above assumes the page
        // layout's params are PercentRelativeLayout params.
        concentricParams.getPercentLayoutInfo().widthPercent = getResources().getFraction(R.fraction.page_width_percentage, 1, 1);
        mTutorialPageView.setLayoutParams(concentricParams);

        // Add the view to the hierarchy before the page is set up.
        rootView.addView(mTutorialPageView);
        // Runs after addView so the page sets up views already in the hierarchy; the host activity
        // must be an FtueActivity or the cast throws.
        mFtuePage.setupPage(mTutorialPageView, (FtueActivity) getActivity());

        return rootView;
    }
}
