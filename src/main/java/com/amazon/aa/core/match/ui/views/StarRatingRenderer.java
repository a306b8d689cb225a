/*
 * Fills the five star images on a match card from a full-star count and a half-star flag, then
 * sets an accessibility description on the first star. It resets all stars to empty, places the
 * half star if one is asked for, and fills the full stars with a switch that falls through. It
 * then picks one of two MessageFormat patterns from resources for the description, depending on
 * the half-star flag.
 */
package com.amazon.aa.core.match.ui.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amazon.aa.core.R;
import com.amazon.bitproduct.model.ProductInfo;

import java.text.MessageFormat;

public class StarRatingRenderer {
    private static final String TAG = "StarRatingRenderer";

    public final MessageFormat mContentDescriptionFormatHalfStar;
    public final MessageFormat mContentDescriptionFormatFullStar;

    public StarRatingRenderer(Context context) {
        mContentDescriptionFormatHalfStar = new MessageFormat(context.getString(R.string.star_format_half_star));
        mContentDescriptionFormatFullStar = new MessageFormat(context.getString(R.string.star_format_full_stars));
    }

    public void updateStarRatings(final View matchCardView, final ProductInfo productInfo) {
        updateStarRatings(matchCardView, productInfo.numFullStars, productInfo.hasHalfStar);
    }

    public void updateStarRatings(final View matchCardView, final Integer numFullStars, final Boolean hasHalfStar) {

        // A null count leaves the card's stars and description untouched.
        if (numFullStars == null) {
            return;
        }

        final ImageView star1 = matchCardView.findViewById(R.id.star_1);
        final ImageView star2 = matchCardView.findViewById(R.id.star_2);
        final ImageView star3 = matchCardView.findViewById(R.id.star_3);
        final ImageView star4 = matchCardView.findViewById(R.id.star_4);
        final ImageView star5 = matchCardView.findViewById(R.id.star_5);

        // All stars start unfilled, but we may fill some of them
        star1.setImageResource(R.drawable.star_rating_empty);
        star2.setImageResource(R.drawable.star_rating_empty);
        star3.setImageResource(R.drawable.star_rating_empty);
        star4.setImageResource(R.drawable.star_rating_empty);
        star5.setImageResource(R.drawable.star_rating_empty);

        // A null half-star flag counts as false.
        boolean useHalfStar = hasHalfStar != null && hasHalfStar;
        boolean hasAddedHalfStar = false;
        if (useHalfStar) {

            // The half star goes right after the last full star.
            switch (numFullStars) {
                case 0: star1.setImageResource(R.drawable.star_rating_half); break;
                case 1: star2.setImageResource(R.drawable.star_rating_half); break;
                case 2: star3.setImageResource(R.drawable.star_rating_half); break;
                case 3: star4.setImageResource(R.drawable.star_rating_half); break;
                case 4: star5.setImageResource(R.drawable.star_rating_half); break;
                // Counts outside 0 to 4 only log here and place no half star; hasAddedHalfStar is
                // still set, since it depends only on the flag.
                default: Log.e(TAG, "Unexpected number of stars with half star: " + numFullStars);
            }

            hasAddedHalfStar = true;
        }

        // The cases have no break, so a count of N fills stars N down to 1; for example 3 with a
        // half star gives stars 1 to 3 full, star 4 half and star 5 empty.
        switch (numFullStars) {
            case 5: star5.setImageResource(R.drawable.star_rating_full);
            case 4: star4.setImageResource(R.drawable.star_rating_full);
            case 3: star3.setImageResource(R.drawable.star_rating_full);
            case 2: star2.setImageResource(R.drawable.star_rating_full);
            case 1: star1.setImageResource(R.drawable.star_rating_full);
            case 0: break;
            // Counts above 5 or below 0 are logged, and all five stars stay empty.
            default: Log.e(TAG, "Unexpected number of stars: " + numFullStars);
        }

        // format content description with the number of full stars
        final MessageFormat formatter = hasAddedHalfStar ?
                mContentDescriptionFormatHalfStar : mContentDescriptionFormatFullStar;
        // Only the first star carries the description, with the full-star count as the pattern's
        // first argument.
        star1.setContentDescription(formatter.format(new Object[]{numFullStars}));
    }

}
