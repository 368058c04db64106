/*
 * Lets the user see and replace four profile images: avatar, signature, logo and stamp. On
 * creation the presenter loads existing attachments, and showAttachment draws each one with Glide
 * into the view matching its type. Tapping an image records its type in attachmentType, asks for
 * storage permission if it is missing, and opens the image picker. onActivityResult then uploads
 * the picked file under that recorded type, and the upload response is drawn back through the same
 * showAttachment path.
 */
package com.dorvevex.smetaonline.activities.uploadfiles

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.custom.imagepicker.ActivityImagePicker
import com.dorvevex.smetaonline.custom.imagepicker.ImagePicker
import com.dorvevex.smetaonline.data.models.AttachmentResponse
import com.dorvevex.smetaonline.data.models.AttachmentType
import com.dorvevex.smetaonline.data.models.SimplePickItem

class UploadFilesActivity : BaseMvpActivity<UploadFilesPresenter, UploadFilesView>(), UploadFilesView {

    override fun getActivityPresenter() = UploadFilesPresenter()

    override fun getLayout() = R.layout.activity_upload_files

    companion object {
        private val REQUEST_PERMISSION = 6444
        /**
         * Intent extra key; callers put a Serializable SimplePickItem under it, and a missing or
         * different value leaves selectedUserStatus null.
         */
        const val SELECTED_USER_STATUS = "selectedUserStatus"
    }

    /**
     * Created on first use and kept for later taps and for reading the picker's result.
     */
    private var imagePicker: ImagePicker? = null
    /**
     * The last tapped type; it must be set before the picker opens so the returned file is
     * uploaded under the right type.
     */
    private var attachmentType: AttachmentType? = null

    private var selectedUserStatus: SimplePickItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which runs initialiseView and its status check.
        selectedUserStatus = intent.extras?.getSerializable(SELECTED_USER_STATUS) as? SimplePickItem
        super.onCreate(savedInstanceState)

        presenter.getUserAttachmentList()
    }

    override fun initialiseView() {

        // A null status also hides the stamp, since null != 2; INVISIBLE keeps the group's layout
        // space.
        if (selectedUserStatus?.id != 2)
            group(R.id.stampGroup).visibility = View.INVISIBLE

        button(R.id.nextButton).setOnClickListener {
            presenter.clickNextButton()
        }
        imageView(R.id.yourPhotoImageView).setOnClickListener {
            startPickerIfPermissionGranted(AttachmentType.AVATAR)
        }
        imageView(R.id.signatureImageView).setOnClickListener {
            startPickerIfPermissionGranted(AttachmentType.SIGN)
        }
        imageView(R.id.logoImageView).setOnClickListener {
            startPickerIfPermissionGranted(AttachmentType.LOGO)
        }
        imageView(R.id.stampImageView).setOnClickListener {
            startPickerIfPermissionGranted(AttachmentType.STAMP)
        }
    }

    override fun showAttachment(attachmentResponse: AttachmentResponse) {
        Glide.with(this)
            .load(attachmentResponse.url)
            .into(when (attachmentResponse.type) {
                AttachmentType.AVATAR -> imageView(R.id.yourPhotoImageView)
                AttachmentType.SIGN -> imageView(R.id.signatureImageView)
                AttachmentType.LOGO -> imageView(R.id.logoImageView)
                AttachmentType.STAMP -> imageView(R.id.stampImageView)
            })
    }

    private fun startPickerIfPermissionGranted(attachmentType: AttachmentType) {
        this.attachmentType = attachmentType
        // The type is stored even when permission is missing, and the picker only opens on a tap
        // made while permission is granted.
        val permissionCheck = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION)
        } else {
            showPicker()
        }
    }

    private fun showPicker() {
        if (imagePicker == null)
            imagePicker = ActivityImagePicker(this)
        imagePicker?.launch(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an existing picked file triggers an upload; other results, including other request
        // codes and cancellations, go to super. If no type was ever recorded, an existing file is
        // neither uploaded nor passed to super.
        val file = imagePicker?.onActivityResult(requestCode, resultCode, data)
        if (file != null && file.exists()) {
            attachmentType?.let { presenter.uploadAttachment(file.absolutePath, it) }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

}
