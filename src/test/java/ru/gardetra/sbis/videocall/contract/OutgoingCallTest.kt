/*
 * Drives outgoing calls through the CallActivityProvider feature of the running app and reads the
 * result from the WebRTC client's active room, the activities started and the latest toast. setUp
 * sets the current account, routes the Rx io and main schedulers to trampoline so each call
 * completes before its assertion, and terminates any room a previous test left behind. The helpers
 * place a call and return call(), so most tests compare CallType values directly.
 */
package ru.gardetra.sbis.videocall.contract

import android.content.Intent
import android.net.Uri
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.evlaria.clients.brand.application.MainActivity
import ru.gardetra.sbis.communication_decl.videocall.ui.CallActivityProvider
import ru.gardetra.sbis.person.generated.PersonDetailedController
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.toolbox.linkopener.LinkOpener
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkOpenerRegistrar
import ru.gardetra.sbis.verification.LoginStandIn
import ru.gardetra.sbis.verification_decl.login.CurrentAccount
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType.OutgoingMeeting
import ru.gardetra.sbis.videocall.data.CallType.OutgoingVideo
import ru.gardetra.sbis.videocall.data.CallType.Unsupported
import ru.gardetra.sbis.videocall.data.model.VideocallDocumentInfo
import ru.gardetra.sbis.videocall.ui.VideocallActivity

