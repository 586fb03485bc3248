/*
 * Checks the incoming-call push wiring made at app start. A VIDEO_CALL_INCOMING push through the
 * push center rings the client, opens the call screen, starts the call service and, two seconds
 * later on the computation scheduler, posts a notification unless the main activity is on top. It
 * also covers a push without a conversation id, the deferred delivery that controllers subscribed
 * directly get, and the configuration switch that turns the subscription off. One TestScheduler
 * controls time, and tearDown resets Rx, ends any call and restores the default configuration
 * because the plugin state outlives each test.
 */
package ru.gardetra.sbis.videocall.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import ru.evlaria.clients.brand.application.MainActivity
import ru.evlaria_clients.application.application.SabyClientsApplication
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.pushnotification.PushNotificationMessage
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.pushnotification.center.PushCenterImpl
import ru.gardetra.sbis.pushnotification.controller.PushActionController
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureConfiguration
import ru.gardetra.sbis.videocall.data.CallState
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.model.room.CallRoom
import ru.gardetra.sbis.videocall.push.IncomingCallActionController.Companion.CALL_HASH_KEY
import ru.gardetra.sbis.videocall.push.IncomingCallActionController.Companion.CONVERSATION_ID_KEY
import ru.gardetra.sbis.videocall.push.IncomingCallActionController.Companion.IS_GROUP_KEY
import ru.gardetra.sbis.videocall.push.IncomingCallActionController.Companion.IS_VIDEO_KEY

/** Incoming calls by push: the wiring made at the app start and what a push does. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallPushTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Handed out for every computation request, so advance moves all delays together.
     */
    private val scheduler = TestScheduler()
    private val client get() = VideoCallPlugin.videocallSingletonComponent.webRtcClient
    /**
     * A getter, so each read sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val conversationId = UUID.randomUUID()

    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        client.terminate()
        VideoCallPlugin.customizationOptions.configuration = VideoCallFeatureConfiguration.DEFAULT
    }

    private fun push(data: Map<String, String>) = PluginSystem.getFeatureProvider(PushCenter::class.java)!!.get()
        .onMessageReceived(PushNotificationMessage(PushType.VIDEO_CALL_INCOMING, data))

    /**
     * Moves virtual time first, then idles the main looper so work the timer posted to the main
     * thread runs as well.
     */
    private fun advance(millis: Long) {
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `an incoming call push rings the client, opens the call screen and notifies two seconds later`() {
        push(mapOf(CONVERSATION_ID_KEY to "$conversationId", IS_VIDEO_KEY to "true", IS_GROUP_KEY to "true",
            CALL_HASH_KEY to "hash"))
        // Instant handling: the push is handled on the delivering thread, before the main looper runs.
        assertEquals(CallState.INCOMING_SHOW_NOTIFICATION, client.callState)
        // The expected room holds the conversation id both as its key and inside the Incoming
        // type.
        assertEquals(CallRoom(conversationId, CallType.Incoming(conversationId, true)), client.activeRoom)
        assertEquals("hash", client.getCallHash())
        assertEquals(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY, shadowOf(app).nextStartedActivity.action)
        // The service start is marked as the incoming-call notification by its boolean extra.
        assertTrue(shadowOf(app).nextStartedService.getBooleanExtra("IS_INCOMING_CALL_NOTIFICATION_BUNDLE_KEY", false))

        // At 1999 ms nothing is posted; one more millisecond reaches 2000 and the notification
        // appears, grouped as GROUP because the push set the group flag.
        advance(1999)
        assertTrue(notifications.isEmpty())
        advance(1)
        assertEquals(CallRoom.CallType.GROUP.name, notifications.single().group)
    }

    @Test
    fun `no notification while the main activity is visible, and a push without a conversation is skipped`() {
        val task = ShadowAppTask.newInstance()
        // A task whose base and top activity are MainActivity makes the main activity count as
        // visible.
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply {
            baseActivity = ComponentName(app, MainActivity::class.java)
            topActivity = baseActivity
        })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        push(mapOf(CONVERSATION_ID_KEY to "$conversationId"))
        // Even after the full two seconds no notification is posted while the main activity is on
        // top.
        advance(2000)
        assertTrue(notifications.isEmpty())

        client.terminate()
        shadowOf(app).clearStartedServices()
        // Without CONVERSATION_ID_KEY the push is ignored: the client stays IDLE and no service
        // starts.
        push(mapOf(IS_VIDEO_KEY to "true"))
        assertEquals(CallState.IDLE, client.callState)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun `a push of a type without instant handling waits for the main looper`() {
        // A separate push center, so only this controller receives the message.
        val center = PushCenterImpl()
        val handled = mutableListOf<PushNotificationMessage>()
        center.subscribe(PushType.VIDEO_CALL_INCOMING, object : PushActionController {
            override fun process(message: PushNotificationMessage) {
                handled += message
            }
        })
        val message = PushNotificationMessage(PushType.VIDEO_CALL_INCOMING, emptyMap())
        center.onMessageReceived(message)
        // Nothing is handled on the delivering thread; the message reaches the controller only
        // once the main looper idles.
        assertTrue(handled.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(message), handled)
    }

    @Test
    fun `with push handling disabled the start subscribes nothing to the push center`() {
        VideoCallPlugin.customizationOptions.configuration =
            VideoCallFeatureConfiguration.DEFAULT.copy(pushMessageHandlerEnabled = false)
        (app as SabyClientsApplication).onCreateInMainProcess()
        push(mapOf(CONVERSATION_ID_KEY to "$conversationId"))
        // Idles the main looper so a deferred delivery would also have run before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CallState.IDLE, client.callState)
    }
}
