/*
 * Three ways requisites can be supplied; Gson uses the constant names.
 */
package com.dorvevex.smetaonline.data.models

enum class HasRequisitesType{
    WITHOUT_REQUISITES,
    FROM_PROFILE,
    INPUT
}
