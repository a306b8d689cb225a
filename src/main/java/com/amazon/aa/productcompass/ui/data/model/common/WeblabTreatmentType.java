/*
 * Seven constants, C and T1 through T6, with random() returning one chosen uniformly from the
 * shared RandomUtils source.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

public enum WeblabTreatmentType {
    C, T1, T2, T3, T4, T5, T6;

    static public WeblabTreatmentType random() {
        WeblabTreatmentType[] values = values();
        return values[RandomUtils.sRandom.nextInt(values.length)];
    }
}
