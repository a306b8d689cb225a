package com.amazon.aa.core.product.model;

import java.util.Date;

/**
 * Class that defines Amazon product question and answer.
 */
public class AmazonQuestionAndAnswer {

    /**
     * Amazon product question.
     */
    public final String mQuestionText;

    /**
     * Amazon product answer.
     */
    public final String mAnswerText;

    /**
     * Amazon product answer submission date.
     */
    public final Date mAnswerSubmissionDate;

    /**
     * Amazon product answer's actor name.
     */
    public final String mAnswerActorName;

    /**
     * Creates a new question and answer object.
     *
     * @param questionText Amazon product question.
     * @param answerText Amazon product answer.
     * @param answerSubmissionDate Amazon product answer submission date.
     * @param answerActorName Amazon product's answer's actor name.
     */
    public AmazonQuestionAndAnswer(
            final String questionText,
            final String answerText,
            final Date answerSubmissionDate,
            final String answerActorName) {
        // All four fields are required; the first null argument, checked in this order, throws
        // NullPointerException.
        if (questionText == null) {
            throw new NullPointerException();
        }
        this.mQuestionText = questionText;

        if (answerText == null) {
            throw new NullPointerException();
        }
        this.mAnswerText = answerText;

        if (answerSubmissionDate == null) {
            throw new NullPointerException();
        }
        this.mAnswerSubmissionDate = answerSubmissionDate;

        if (answerActorName == null) {
            throw new NullPointerException();
        }
        this.mAnswerActorName = answerActorName;
    }
}
