/*
 * Declares the view contract for the material screen, which adds nothing beyond BaseView.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.create

import com.dorvevex.smetaonline.base.BaseView

interface MaterialCreateView : BaseView