/** Outgoing calls through the CallActivityProvider feature of the started app (issue 3, jobs 1-6). */
@RunWith(RobolectricTestRunner::class)
class OutgoingCallTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the feature is looked up through the plugin system on every use rather than
     * once per test instance.
     */
    private val feature get() = PluginSystem.getFeatureProvider(CallActivityProvider::class.java)!!.get()
    /**
     * Also a getter: the client lives in the plugin's singleton component and is shared by every
     * test in the process.
     */
    private val client get() = VideoCallPlugin.videocallSingletonComponent.webRtcClient
    private val me = UUID.randomUUID()
    private val conv = UUID.randomUUID()
    private val p = UUID.randomUUID().toString()
    private val meeting = UUID.randomUUID()

    @Before
    fun setUp() {
        // Calls to oneself are detected by comparing against this account id.
        LoginStandIn.currentAccount = CurrentAccount(me)
        // Trampoline runs scheduled work at once on the calling thread, so the call is set up by
        // the time performOutgoingCall returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Clears the active room the shared client may still hold from an earlier test.
        client.terminate()
    }

    private fun call() = client.activeRoom?.callType
    private fun link(path: String) = "https://links.example/$path"
    /**
     * Returns the call type of the room the call produced, or null when no room was started.
     */
    private fun open(href: String) = feature.performOutgoingCall(app, href).let { call() }
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Compares only the most recent toast, so each check must follow the call that raised it.
     */
    private fun toast(id: Int) = assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast())
    /**
     * The expected document for the meeting id; with no name given the conference title resource
     * is used.
     */
    private fun doc(name: String = app.getString(R.string.video_call_conference_title_text)) =
        VideocallDocumentInfo(meeting, name, true)

    @Test
    fun `call links start the call their path names`() {
        // The handler VideoCallPlugin registered at start runs the same as the feature.
        (PluginSystem.getFeatureProvider(LinkOpenerRegistrar.Provider::class.java)!!.get() as LinkOpener)
            .providers.last().linkOpenHandler.handle(link("user/$p?video=true"), app)
        // The user path with video=true gives a video call with no dialog id and the person from
        // the path as the only participant.
        assertEquals(OutgoingVideo(null, listOf(p), null, true), call())
        assertEquals(OutgoingVideo(conv, listOf(p), null, false), open(link("room/$conv?toInvite=$p")))
        // bidden=555 puts 555 both in the participant list and in the third field of the call
        // type.
        assertEquals(OutgoingVideo(conv, listOf("555"), "555", false), open(link("room/$conv?bidden=555")))
        assertEquals(OutgoingMeeting(conv, true, doc(), null), open(link("room/$conv?meeting=$meeting&video=true")))
        // A room link with no query gives Unsupported, carrying the other-reason join failure
        // text.
        assertEquals(Unsupported(app.getString(R.string.video_call_on_join_failed_other_reason)), open(link("room/$conv")))
        val meet = link("meet/$conv?toInvite=$p")
        // A meet link that invites a person becomes a video call that keeps the whole link as
        // meetingURL; without a query it becomes a meeting with no video and no document.
        assertEquals(OutgoingVideo(conv, listOf(p), null, false, meetingURL = meet), open(meet))
        assertEquals(OutgoingMeeting(conv, false, null, null), open(link("meet/$conv")))

        client.terminate()
        shadowOf(app).clearNextStartedActivities()
        // The call path starts no room; clearing the started activities first ensures the call
        // screen read next comes from this link alone.
        assertNull(open(link("call/$conv")))
        assertEquals(VideocallActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun `calling oneself in any letter case shows a toast and starts nothing`() {
        // The account id in upper case still counts as oneself, so the comparison ignores letter
        // case.
        feature.performOutgoingCall(me.toString().uppercase(), true)
        toast(R.string.video_call_try_to_call_oneself)
        assertNull(call())
    }

    @Test
    fun `a conference calls at most 149 others, with a document only for a valid id`() {
        val others = List(200) { UUID.randomUUID().toString() }
        // The caller's own id in upper case is dropped and the 200 others are cut to the first
        // 149; "$meeting" parses as a UUID, so a document named "Plan" is attached.
        feature.performOutgoingCall(conv.toString(), listOf(me.toString().uppercase()) + others, false, "$meeting", "Plan")
        assertEquals(OutgoingVideo(conv, others.take(149), null, false, docInfo = doc("Plan")), call())
        // "plan" is not a UUID, so the call carries no document.
        feature.performOutgoingCall(conv.toString(), others, false, "plan", "Plan")
        assertNull((call() as OutgoingVideo).docInfo)
    }

    @Test
    fun `a meeting link gives the dialog, meeting and video from the link`() {
        feature.performMeetingOutgoingCall(app, link("meet/$conv?meeting=$meeting&video=true"), true, null,
            participantsUuids = listOf(p, "nobody"))
        assertEquals(OutgoingMeeting(conv, true, doc(), listOf(UUID.fromString(p))), call())
        // Video needs the query too; a given name is kept.
        feature.performMeetingOutgoingCall(app, link("meet/$conv?meeting=$meeting"), true, null, "Daily")
        assertEquals(OutgoingMeeting(conv, false, doc("Daily"), null), call())
    }

    @Test
    fun `a phone call is a SIP call only when SIP may be used and the user has the app, else the dialer`() {
        // performSipOrPhoneCall takes a fragment manager, so a real MainActivity is built to
        // supply one.
        val fragments = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager
        fun phone(number: String?, sip: Boolean = true, member: String = p) =
            feature.performSipOrPhoneCall(app, fragments, member, sip, number, false, null, null)
        // A blank number and a call to oneself each end in a toast, and neither starts an
        // activity.
        phone(" ")
        toast(ru.gardetra.sbis.common.R.string.common_profile_has_no_phone_number)
        phone("555", member = "$me")
        toast(R.string.video_call_try_to_call_oneself)
        assertNull(started())

        // With SIP allowed but the user not having the mobile app, the dialer opens for tel:555.
        phone("555")
        assertTrue(Intent(Intent.ACTION_DIAL, Uri.parse("tel:555")).filterEquals(started()))
        PersonDetailedController.currentUserMobileApp = true
        // Even with the app, sip set to false still opens the dialer and starts no room; only with
        // both does a SIP call with the number start.
        phone("555", sip = false)
        assertEquals(Uri.parse("tel:555"), started()!!.data)
        assertNull(call())
        phone("555")
        assertEquals(OutgoingVideo(null, listOf(p), null, false, phoneNumbers = listOf("555")), call())
    }

    @Test
    fun `short numbers are work numbers, the rest mobile`() {
        // Four digits count as a work number and five as mobile, which pins the boundary between
        // those two lengths.
        assertTrue(VideoCallFeatureImpl.phoneIsWork("1234") && !VideoCallFeatureImpl.phoneIsMobile("1234"))
        assertFalse(VideoCallFeatureImpl.phoneIsWork("12345") || !VideoCallFeatureImpl.phoneIsMobile("12345"))
    }
}
