/*
 * Defines the outlay list filters, each with a numeric id and a label string resource.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context

import com.dorvevex.smetaonline.data.R

enum class OutlayFilterType(val id: Int, val stringResId: Int) {
    ALL(0, R.string.filter_all),
    WITHOUT_PROJECT(1, R.string.filter_without_project),
    PICK_PROJECT(2, R.string.filter_pick_project);

    companion object {
        /**
         * Returns the filter whose id matches, or ALL for a null or unknown id: getById(2) gives
         * PICK_PROJECT and getById(5) gives ALL.
         */
        fun getById(id: Int?): OutlayFilterType {
            id?.let {
                for (item in OutlayFilterType.values()) {
                    if (item.id == id) return item
                }
            }
            return ALL
        }
    }

    fun getSimplePickItem(context: Context): SimplePickItem {
        return SimplePickItem(id, context.getString(stringResId))
    }
}
