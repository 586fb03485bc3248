/*
 * Follows one outgoing call from the feature call to terminate: the client takes an OutgoingVideo
 * room in OUTGOING state, the call service is started with the call type as an extra and the call
 * screen opens. terminate then clears the room, returns the client to IDLE and stops
 * BackgroundCallService. It also checks that the plugin and its component hold the same EGL
 * context.
 */
package ru.gardetra.sbis.videocall.data

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gardetra.sbis.communication_decl.videocall.ui.CallActivityProvider
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.background.BackgroundCallService
import ru.gardetra.sbis.videocall.ui.VideocallActivity

/** A started outgoing call (issue 3, job 7); alone in its class, as the component keeps the process's first app. */
@RunWith(RobolectricTestRunner::class)
class CallManagerTest {

    @Test
    fun `a started call takes the room, runs the call service and opens the call screen until terminate`() {
        val app = RuntimeEnvironment.getApplication()
        val client = VideoCallPlugin.videocallSingletonComponent.webRtcClient
        // The plugin's EGL context must be the very instance the component holds.
        assertSame(VideoCallPlugin.eglContext, VideoCallPlugin.videocallSingletonComponent.eglContext)
        val person = UUID.randomUUID().toString()
        PluginSystem.getFeatureProvider(CallActivityProvider::class.java)!!.get().performOutgoingCall(person, true)

        val type = CallType.OutgoingVideo(null, listOf(person), null, true)
        assertEquals(type, client.activeRoom!!.callType)
        assertEquals(CallState.OUTGOING, client.callState)
        // The service is started with the same CallType under CALL_TYPE_INTENT_KEY, so the service
        // can rebuild the call from its intent.
        assertEquals(type, shadowOf(app).nextStartedService.getSerializableExtra(VideoCallPlugin.CALL_TYPE_INTENT_KEY))
        assertEquals(VideocallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Ending the call must undo all three effects: room, state and running service.
        client.terminate()
        assertNull(client.activeRoom)
        assertEquals(CallState.IDLE, client.callState)
        assertEquals(BackgroundCallService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
