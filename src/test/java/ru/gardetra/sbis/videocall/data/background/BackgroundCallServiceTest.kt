/*
 * Exercises BackgroundCallService under Robolectric: one service controller per test answers the
 * app's bindService calls with its own binder, and startCommand replays the intent the call
 * manager started it with before reading the foreground notification. The tests cover an outgoing
 * call's notification and hang-up, an incoming call's accept and reject actions with its
 * full-screen intent, and the back-to-call overlay drawn over an activity. Computation work is
 * parked on a TestScheduler that never advances and is reset after each test.
 */
package ru.gardetra.sbis.videocall.data.background

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import ru.evlaria.clients.brand.application.MainActivity
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.pushnotification.PushNotificationMessage
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallState
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.push.IncomingCallActionController
import ru.gardetra.sbis.videocall.ui.views.back_to_call.BackToCallVM

/** The call service: its foreground notification, the notification actions and the back-to-call overlay. */
@RunWith(RobolectricTestRunner::class)
class BackgroundCallServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val client get() = VideoCallPlugin.videocallSingletonComponent.webRtcClient
    /**
     * Created but not started; the start command comes later, with the intent the call manager
     * sent.
     */
    private val service = Robolectric.buildService(BackgroundCallService::class.java).create()

    @Before
    fun setUp() {
        // The incoming call's 2-second check stays pending; the service binder answers the bindings.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // Binds to BackgroundCallService resolve to this instance's binder, so the code under test
        // talks to the same service the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundCallService::class.java), service.get().onBind(Intent())
        )
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the service with the intent BackgroundCallManager started it with; gives its foreground notification. */
    private fun startCommand(): Notification {
        // nextStartedService removes the recorded start, so each call consumes one start intent
        // before the notification is read.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        return shadowOf(service.get()).lastForegroundNotification
    }

    /**
     * Titles of the notification's action buttons, as strings for comparison with resources.
     */
    private fun Notification.titles() = actions.map { it.title.toString() }

    @Test
    fun `a started outgoing call runs the service in the foreground until hang up stops it`() {
        val callType = CallType.OutgoingVideo(UUID.randomUUID(), listOf("person"), null, true)
        VideoCallPlugin.videocallSingletonComponent.callManager.startOutgoingCall(callType)
        // peek leaves the intent in place for startCommand to consume.
        val started = shadowOf(app).peekNextStartedService()
        assertEquals(callType, started.getSerializableExtra(VideoCallPlugin.CALL_TYPE_INTENT_KEY, CallType::class.java))

        val notification = startCommand()
        idle()
        // The start binding is released, or stop() could not end the service.
        assertTrue(shadowOf(app).unboundServiceConnections.single() is StartServiceConnection)
        assertEquals(listOf(app.getString(R.string.video_call_notification_hang_up)), notification.titles())
        // The ongoing flag keeps the notification from being swiped away while the call lasts.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Only an incoming call gets a full-screen intent; an outgoing one never does.
        assertNull(notification.fullScreenIntent)
        val contentIntents = shadowOf(notification.contentIntent).savedIntents
        assertEquals(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY, contentIntents.last().action)
        // Every tap on the ongoing notification opens the call screen.
        repeat(2) { notification.contentIntent.send() }

        // The single action is hang up: sending it and idling the main looper ends the call and
        // stops the service.
        notification.actions[0].actionIntent.send()
        idle()
        assertEquals(CallState.IDLE, client.callState)
        assertEquals(BackgroundCallService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    /** The system lets the app use full-screen intents (Android 14+ asks NotificationManager). */
    @Implements(NotificationManager::class)
    class FullScreenAllowed : ShadowNotificationManager() {
        /**
         * Replaces the platform method so the service is told full-screen intents are allowed
         * regardless of the SDK's own checks.
         */
        @Implementation
        protected fun canUseFullScreenIntent() = true
    }

    @Test
    @Config(shadows = [BackgroundCallServiceTest.FullScreenAllowed::class])
    fun `an incoming call notification accepts and rejects, full screen only with the app in the background`() {
        val conversationId = UUID.randomUUID().toString()
        // The push goes through the app's push center, as a real incoming-call push would.
        PluginSystem.getFeatureProvider(PushCenter::class.java)!!.get().onMessageReceived(
            PushNotificationMessage(
                PushType.VIDEO_CALL_INCOMING, mapOf(IncomingCallActionController.CONVERSATION_ID_KEY to conversationId)
            )
        )
        // Drops the call screen the push opened, so the later read sees only what the accept
        // action starts.
        shadowOf(app).nextStartedActivity
        // Kept so the same start intent can be replayed later with the app in the background.
        val intent = shadowOf(app).peekNextStartedService()
        val foreground = startCommand()
        // Clears leftover starts so no stale intent affects the later steps.
        shadowOf(app).clearStartedServices()
        assertEquals(
            listOf(R.string.video_call_notification_accept, R.string.video_call_notification_reject)
                .map { app.getString(it) },
            foreground.titles()
        )
        assertNull(foreground.fullScreenIntent)
        // With no running processes listed the app counts as in the background, so the next start
        // command adds a full-screen intent.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        // The same intent is replayed with a new start id to rebuild the notification.
        service.withIntent(intent).startCommand(0, 2)
        val background = shadowOf(service.get()).lastForegroundNotification
        assertNotNull(background.fullScreenIntent)

        // Accept opens the call screen; the state stays INCOMING_SHOW_NOTIFICATION because the
        // computation scheduler never advances.
        background.actions[0].actionIntent.send()
        idle()
        assertEquals(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY, shadowOf(app).nextStartedActivity.action)
        assertEquals(CallState.INCOMING_SHOW_NOTIFICATION, client.callState)
        // Reject returns the client to IDLE.
        background.actions[1].actionIntent.send()
        idle()
        assertEquals(CallState.IDLE, client.callState)
    }

    @Test
    fun `showOverlay shows the back-to-call view with the plugin icon while the service lives`() {
        // The overlay must draw this icon, so the later check can match the drawable by its
        // resource id.
        VideoCallPlugin.customizationOptions.backgroundCallIcon = R.drawable.videocall_hangup_ic
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // showOverlay binds to the service and adds the view once the binding answers, hence the
        // idle.
        BackgroundCallManager(app).showOverlay(BackToCallVM("Вернуться к звонку"), activity)
        idle()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The overlay is added as the last child of the activity's content frame.
        val view = content.getChildAt(content.childCount - 1) as TextView
        assertEquals("Вернуться к звонку", view.text.toString())
        assertEquals(R.drawable.videocall_hangup_ic, shadowOf(view.compoundDrawables[0]).createdFromResId)
        // The binding used to show the overlay is released once the view is added.
        assertTrue(shadowOf(app).unboundServiceConnections.single() is ShowOverlayServiceConnection)
        view.performClick()
        assertEquals(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY, shadowOf(app).nextStartedActivity.action)
        // Destroying the service removes the overlay view from its parent.
        service.destroy()
        assertNull(view.parent)
    }
}
