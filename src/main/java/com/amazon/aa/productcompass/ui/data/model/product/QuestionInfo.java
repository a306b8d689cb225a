package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The basic info of questions for this product.
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@Builder
public class QuestionInfo {
    /**
     * The first {@link Question}s for this product.
     */
    public List<Question> questions;

    /**
     * The total number of {@link Question}s for this product.
     */
    public Integer totalQuestions;

    /**
     * Creates a {@link QuestionInfo} object with random values.
     * @return a {@link QuestionInfo} object with random values.
     */
    public static QuestionInfo random() {
        // The list always holds two questions, while totalQuestions comes from an unbounded
        // nextInt(), so it can be negative or smaller than the list size. No field is checked for
        // null, because the generated all-args constructor and builder accept anything.
        return QuestionInfo.builder()
                .questions(ImmutableList.of(Question.random(),
                        Question.random()))
                .totalQuestions(RandomUtils.sRandom.nextInt())
                .build();
    }
}
