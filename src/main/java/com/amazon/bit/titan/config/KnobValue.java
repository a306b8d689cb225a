/*
 * Decides once per instance whether a knob is active. A percentage of 0 is always off and 100
 * always on. Any other value compares a draw from 0 to 99, stored in shared preferences under
 * "knob." plus the class name, against the percentage, so one install keeps the same result across
 * runs.
 */
package com.amazon.bit.titan.config;

import android.content.SharedPreferences;

import java.util.Random;

public class KnobValue {
    public final boolean mIsActive;

    public KnobValue(final SharedPreferences sharedPreferences,
              final String className,
              final int probabilityPercent) {
        if (probabilityPercent == 0) {
            // deterministic, off
            mIsActive = false;
        }
        else if (probabilityPercent == 100) {
            // deterministic, on
            mIsActive = true;
        }
        else {
            // probabilistic, remember previous result
            final String sharedPreferencesKey = "knob." + className;

            int randomKnobPercentChance = sharedPreferences.getInt(sharedPreferencesKey, -1);

            // -1 means nothing is stored yet, since nextInt(100) never returns it.
            if (randomKnobPercentChance == -1) {
                // generate new value
                randomKnobPercentChance = new Random().nextInt(100);

                // and persist new value
                sharedPreferences
                        .edit()
                        .putInt(sharedPreferencesKey, randomKnobPercentChance)
                        .apply();
            }

            // Example: stored draw 37 is active at 50 percent and inactive at 30; a percentage
            // above 100 is always active and a negative one never.
            mIsActive = randomKnobPercentChance < probabilityPercent;
        }
    }
}
