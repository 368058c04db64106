/*
 * Callback through which the presenter reports a missing category, region or currency.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.create

import com.dorvevex.smetaonline.base.BaseView

interface CreateOutlayView : BaseView {
	fun fillAllFieldsError()
}
