/*
 * Marker view contract for the fill-info screen, adding nothing to BaseView.
 */
package com.dorvevex.smetaonline.activities.fillinfo

import com.dorvevex.smetaonline.base.BaseView

interface FillUserInfoView : BaseView
