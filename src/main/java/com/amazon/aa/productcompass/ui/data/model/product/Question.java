/*
 * Holds one question, its answers and an answer count; the constructor, which the Lombok builder
 * calls, rejects a null text, and random() builds a sample with two generated answers.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;
import static com.amazon.aacommons.utils.RandomUtils.uuid;
import static lombok.AccessLevel.NONE;

import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.Setter;

/**
 * Question text with its answer list and answer count.
 */
@Data
@Builder
@Setter(NONE)
public class Question {
    public List<Answer> answerList;
    public String text;
    public Integer answers;

    public Question(List<Answer> answerList, String text, Integer answers) {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        this.answerList = answerList;
        this.text = text;
        this.answers = answers;
    }

    public static Question random() {
        return Question.builder()
                .answerList(ImmutableList.of(Answer.random(), Answer.random()))
                .text(uuid())
                .answers(sRandom.nextInt())
                .build();
    }
}
