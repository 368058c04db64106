/*
 * Contract for the change-role screen; it adds nothing beyond BaseView.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.change_role

import com.dorvevex.smetaonline.base.BaseView

interface ChangeRoleView : BaseView
