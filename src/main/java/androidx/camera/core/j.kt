package androidx.camera.core

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicReference

/**
 * Forwards image saving callbacks to a delegate until the delegate is cleared.
 */
class j(delegate: ImageCapture.OnImageSavedCallback) :
    ImageCapture.OnImageSavedCallback {
    /**
     * Holds the target delegate. Once it is null, every callback below is silently dropped.
     */
    @JvmField
    val a = AtomicReference<ImageCapture.OnImageSavedCallback?>(delegate)

    fun a() {
        // Stops further forwarding. A callback that has already read the delegate through b()
        // still reaches the old one.
        a.set(null)
    }

    fun b(): ImageCapture.OnImageSavedCallback? = a.get()

    override fun onCaptureStarted() {
        b()?.onCaptureStarted()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        b()?.onImageSaved(outputFileResults)
    }

    override fun onError(exception: ImageCaptureException) {
        b()?.onError(exception)
    }

    override fun onCaptureProcessProgressed(progress: Int) {
        b()?.onCaptureProcessProgressed(progress)
    }

    override fun onPostviewBitmapAvailable(bitmap: Bitmap) {
        b()?.onPostviewBitmapAvailable(bitmap)
    }
}
