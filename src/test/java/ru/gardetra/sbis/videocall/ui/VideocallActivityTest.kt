/*
 * Robolectric tests that drive VideocallActivity through the process-wide web RTC client held by
 * VideoCallPlugin.videocallSingletonComponent. Each test signs in a fresh account and puts a call
 * into that client, either outgoing through startCall or incoming through onIncomingCall. It then
 * builds the activity from a call intent and checks its fragments, requested orientation,
 * finishing state and the activities it started. Work the activity posts to the main looper runs
 * only when idle() or idleFor drains it, so assertions come after those calls. Because the client
 * is shared, the @After method must leave it without a call for the next test.
 */
package ru.gardetra.sbis.videocall.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import ru.gardetra.sbis.design.swipeback.SwipeBackLayout
import ru.gardetra.sbis.verification.LoginStandIn
import ru.gardetra.sbis.verification_decl.login.CurrentAccount
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureImpl.Companion.getCallIntent
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.background.CurrentCallNotification
import ru.gardetra.sbis.videocall.data.model.VideocallDocumentInfo
import ru.gardetra.sbis.videocall.data.model.room.CallRoom
import ru.gardetra.sbis.videocall.data.telecom.contract.CallConnection

/** The call screen and its launches (issue 4, jobs 1, 2 and 5). */
@RunWith(RobolectricTestRunner::class)
class VideocallActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the singleton component again; the same client instance serves
     * every test.
     */
    private val client get() = VideoCallPlugin.videocallSingletonComponent.webRtcClient
    /**
     * One random id per test, used as both the room id and the call's conversation id so the rooms
     * a test builds refer to the same call.
     */
    private val conv = UUID.randomUUID()

    @Before
    fun signIn() {
        // Each test starts with a new non-demo account; the demo test replaces it.
        LoginStandIn.currentAccount = CurrentAccount(UUID.randomUUID())
    }

    /** The client outlives the test's app: end its call while that app runs. */
    @After
    fun endCall() {
        client.terminate()
        // Also cleared here so a parallel call set by one test is never seen by the next.
        client.parallelCall = null
    }

    /**
     * setup() takes the activity through create, start and resume. The default intent is the plain
     * call intent; the automatic-launch test passes back-to-call intents instead.
     */
    private fun open(intent: Intent = app.getCallIntent()) =
        Robolectric.buildActivity(VideocallActivity::class.java, intent).setup()

    /**
     * url goes in as the call link and doc as docInfo. The demo test uses the link and the
     * rotation check uses the document.
     */
    private fun startCall(url: String? = null, doc: VideocallDocumentInfo? = null) =
        client.startCall(CallRoom(conv, CallType.OutgoingVideo(conv, listOf("person"), null, true, url, docInfo = doc)))

    /**
     * Runs only tasks already due on the main looper without moving the clock, so fragment commits
     * and broadcast receivers finish before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `the call screen shows the call, back or swipe closes the parallel call first`() {
        startCall()
        // An active outgoing call plus a parallel incoming one, so the screen must host both the
        // call fragment and the parallel-call fragment.
        client.parallelCall = CallRoom(UUID.randomUUID(), CallType.Incoming(UUID.randomUUID(), false))
        val screen = open()
        val activity = screen.get()
        fun parallel() = activity.supportFragmentManager.findFragmentByTag("PARALLEL_CALL_SCREEN_TAG")
        // Delivers onNewIntent to the running activity rather than creating a new one, then idles
        // so the fragment change is committed.
        fun renew() = screen.newIntent(app.getCallIntent()).also { idle() }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.video_call_fragment_container) is VideocallFragment)
        assertNotNull(parallel())
        // A call without a document locks portrait; compare the presentation case, which leaves
        // the orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // While a parallel call is shown, back only removes its fragment and the activity keeps
        // running.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertNull(parallel())
        assertFalse(activity.isFinishing)
        // A new intent shows the parallel call again while it lasts and removes it once it has ended.
        renew()
        assertNotNull(parallel())
        client.parallelCall = null
        renew()
        assertNull(parallel())

        val swipe = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as SwipeBackLayout
        // Calls the swipe listener directly, as a finished swipe would. With no parallel call
        // left, the activity finishes.
        swipe.listener!!.onViewGoneBySwipe()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `an automatic launch closes only after the power button, volume-down silences the ringing, a presentation may rotate`() {
        fun launch(byUser: Boolean) = open(CurrentCallNotification.createBackToCallIntent(app, byUser)).get()
        // An incoming call makes the client ring, which the vibrator check below relies on.
        client.onIncomingCall(CallRoom(conv, CallType.Incoming(conv, true)), false, null)
        val activity = launch(byUser = false)
        assertFalse(activity.isFinishing)
        // The same context the client rings through, so its shadow vibrator reflects the ringing.
        val vibrator = shadowOf(VideoCallPlugin.videocallSingletonComponent.context.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // The key-up event is consumed (true) and stops the vibration without finishing the
        // screen.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertFalse(vibrator.isVibrating)

        // Stands for a power-button press. After idle lets the receiver run, a non-user launch
        // finishes at once while a user launch stays open.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertTrue(launch(byUser = false).isFinishing)
        assertFalse(launch(byUser = true).isFinishing)

        startCall(doc = VideocallDocumentInfo(UUID.randomUUID(), "Plan", true))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, open().get().requestedOrientation)
    }

    @Test
    fun `a demo account gets a snackbar without a call link, the browser offer with one`() {
        LoginStandIn.currentAccount = CurrentAccount(UUID.randomUUID(), demo = true)
        startCall()
        val snackbarScreen = open().get()
        assertNull(snackbarScreen.supportFragmentManager.findFragmentById(R.id.video_call_fragment_container))
        // Moves the main-looper clock 5 seconds so the delayed close after the snackbar runs; the
        // call is then dropped too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(snackbarScreen.isFinishing)
        assertNull(client.activeRoom)

        val url = "https://links.example/meet/$conv"
        // Either button ends the call and finishes the screen; only the positive one opens the
        // link in a browser.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            startCall(url)
            val activity = open().get()
            val dialog = activity.supportFragmentManager.findFragmentByTag("VADEO_CALL_CONFIRMATION_ALERT_TAG") as DialogFragment
            (dialog.dialog as AlertDialog).getButton(button).performClick()
            idle()
            assertTrue(activity.isFinishing)
            assertNull(client.activeRoom)
            // nextStartedActivity removes the entry it returns, so each pass sees only its own
            // start, which is null for the negative button.
            val browser = shadowOf(app).nextStartedActivity?.data
            assertEquals(if (button == DialogInterface.BUTTON_POSITIVE) Uri.parse(url) else null, browser)
        }
    }

    @Test
    fun `incoming and parallel call launches open the call screen`() {
        CallConnection.launchIncomingCallActivity(app)
        // The incoming launch is an explicit intent naming VideocallActivity.
        assertEquals(VideocallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        CallConnection.launchParallelCall(app)
        val parallel = shadowOf(app).nextStartedActivity
        // The parallel launch is an implicit intent with the plugin's action, limited to this
        // app's package.
        assertEquals(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY to app.packageName, parallel.action to parallel.`package`)
    }
}
