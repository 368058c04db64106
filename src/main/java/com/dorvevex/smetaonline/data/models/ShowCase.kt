/*
 * Pairs each showcase step with a title string resource and a text string resource; declaration
 * order sets each constant's ordinal and the order of values(), so moving an entry changes both.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.R

enum class ShowCase(val titleResId: Int, val stringResId: Int) {
    SHOW_CASE_1 (R.string.showcase_1_1,    R.string.showcase_1_2),
    /**
     * Step 2 uses resources named outside the showcase_N pattern.
     */
    SHOW_CASE_2 (R.string.pull_cell,        R.string.select_desired_action),
    SHOW_CASE_3 (R.string.showcase_3_1,    R.string.showcase_3_2),
    SHOW_CASE_4 (R.string.showcase_4_1,    R.string.showcase_4_2),
    SHOW_CASE_5 (R.string.showcase_5_1,    R.string.showcase_5_2),
    SHOW_CASE_6 (R.string.showcase_6_1,    R.string.showcase_6_2),
    SHOW_CASE_7 (R.string.showcase_7_1,    R.string.showcase_7_2),
    SHOW_CASE_8 (R.string.showcase_8_1,    R.string.showcase_8_2),
    SHOW_CASE_9 (R.string.showcase_9_1,    R.string.showcase_9_2),
    SHOW_CASE_10(R.string.showcase_10_1,    R.string.showcase_10_2),
    SHOW_CASE_11(R.string.showcase_11_1,    R.string.showcase_11_2),
    SHOW_CASE_12(R.string.showcase_12_1,    R.string.showcase_12_2),
    SHOW_CASE_13(R.string.showcase_13_1,    R.string.showcase_13_2),
    /**
     * Steps 14 and 15 give 0 instead of a text resource, so any code reading stringResId has to
     * check for 0 before resolving it as a string.
     */
    SHOW_CASE_14(R.string.showcase_14_1,    0),
    SHOW_CASE_15(R.string.showcase_15_1,    0),
    SHOW_CASE_16(R.string.showcase_16_1,    R.string.showcase_16_2),
    SHOW_CASE_17(R.string.showcase_17_1,    R.string.showcase_17_2),
    SHOW_CASE_18(R.string.showcase_18_1,    R.string.showcase_18_2),
    SHOW_CASE_19(R.string.showcase_19_1,    R.string.showcase_19_2),
    SHOW_CASE_20(R.string.showcase_20_1,    R.string.showcase_20_2),
    SHOW_CASE_21(R.string.showcase_21_1,    R.string.showcase_21_2)
}
