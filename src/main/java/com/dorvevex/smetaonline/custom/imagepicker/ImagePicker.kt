/*
 * Lets the user get an image from the camera or the gallery and returns it as a file in the app's
 * cache directory. launch either shows a source dialog or goes straight to the gallery, and the
 * subclass supplies the host that starts the intent. The host must forward its result to
 * onActivityResult. The camera path keeps its target file in capturedImage until then, so the same
 * instance must receive the result.
 */
package com.dorvevex.smetaonline.custom.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.custom.singlechoicedialog.ImageSourcePickerBuilder
import com.dorvevex.smetaonline.custom.singlechoicedialog.SingleChoiceDialog
import com.dorvevex.smetaonline.data.util.toFile

import java.io.File

abstract class ImagePicker {
    companion object {
        /**
         * onActivityResult tells the two flows apart only by these codes, so the host must pass
         * them through unchanged.
         */
        const val REQUEST_CODE_IMAGE_CAPTURE = 4657
        const val REQUEST_CODE_IMAGE_PICK = 4658
    }

    private var capturedImage: File? = null
    private var imageSourcePicker: SingleChoiceDialog? = null

    protected abstract val context: Context
    protected abstract val fragmentManager: FragmentManager
    protected abstract fun startActivityForResult(intent: Intent, requestCode: Int)

    @JvmOverloads
    fun launch(galleryOnly: Boolean = false) =
        if (galleryOnly) onImageSourcePicked(1) else showImageSourcePicker()

    /**
     * A capture result returns the file prepared before launch and ignores data, because the
     * camera wrote into it directly. Cancelled results and other request codes yield null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): File? {
        return when {
            requestCode == REQUEST_CODE_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK ->
                capturedImage
            requestCode == REQUEST_CODE_IMAGE_PICK && resultCode == Activity.RESULT_OK ->
                onImagePickResult(data?.data)
            else -> null
        }
    }

    private fun showImageSourcePicker() {
        // The dialog and its listener are created once and reused on later launches.
        if (imageSourcePicker == null) {
            imageSourcePicker = ImageSourcePickerBuilder(context).build()
            imageSourcePicker?.setOnItemClickListener { onImageSourcePicked(it) }
        }
        imageSourcePicker?.show(fragmentManager, "ImageSourcePicker")
    }

    /**
     * Index 0 starts capture and index 1 the gallery. If no app handles the intent, nothing starts
     * and no result follows; any other index throws.
     */
    private fun onImageSourcePicked(index: Int) {
        when (index) {
            0 -> getImageCaptureIntent()?.also {
                if (it.resolveActivity(context.packageManager) != null)
                    startActivityForResult(it, REQUEST_CODE_IMAGE_CAPTURE)
            }
            1 -> getImagePickIntent().also {
                if (it.resolveActivity(context.packageManager) != null)
                    startActivityForResult(it, REQUEST_CODE_IMAGE_PICK)
            }
            else -> throw IndexOutOfBoundsException()
        }
    }

    private fun getImageCaptureIntent(): Intent? {
        val pManager = context.packageManager
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Checking for a camera and a handler first means no temp file is created when capture
        // cannot run. A failure while creating the file or URI also returns null.
        if (pManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                intent.resolveActivity(pManager) != null) {
            try {
                capturedImage = createTempFile()
                // The authority read from R.string.fileprovider must match a FileProvider declared
                // in the manifest, or getUriForFile throws and capture is skipped.
                val uri = FileProvider.getUriForFile(context,
                        context.getString(R.string.fileprovider), capturedImage!!)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                grantUriPermission(intent, uri)
                return intent
            } catch (ex: Exception) { ex.printStackTrace() }
        }
        return null
    }

    private fun getImagePickIntent() = Intent(Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    private fun createTempFile() = File.createTempFile("img${System.currentTimeMillis()}",
            ".jpg", context.cacheDir)

    /**
     * Grants write permission to every package that can handle the intent, so whichever camera app
     * runs can write to the URI.
     */
    private fun grantUriPermission(intent: Intent, fileUri: Uri) {
        val resInfoList = context.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)

        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    /**
     * Returns null for a missing URI, a stream that cannot be opened, or any exception while
     * copying.
     */
    private fun onImagePickResult(uri: Uri?): File? {
        if (uri == null) return null
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val file = createTempFile()
                inputStream.toFile(file)
                return file
            }
        } catch (ex: Exception) { ex.printStackTrace() }

        return null
    }
}
