/*
 * Kinds of total rows that a TotalAdapterValue can be tagged with.
 */
package com.dorvevex.smetaonline.data.models

enum class TotalAdapterType {

    SUB_TOTAL,

    TOTAL_SUM,

    TOTAL_SUM_WITH_ADDITIONAL_WORKS,

    VAT,

    FINISH_OUTLAY_SUM
}
