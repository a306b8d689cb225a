/*
 * Shows the top question and answer for a PComp result's product in the second-screen layout and
 * reports clicks on it. Clicks go to the PCompViewHolder passed in as delegate, which supplies the
 * current result, the metrics publisher and the outer delegate.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;
import com.amazon.aa.core.product.view.TopQuestionAndAnswersViewHolderBase;
import com.google.common.collect.ImmutableList;

/**
 * BaseHolder for single Amazon Product Question and Answer view
 */
public class QuestionAndAnswerViewHolder extends TopQuestionAndAnswersViewHolderBase {
    @NonNull public final View mView;
    @NonNull public final QuestionAndAnswerViewHolder.Delegate mDelegate;

    public interface Delegate {}

    public QuestionAndAnswerViewHolder(
            @NonNull Context context,
            @NonNull ViewGroup parent,
            @NonNull final PCompResult pCompResult,
            @NonNull Delegate delegate) {
        super(context);
        // The inflater uses the context field inherited from the base class, not the constructor
        // argument directly.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (parent == null) { throw new NullPointerException(); }
        mView = inflater.inflate(R.layout.lodestar_second_screen_top_qa_view, parent, false);
        if (delegate == null) { throw new NullPointerException(); }
        mDelegate = delegate;
        // pCompResult is checked only after the layout is inflated. A product with no question and
        // answer leaves the inflated layout unconfigured.
        if (pCompResult == null) { throw new NullPointerException(); }
        AmazonQuestionAndAnswer amazonQuestionAndAnswer = pCompResult.mAmazonProductDetails.mAmazonQuestionAndAnswer;
        if (amazonQuestionAndAnswer != null) {
            this.configureWithQuestionAndAnswer(amazonQuestionAndAnswer);
        }
    }

    /**
     * Returns the view to display.
     */
    @Override
    @NonNull
    public View getView() {
        return mView;
    }

    /**
     * Casts the delegate to PCompViewHolder, so any other delegate type throws a
     * ClassCastException. With no current result, nothing happens. Otherwise it records a click
     * metric tagged with the second-screen and top Q&A features, using the holder's current
     * product rather than the one bound at construction. It then forwards the click with the
     * TopQuestionAndAnswer location.
     */
    @Override
    public void onViewQuestionAndAnswerClick() {
        PCompViewHolder holder = (PCompViewHolder)mDelegate;
        if (holder.mPCompResult != null) {
            holder.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    "PComp.Exp.TopQA.Click",
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen, Feature.TopQA),
                    EventType.Click,
                    "Expanded.TopQA",
                    holder.mPCompResult.mAmazonProductDetails.mProductMatch,
                    holder.mPCompResult.mWorkflowInfo);
            holder.mDelegate.onQuestionAndAnswerClick(
                    holder.mPCompResult, holder.mPCompResult.mAmazonProductDetails,
                    SubtagFeatureComponents.EventLocation.TopQuestionAndAnswer);
        }
    }
}
