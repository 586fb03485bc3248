/*
 * Checks four small helpers: the intent builders for the news screens, the flow that writes
 * navigation titles into a top navigation view, the inMain helper that moves a block onto the main
 * thread, and the CameraX callback forwarder. Each test builds its own inputs and asserts only on
 * what it can observe, so the tests share nothing but the application context.
 */
package ru.gardetra.sbis.news

import android.graphics.Bitmap
import android.os.Looper
import androidx.camera.core.ForwardingImageSavedCallback
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gardetra.sbis.design.picker_files_tab.store.inMain
import ru.gardetra.sbis.design.topNavigation.util.collectNavigationItemTitle
import ru.gardetra.sbis.design.topNavigation.view.SbisTopNavigationView
import ru.gardetra.sbis.news.ui.newscard.NewsCardTransferModel
import ru.gardetra.sbis.toolbox_decl.navigation.NavigationItemTitleProvider
import ru.gardetra.sbis.toolbox_decl.navigation.NavxIdDecl

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {

    /**
     * The Robolectric application, used to resolve intents against the package manager and to
     * construct the view under test.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun `news intents carry their target and extras`() {
        val id = UUID.randomUUID()
        val create = IntentUtils.getCreateNewsIntent(context)
        val edit = IntentUtils.getEditNewsIntent(context, id)
        // Resolving through the package manager checks that the create intent names
        // NewsEditorActivity as a component the package manager can resolve, not just a class
        // string.
        assertEquals(NewsEditorActivity::class.java.name, create.resolveActivity(context.packageManager).className)
        // The create intent also sets IS_EDIT_NEWS_KEY to true, the same flag the edit intent
        // carries next to the id as a string.
        assertEquals(true, create.extras!!.getBoolean("IS_EDIT_NEWS_KEY"))
        assertEquals(listOf(true, id.toString()), listOf(edit.getBooleanExtra("IS_EDIT_NEWS_KEY", false), edit.getStringExtra("EDIT_NEWS_ID_KEY")))

        val model = NewsCardTransferModel()
        // Unlike the editor intents, the news intent is matched by its action, and the model
        // travels as a Serializable extra.
        val news = IntentUtils.getNewsIntent("n1", model)
        assertEquals("ru.example.clients.brand.sampleshop.NEWS_ACTIVITY", news.action)
        assertEquals("n1", news.getStringExtra("news_uuid"))
        // assertSame requires the very instance passed in to come back from the extra.
        assertSame(model, news.getSerializableExtra("NewsActivity.TRANSFER_MODEL_EXTRA"))

        // With a null message id the reply intent holds only news_uuid: a comment id given alone
        // adds no extra.
        assertEquals(setOf("news_uuid"), IntentUtils.getNewsReplyCommentIntent("n1", null, id).extras!!.keySet())
        // With a message id and no comment id, the intent gets news_message_uuid and the
        // pending-reply flag, and news_comment_uuid stays absent.
        val reply = IntentUtils.getNewsReplyCommentIntent("n1", id, null)
        assertEquals(listOf(id.toString(), null, true), listOf(reply.getStringExtra("news_message_uuid"),
            reply.getStringExtra("news_comment_uuid"), reply.getBooleanExtra("news_activity_pending_reply", false)))
        // The show intent keeps the same rule: a null message id leaves news_uuid as the only key.
        assertEquals(setOf("news_uuid"), IntentUtils.getNewsShowCommentIntent("n1", null).extras!!.keySet())
        assertEquals(id.toString(), IntentUtils.getNewsShowCommentIntent("n1", id).getStringExtra("news_message_uuid"))
    }

    @Test
    fun `navigation titles reach the view until the collecting scope ends`() {
        val news = object : NavxIdDecl {}
        val titles = MutableStateFlow("Новости")
        val provider = object : NavigationItemTitleProvider {
            // The flow is handed out only for this exact NavxIdDecl instance; any other id throws
            // on the null check, so asking for the wrong item fails the test.
            override fun getNavigationItemTitleChangesFlow(navxId: NavxIdDecl) = titles.takeIf { navxId === news }!!
        }
        val view = SbisTopNavigationView(context)
        runBlocking {
            // runBlocking runs on one thread, so the launched collector moves only when the test
            // yields; each yield lets it read the latest StateFlow value and set the view title.
            val job = launch { provider.collectNavigationItemTitle(news, view) }
            yield()
            assertEquals("Новости", view.title.toString())
            titles.value = "Новости (2)"
            yield()
            assertEquals("Новости (2)", view.title.toString())
            // After cancel, a third value is set and a yield given, yet the title still reads
            // "Новости (2)" afterwards, showing that the collector stops writing once its job
            // ends.
            job.cancel()
            titles.value = "Новости (3)"
            yield()
        }
        assertEquals("Новости (2)", view.title.toString())
    }

    @Test
    fun `inMain runs its block on the main thread before returning`() {
        var ranOn: Thread? = null
        var returned = false
        // The caller thread blocks in inMain; returned records whether the block had already run
        // by the time inMain came back.
        val caller = thread { runBlocking { inMain { ranOn = Thread.currentThread() } }; returned = ranOn != null }
        // Robolectric's main looper runs only when idled, so this loop keeps draining it until the
        // caller thread finishes; without it the block posted to the main thread never runs.
        while (caller.isAlive) shadowOf(Looper.getMainLooper()).idle()
        caller.join()
        assertSame(Looper.getMainLooper().thread, ranOn)
        assertEquals(true, returned)
    }

    @Test
    fun `image-saved callbacks are forwarded until the forwarder is cleared`() {
        val calls = mutableListOf<Any>()
        val delegate = object : ImageCapture.OnImageSavedCallback {
            override fun onCaptureStarted() { calls += "started" }
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) { calls += outputFileResults }
            override fun onError(exception: ImageCaptureException) { calls += exception }
            override fun onCaptureProcessProgressed(progress: Int) { calls += progress }
            override fun onPostviewBitmapAvailable(bitmap: Bitmap) { calls += bitmap }
        }
        val forwarder = ForwardingImageSavedCallback(delegate)
        val results = ImageCapture.OutputFileResults()
        val error = ImageCaptureException("disk full")
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // all() fires every callback once in a fixed order, so the recorded list shows both that
        // each call reaches the delegate and in what order.
        fun all() = forwarder.run {
            onCaptureStarted(); onCaptureProcessProgressed(50); onPostviewBitmapAvailable(bitmap)
            onImageSaved(results); onError(error)
        }
        all()
        assertEquals(listOf("started", 50, bitmap, results, error), calls)
        // Once cleared, the forwarder no longer reaches the delegate: the second all() adds
        // nothing and the list stays at five entries.
        forwarder.clear()
        all()
        assertEquals(5, calls.size)
    }
}
