/*
 * Wraps an ImageCapture.OnImageSavedCallback and relays each of its five callbacks to the wrapped
 * one through an AtomicReference, so clear() from any thread stops later callbacks without
 * locking. Every override reads the reference once through currentDelegate() and does nothing when
 * it is null.
 */
package androidx.camera.core

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicReference

/**
 * Forwards image saving callbacks to a delegate until the delegate is cleared.
 */
class ForwardingImageSavedCallback(delegate: ImageCapture.OnImageSavedCallback) :
    ImageCapture.OnImageSavedCallback {
    /**
     * Holds the target delegate. Once it is null, every callback below is silently dropped.
     */
    @JvmField
    val delegate = AtomicReference<ImageCapture.OnImageSavedCallback?>(delegate)

    fun clear() {
        // Stops further forwarding. A callback that has already read the delegate through
        // currentDelegate() still reaches the old one.
        delegate.set(null)
    }

    /**
     * One atomic read: callers use the returned value once, so a concurrent clear() cannot turn it
     * null between the check and the call.
     */
    fun currentDelegate(): ImageCapture.OnImageSavedCallback? = delegate.get()

    override fun onCaptureStarted() {
        currentDelegate()?.onCaptureStarted()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        currentDelegate()?.onImageSaved(outputFileResults)
    }

    override fun onError(exception: ImageCaptureException) {
        currentDelegate()?.onError(exception)
    }

    override fun onCaptureProcessProgressed(progress: Int) {
        currentDelegate()?.onCaptureProcessProgressed(progress)
    }

    override fun onPostviewBitmapAvailable(bitmap: Bitmap) {
        currentDelegate()?.onPostviewBitmapAvailable(bitmap)
    }
}
