package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;

import lombok.NonNull;

public abstract class TopQuestionAndAnswersViewHolderBase {

    public final Context context;

    public TopQuestionAndAnswersViewHolderBase(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Gets the view represented by this view holder.
     * @return The view represented by this view holder.
     */
    @NonNull
    public abstract View getView();

    /**
     * To handle clicking for generic question and answer.
     */
    public abstract void onViewQuestionAndAnswerClick();

    /**
     * Binds text and the click target on each call; subclasses that override must call this first
     * so the base views are populated.
     */
    public void configureWithQuestionAndAnswer(
            final AmazonQuestionAndAnswer amazonQuestionAndAnswer) {

        final TextView questionTextView = getView().findViewById(R.id.questionTextView);
        final TextView answerTextView = getView().findViewById(R.id.answerTextView);

        questionTextView.setText(amazonQuestionAndAnswer.mQuestionText);
        answerTextView.setText(amazonQuestionAndAnswer.mAnswerText);

        // Clicks anywhere in contentView go to the abstract handler implemented by the subclass.
        getView().findViewById(R.id.contentView).setOnClickListener(v -> onViewQuestionAndAnswerClick());
    }
}
