package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.create

import com.dorvevex.smetaonline.base.BaseView

/**
 * View для создания дополнительной работы
 */
interface WorkCreateView:BaseView
