/*
 * Holds one answer's text, author name and submit date as a mutable value that implements both the
 * client input and output interfaces. Public setters fill the fields. equals compares all three
 * fields null-safely, and hashCode mixes the same three with a per-class seed, so equal objects
 * hash equally.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Answer implements ClientOutput, ClientInput {
    /**
     * Seed computed once from the fully qualified class name string and hashed first in hashCode,
     * so a type with identical field values still starts from a different seed.
     */
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{"com.amazon.bitproduct.model.Answer"});
    public String actorName;
    public String submitDate;
    public String text;

    public boolean equals(Object otherObject) {
        if (otherObject instanceof Answer) {
            Answer other = (Answer) otherObject;
            // Objects.equals treats two null fields as equal, so two freshly constructed Answers
            // with no setters called are equal.
            return Objects.equals(this.text, other.text) && Objects.equals(this.actorName, other.actorName) && Objects.equals(this.submitDate, other.submitDate);
        } else {
            return false;
        }
    }

    public String getActorName() {
        return this.actorName;
    }

    public String getSubmitDate() {
        return this.submitDate;
    }

    public String getText() {
        return this.text;
    }

    public int hashCode() {
        // Hashes exactly the fields equals compares; keep the two lists in step or equal objects
        // could hash differently.
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.text, this.actorName, this.submitDate});
    }

    public void setActorName(String value) {
        this.actorName = value;
    }

    public void setSubmitDate(String value) {
        this.submitDate = value;
    }

    public void setText(String value) {
        this.text = value;
    }
}
