/*
 * Lists the pick lists a screen can offer, each with its own integer request code and a string
 * resource naming the choice.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.R

enum class PickItemType (val requestCode: Int, val textId: Int) {

    /**
     * Request codes run consecutively from 6376 to 6385, so each code maps back to exactly one
     * entry.
     */
    ROLE_LIST            (6376, R.string.choice_role),
    CURRENCY_LIST        (6377, R.string.choice_currency),
    USER_STATUS_LIST     (6378, R.string.choice_type),
    REGION_LIST          (6379, R.string.choice_region),
    OUTLAY_CATEGORY_LIST (6380, R.string.choice_category),
    PROJECT_LIST         (6381, R.string.choice_project),
    VAT_TYPE_LIST        (6382, R.string.choice_vat_type),
    EDITOR_TYPE_LIST     (6383, R.string.choice_editor),
    UNITS_LIST           (6384, R.string.choice_units),
    OUTLAY_FILTER_LIST   (6385, R.string.choice_filter_type)
}
