package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.view.PCompResultViewHolder;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * This component contains the functionality for displaying a top question and
 * answer of the product and provides external navigation with user input.
 */
public class TopQuestionAndAnswersViewHolder extends TopQuestionAndAnswersViewHolderBase {
    public interface Delegate {
    }

    public final View mView;
    public final Delegate mDelegate;
    public final TextView mQuestionTitleTextView;
    public final TextView mAnswerTitleTextView;
    public final TextView mAnsweredByTextView;

    /**
     * This component contains the functionality for displaying a top question and
     * answer of the product and provides external navigation with user input.
     *
     * @param context  A valid context.
     * @param parent   A non-null parent.
     * @param delegate The delegate for notifying of events within this view.
     */
    public TopQuestionAndAnswersViewHolder(@NonNull final Context context,
            @NonNull final ViewGroup parent,
            @NonNull final Delegate delegate) {
        super(context);
        // Uses the context stored by the base constructor, so super(context) must run first.
        mView = LayoutInflater.from(this.context)
                .inflate(R.layout.lodestar_top_question_and_answer_view, Objects.requireNonNull(parent), false);
        mDelegate = Objects.requireNonNull(delegate);
        final TextView tv = mView.findViewById(R.id.seeMoreAnsweredQuestionTextView);
        // The click handler casts mDelegate to SingleProductDetailsCarouselViewHolder, and its
        // delegate to PCompResultViewHolder, and that one's delegate to
        // XCompBottomSheetViewHolder; any other delegate type fails with ClassCastException at
        // click time, not at construction.
        tv.setOnClickListener((v) -> {
            final PCompResultViewHolder pCompResultViewHolder = (PCompResultViewHolder)
                    ((SingleProductDetailsCarouselViewHolder) mDelegate).mDelegate;
            // The metric is recorded before navigation so the click is logged even if the link
            // handler throws.
            pCompResultViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp", "PComp.Exp.SeeMore.Click", "ProductMatch.Show",
                ImmutableList.of(Feature.TopQA), EventType.Click, "Expanded.TopQA.SeeMore",
                pCompResultViewHolder.mPCompResult.mAmazonProductDetails.mProductMatch,
                pCompResultViewHolder.mPCompResult.mWorkflowInfo);
            ((XCompBottomSheetViewHolder) pCompResultViewHolder.mDelegate).onQuestionAndAnswerLinkClick(
                    pCompResultViewHolder.mPCompResult,
                    SubtagFeatureComponents.EventLocation.SeeMoreQuestions);
        });
        mQuestionTitleTextView = mView.findViewById(R.id.questionTitleTextView);
        mAnswerTitleTextView = mView.findViewById(R.id.answerTitleTextView);
        mAnsweredByTextView = mView.findViewById(R.id.answeredByTextView);
    }

    @Override
    public void configureWithQuestionAndAnswer(@NonNull final AmazonQuestionAndAnswer amazonQuestionAndAnswer) {

        super.configureWithQuestionAndAnswer(amazonQuestionAndAnswer);

        // The answer submission date is shown as part of the ANSWERED BY details.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        // mAnswerSubmissionDate is formatted without a null check, unlike the review date in
        // TopReviewsViewHolderBase, so it must be non-null here.
        final String displayDate = simpleDateFormat.format(amazonQuestionAndAnswer.mAnswerSubmissionDate);

        // Align Answer text under Question text by setting to the width of the largest title
        // This is used to position the ANSWERED BY details correctly.
        mQuestionTitleTextView.measure(0, 0);
        mAnswerTitleTextView.measure(0, 0);
        final int mPaddingWidth = Math.max(
                mQuestionTitleTextView.getMeasuredWidth(), mAnswerTitleTextView.getMeasuredWidth());
        mQuestionTitleTextView.setWidth(mPaddingWidth);
        mAnswerTitleTextView.setWidth(mPaddingWidth);
        mAnsweredByTextView.setPadding(mPaddingWidth, 0, 0, 0);
        // The format string is expected to take the actor name and then the date as its two
        // arguments, in that order.
        mAnsweredByTextView.setText(
                String.format(
                        context.getString(R.string.amazon_assistant_top_qa_details),
                        amazonQuestionAndAnswer.mAnswerActorName,
                        displayDate));
    }

    @NonNull
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onViewQuestionAndAnswerClick() {
        // Same delegate chain and cast requirements as the see-more handler in the constructor;
        // only the metric names and event location differ.
        final PCompResultViewHolder delegate = (PCompResultViewHolder)
                ((SingleProductDetailsCarouselViewHolder) mDelegate).mDelegate;
        delegate.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp", "PComp.Exp.TopQA.Click", "ProductMatch.Show",
                ImmutableList.of(Feature.TopQA), EventType.Click, "Expanded.TopQA",
                delegate.mPCompResult.mAmazonProductDetails.mProductMatch,
                delegate.mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) delegate.mDelegate).onQuestionAndAnswerLinkClick(
                delegate.mPCompResult,
                SubtagFeatureComponents.EventLocation.TopQuestionAndAnswer);
    }
}
