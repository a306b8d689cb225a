/*
 * Represents a question with its text, a list of Answer objects and a separate answer count. Each
 * field is set on its own, and the question is compared and hashed by all three.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Question implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{"com.amazon.bitproduct.model.Question"});
    public List<Answer> answerList;
    /**
     * Set independently of answerList; nothing here keeps this count equal to the list's size.
     */
    public Integer answers;
    public String text;

    public boolean equals(Object otherObject) {
        if (otherObject instanceof Question) {
            Question other = (Question) otherObject;
            // List equality compares elements pairwise in order using Answer.equals, so the same
            // answers in a different order make the questions unequal.
            return Objects.equals(this.text, other.text) && Objects.equals(this.answerList, other.answerList) && Objects.equals(this.answers, other.answers);
        } else {
            return false;
        }
    }

    public String getText() {
        return this.text;
    }

    public int hashCode() {
        // Hashing the list calls each Answer's hashCode, so changing an Answer held in a stored
        // Question changes this hash.
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.text, this.answerList, this.answers});
    }

    public void setAnswerList(List<Answer> value) {
        this.answerList = value;
    }

    public void setAnswers(Integer value) {
        this.answers = value;
    }

    public void setText(String value) {
        this.text = value;
    }
}
