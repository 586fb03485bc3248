// Stand-in for the WebRTC EGL wrapper (org.webrtc), which this machine lacks: there is no GPU here, so a
// context is only a handle shared by the video streams that would render with it.
package org.webrtc

/** Обёртка EGL: контекст, в котором создаются видеопотоки. */
interface EglBase {

    /** Контекст EGL. */
    interface Context

    val eglBaseContext: Context

    companion object {
        /** Создать обёртку с новым контекстом. */
        fun create(): EglBase = object : EglBase {
            // An empty handle, while WebRTC's create() makes a real EGL context.
            override val eglBaseContext: Context = object : Context {}
        }
    }
}
