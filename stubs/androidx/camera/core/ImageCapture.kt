// Stand-in for CameraX's ImageCapture (CameraX is not served here): the image-saved callback types only.
package androidx.camera.core

import android.graphics.Bitmap

/** Съёмка изображения. */
class ImageCapture {

    /** Ход сохранения снимка. */
    interface OnImageSavedCallback {
        fun onCaptureStarted() = Unit
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
        fun onCaptureProcessProgressed(progress: Int) = Unit
        fun onPostviewBitmapAvailable(bitmap: Bitmap) = Unit
    }

    /** Итог сохранения снимка. */
    class OutputFileResults
}

/** Ошибка съёмки или сохранения. */
class ImageCaptureException(message: String) : Exception(message)
