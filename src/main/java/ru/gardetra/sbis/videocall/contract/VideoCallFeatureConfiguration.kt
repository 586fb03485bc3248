/*
 * Holds whether call pushes are handled and which push types count, with a default that enables
 * only incoming video call pushes. Being a data class, variants can be derived from DEFAULT with
 * copy.
 */
package ru.gardetra.sbis.videocall.contract

import ru.gardetra.sbis.pushnotification.PushType

/**
 * Конфигурация фичи видеозвонков.
 *
 * @property pushMessageHandlerEnabled обрабатывать ли пуши о звонках
 * @property supportedPushTypes типы пушей, которые обрабатываются
 */
data class VideoCallFeatureConfiguration(
    val pushMessageHandlerEnabled: Boolean,
    val supportedPushTypes: List<PushType>
) {
    companion object {
        /** Пуши о входящих видеозвонках обрабатываются. */
        val DEFAULT = VideoCallFeatureConfiguration(true, listOf(PushType.VIDEO_CALL_INCOMING))
    }
}
