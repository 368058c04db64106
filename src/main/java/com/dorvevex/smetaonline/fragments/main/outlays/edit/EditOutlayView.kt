/*
 * Callbacks the edit-outlay presenter makes: a form error for an empty name, save completion,
 * display of an outlay, a newly created project and an updated contact.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser

interface EditOutlayView : BaseView {

    fun fillAllFieldsError()

    fun onSaveOutlay()

    fun showOutlayInfo(outlay: Outlay)

    fun onCreateProject(project: SimplePickItem)

    fun onUpdateContact(contact: SmetaUser)

}
