/*
 * Hosts the video call screen: the content factory builds a Delegate that sets orientation and
 * window flags, inflates the layout and picks what to show. Demo accounts get a snackbar or a
 * confirmation dialog; other accounts get the call fragment, plus a parallel call overlay while
 * the client reports one. Dialog answers reach the activity through onYes/onNo, which fire single
 * events that the Delegate observes. A lifecycle observer resumes the call client on start, or
 * finishes the task for automatic launches in power-button mode, and restores the exception
 * handler on stop. A finished swipe-back goes through the same back dispatcher as the back button.
 */
package ru.gardetra.sbis.videocall.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import java.util.UUID
import ru.gardetra.sbis.base_components.activity.TrackingEntryPointActivity
import ru.gardetra.sbis.base_components.activity.behaviour.DefaultSwipeBackBehaviour
import ru.gardetra.sbis.base_components.activity.swipeback.SwipeBackAware
import ru.gardetra.sbis.base_components.fragment.FragmentBackPress
import ru.gardetra.sbis.common.util.DeviceConfigurationUtils
import ru.gardetra.sbis.common.util.SingleLiveEvent
import ru.gardetra.sbis.common.util.openInBrowserApp
import ru.gardetra.sbis.design.container.locator.ScreenHorizontalLocator
import ru.gardetra.sbis.design.container.locator.ScreenVerticalLocator
import ru.gardetra.sbis.design.container.locator.VerticalAlignment
import ru.gardetra.sbis.design.swipeback.SwipeBackLayout
import ru.gardetra.sbis.design_notification.snackbar.SnackbarBuilder
import ru.gardetra.sbis.entrypoint_guard.activity.findKeyEventController
import ru.gardetra.sbis.entrypoint_guard.activity.findWindowEventController
import ru.gardetra.sbis.entrypoint_guard.activity.contract.ActivityContentFactory
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.KeyEventController
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.WindowEventController
import ru.gardetra.sbis.modalwindows.dialogalert.PopupConfirmation
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallState
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.WebRtcClient
import ru.gardetra.sbis.videocall.ui.parallel.showParallelCallFragment

/** Activity основного окна видеозвонка. */
internal class VideocallActivity : TrackingEntryPointActivity<VideocallActivity>(
    contentFactory = ContentFactory(),
    swipeBackBehaviour = DefaultSwipeBackBehaviour(::VideocallSwipeBackListener)
), PopupConfirmation.DialogYesNoWithTextListener, SwipeBackAware {

    /**
     * Both events carry the dialog answer from the activity callbacks to the Delegate, which
     * observes them in run with the activity as lifecycle owner.
     */
    private val onYesDialogAction = SingleLiveEvent<Unit>()
    private val onNoDialogAction = SingleLiveEvent<Unit>()

    /**
     * The parallel call tag is shared by showing, removing and back handling, so all three find
     * the same fragment. The request code filters which dialog answers are forwarded.
     */
    companion object {
        /** Тэг фрагмента побочного звонка. */
        private const val PARALLEL_CALL_SCREEN_TAG = "PARALLEL_CALL_SCREEN_TAG"

        /** Код для PopupConfirmation видеозвонка. */
        private const val VIDEO_CALL_CONFIRMATION_ALERT_REQUEST_CODE = 1

        /** Тэг для PopupConfirmation видеозвонка. */
        private const val VIDEO_CALL_CONFIRMATION_ALERT_TAG = "VADEO_CALL_CONFIRMATION_ALERT_TAG"
    }

    /**
     * Answers from any dialog with another request code are ignored. Here a cancel leads to
     * Delegate.onNo, which ends the call and closes the screen.
     */
    override fun onNo(requestCode: Int, text: String?) {
        if (requestCode == VIDEO_CALL_CONFIRMATION_ALERT_REQUEST_CODE) onNoDialogAction.call()
    }

    /**
     * Forwards only answers from the demo-mode confirmation, which was shown with request code 1;
     * Delegate.onYes then ends the call and may open the URL.
     */
    override fun onYes(requestCode: Int, text: String?) {
        if (requestCode == VIDEO_CALL_CONFIRMATION_ALERT_REQUEST_CODE) onYesDialogAction.call()
    }

    /** @SelfDocumented */
    class ContentFactory : ActivityContentFactory<VideocallActivity> {
        /**
         * A fresh Delegate is built and run on each call, so all window, fragment and listener
         * setup is tied to this activity instance.
         */
        override fun create(
            activity: VideocallActivity,
            parent: FrameLayout,
            savedInstanceState: Bundle?
        ) {
            Delegate(
                activity = activity,
                parent = parent,
                savedInstanceState = savedInstanceState
            ).run()
        }

        /** Делегат для [TrackingEntryPointActivity]. */
        class Delegate(
            private val activity: VideocallActivity,
            private val parent: FrameLayout,
            private val savedInstanceState: Bundle?
        ) {

            /**
             * Lazy, so the singleton component is read on first use (window setup or a lifecycle
             * callback), not when the Delegate is built.
             */
            private val client: WebRtcClient by lazy {
                VideoCallPlugin.videocallSingletonComponent.webRtcClient
            }

            /** Слушатель состояния activity. */
            private val lifecycleObserver = object : DefaultLifecycleObserver {

                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                }

                override fun onStart(owner: LifecycleOwner) {
                    // Runs on every start, not only the first one. The call client is resumed
                    // when the screen was opened by the user or power-button mode is off. An
                    // automatic launch in power-button mode finishes the activity and removes its task.
                    if (isLaunchedByUser() || !client.shouldProcessOnPwrButtonClick()) {
                        // The custom handler is registered before the client resumes; onStop
                        // undoes this registration when the activity is not being recreated.
                        client.registerCustomUncaughtExceptionHandler()
                        client.onResume()
                    } else {
                        activity.finishAndRemoveTask()
                    }
                }

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                }

                // During a configuration change the handler stays registered, because the
                // recreated activity's onStart registers it again anyway.
                override fun onStop(owner: LifecycleOwner) {
                    if (!activity.isChangingConfigurations) {
                        client.restoreOriginalUncaughtExceptionHandler()
                        // Unsubscribing needs three things at once: the activity is really
                        // finishing, power-button mode is on, and the launch was automatic. This
                        // matches the case where onStart calls finishAndRemoveTask.
                        if (activity.isFinishing && client.shouldProcessOnPwrButtonClick() && !isLaunchedByUser()) {
                            client.unsubscribeFromPwrBtnClick()
                        }
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // Undoes the hiding that hideSystemUI applies each time the window gains
                    // focus.
                    activity.showSystemUI()
                }
            }

            /**
             * Настроить Window на необходимое поведение в зависимости от версии ОС.
             */
            private fun Activity.configureWindow() {
                // In power-button mode the screen is not kept on, made fullscreen or shown over
                // the lock screen. Only the cutout mode below is applied in both modes.
                if (!client.shouldProcessOnPwrButtonClick()) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Полноэкранный режим окна
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                    }
                    when {
                        // Показываем окно поверх экрана блокировки и включаем экран
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                            // On API 27 and above these methods replace the deprecated lock-screen
                            // window flags used in the else branch.
                            setShowWhenLocked(true)
                            setTurnScreenOn(true)
                        }
                        else -> window.addFlags(
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        )
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Разрешаем отрисовку окна в области выреза экрана
                    window.attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }

            /**
             * Получить ссылку на начатый видеозвонок.
             *
             * @return ссылка на начатый видеозвонок или null, если она не указана
             */
            private fun getCallUrl(): String? = (client.activeRoom?.callType as? CallType.OutgoingVideo)?.callUrl

            /**
             * Скрыть системную панель, предоставлять доступ к навигационной панели путем свайпа снизу-вверх.
             */
            private fun Activity.hideSystemUI() {
                // On API 30 and above the decor fits system windows, navigation bars are hidden, a
                // swipe shows them for a while, and status bars stay visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(true)
                    window.insetsController?.let { controller ->
                        // Hide the navigation bars
                        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        // The navigation bar is made transparent, so it has no solid color while a
                        // swipe shows it over the content.
                        window.setNavigationBarColor(
                            getColor(
                                ru.gardetra.sbis.design.R.color.palette_color_transparent
                            )
                        )
                        controller.hide(WindowInsets.Type.navigationBars())
                        controller.show(WindowInsets.Type.statusBars())
                    }
                } else {
                    // Для версий OS ниже API 30
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    // Below API 30 the deprecated visibility flags hide navigation, and sticky
                    // immersive mode lets a swipe show it for a while.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
            }

            /**
             * Проверить, является ли текущий аккаунт демо-аккаунтом.
             *
             * @return true если авторизованным является демо-аккаунт
             */
            private fun isDemo(): Boolean =
                VideoCallPlugin.videocallSingletonComponent.dependency.loginInterface.currentAccount?.isDemo()
                    ?: false

            /**
             * Проверить, имеет ли девайс ландшафтную ориентацию.
             */
            private fun isLandscape() = activity.resources.getBoolean(ru.gardetra.sbis.common.R.bool.is_landscape)

            /**
             * Проверить, был ли запуск экрана видеозвонка инициирован пользователем или автоматически по некоторым
             * событиям, которые требуют внимания к приложению.
             *
             * @return **true** при инициированном запуске пользователем или отсутствии признака запуска,
             * **false** при автоматизированном системном запуске
             */
            private fun isLaunchedByUser(): Boolean =
                !activity.intent.hasExtra(VideoCallPlugin.IS_INITIATED_BY_USER_INTENT_KEY)
                        || activity.intent.getBooleanExtra(
                    VideoCallPlugin.IS_INITIATED_BY_USER_INTENT_KEY,
                    true
                )

            /**
             * Проверить, является ли девайс планшетом.
             */
            private fun isTablet() = DeviceConfigurationUtils.isTablet(activity)

            /**
             * Обработать результат отрицательного ответа на вопрос о звонке по демо-аккаунту.
             */
            private fun onNo() {
                // The call is ended before the screen closes, so cancelling the demo prompt never
                // leaves the call running in the background.
                client.terminate()
                activity.finish()
            }

            /**
             * Обработать результат положительного ответа на вопрос о звонке по демо-аккаунту.
             */
            private fun onYes() {
                // The URL is read before terminate and finish. A null or blank URL ends the call
                // and closes the screen without opening a browser.
                val callUrl = getCallUrl()
                client.terminate()
                activity.finish()

                if (!callUrl.isNullOrBlank()) {
                    activity.openInBrowserApp(callUrl)
                }
            }

            /**
             * Отобразить данные фрагмента в зависимости от авторизации.
             */
            private fun openFragments() {
                // Demo accounts never see the call fragment. With no outgoing call URL, a short
                // snackbar is shown and its dismissal ends the call and closes the screen. With a
                // URL, the user is asked whether to continue in the browser.
                if (isDemo()) {
                    val callUrl = getCallUrl()
                    if (callUrl.isNullOrBlank()) {
                        SnackbarBuilder(activity.findViewById<View>(android.R.id.content))
                            .shortDuration()
                            .message(ru.gardetra.sbis.videocall.R.string.video_call_demo_mode_title)
                            .callback(object : Snackbar.Callback() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    super.onDismissed(transientBottomBar, event)
                                    client.terminate()
                                    activity.finish()
                                }
                            })
                            .build()
                            .show()
                    } else {
                        // This runs again on each new intent, so the tag check stops a second
                        // confirmation dialog from stacking on one already shown.
                        if (activity.supportFragmentManager.findFragmentByTag(VIDEO_CALL_CONFIRMATION_ALERT_TAG) == null) {
                            PopupConfirmation.newMessageInstance(
                                VIDEO_CALL_CONFIRMATION_ALERT_REQUEST_CODE,
                                activity.getString(ru.gardetra.sbis.videocall.R.string.video_call_demo_mode_description)
                            )
                                .requestTitle(activity.getString(ru.gardetra.sbis.videocall.R.string.video_call_demo_mode_title))
                                .requestPositiveButton(activity.getString(ru.gardetra.sbis.common.R.string.dialog_button_ok))
                                .requestNegativeButton(activity.getString(ru.gardetra.sbis.common.R.string.dialog_button_cancel))
                                .setEventProcessingRequired(true)
                                .show(activity.supportFragmentManager, VIDEO_CALL_CONFIRMATION_ALERT_TAG)
                        }
                    }
                } else {
                    // The main call fragment is added only if missing, then the parallel overlay
                    // is matched to the client: shown when a parallel call has a UUID, removed
                    // otherwise.
                    showCallFragment()

                    val parallelCallRoomId = client.parallelCall?.uuid
                    if (parallelCallRoomId != null) {
                        showParallelCall(parallelCallRoomId)
                    } else {
                        removeParallelCallFragment()
                    }
                }
            }

            /**
             * Передать нажатие на кнопку "Назад" фрагментам для обработки.
             *
             * @return результат обработки дочерними фрагментами нажатия на кнопку "Назад"
             */
            private fun performChildBackPress(): Boolean {
                // Back presses are handled in priority order: first the parallel overlay is
                // removed, then the back stack is popped, then the last fragment gets the press if
                // it implements FragmentBackPress. For example, with an overlay and one back stack
                // entry, the first press removes the overlay and the second pops the entry. A
                // false result makes the back callback in run finish the activity.
                return with(activity) {
                    when {
                        supportFragmentManager.findFragmentByTag(PARALLEL_CALL_SCREEN_TAG) != null -> {
                            removeParallelCallFragment()
                            true
                        }
                        supportFragmentManager.backStackEntryCount > 0 -> {
                            supportFragmentManager.popBackStack()
                            true
                        }
                        else -> {
                            // Takes the most recently added fragment. If it does not implement
                            // FragmentBackPress, the result is false and the screen closes.
                            val lastFragment = supportFragmentManager.fragments.lastOrNull() as? FragmentBackPress
                            lastFragment?.onBackPressed() ?: false
                        }
                    }
                }
            }

            /**
             * Удалить фрагмент побочного звонка из стека фрагментов FragmentManager'а.
             */
            private fun removeParallelCallFragment() = with(activity) {
                // Does nothing if no fragment has the tag. The removal commit is asynchronous, so
                // the fragment is gone only once the transaction has run.
                val parallelCallFragment = supportFragmentManager.findFragmentByTag(PARALLEL_CALL_SCREEN_TAG)
                parallelCallFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .remove(it)
                        .commit()
                }
            }

            /**
             * Настроить работу контроллеров для отслеживания изменения состояния окна и перехвата нажатий.
             */
            private fun setupControllers() {
                // Each interceptor is installed only if its controller is found; without one, key
                // events and window focus get no special handling here.
                activity.findKeyEventController()?.setInterceptor(object : KeyEventController.Interceptor {
                    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
                        val action = event!!.action
                        // Only releasing volume-down while an incoming call notification is
                        // showing is taken over: it silences the ringing sound and consumes the
                        // event. The key-down event and all other keys go to default handling.
                        if (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            if (action == KeyEvent.ACTION_UP &&
                                client.callState == CallState.INCOMING_SHOW_NOTIFICATION
                            ) {
                                client.stopSoundNotification()
                                return true
                            }
                        }
                        return super.dispatchKeyEvent(event)
                    }

                    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
                        return super.onKeyDown(keyCode, event)
                    }

                    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
                        return super.onKeyUp(keyCode, event)
                    }

                    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
                        return super.onKeyLongPress(keyCode, event)
                    }

                    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
                        return super.onKeyMultiple(keyCode, repeatCount, event)
                    }
                })

                // Only focus changes get custom handling; the attach and detach overrides keep the
                // default behaviour.
                activity.findWindowEventController()?.setInterceptor(object : WindowEventController.Interceptor {
                    override fun onAttachedToWindow() {
                        super.onAttachedToWindow()
                    }

                    override fun onDetachedFromWindow() {
                        super.onDetachedFromWindow()
                    }

                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        // Hiding is applied again on every focus gain, so navigation bars shown by
                        // a swipe or left visible after focus loss are hidden once the window has
                        // focus again.
                        if (hasFocus) {
                            activity.hideSystemUI()
                        }
                    }
                })
            }

            /**
             * Отобразить фрагмент общего видеозвонка в контейнере.
             */
            private fun showCallFragment() {
                // The fragment's simple class name is its tag. Replacing only when no fragment has
                // that tag keeps an existing call fragment, and its state, when openFragments runs
                // again.
                val tag = VideocallFragment::class.java.simpleName
                if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                    activity.supportFragmentManager.beginTransaction()
                        .replace(
                            ru.gardetra.sbis.videocall.R.id.video_call_fragment_container,
                            VideocallFragment.newInstance(),
                            tag
                        )
                        .commit()
                }
            }

            /**
             * Отобразить фрагмент побочного звонка в контейнере.
             */
            private fun showParallelCall(roomId: UUID) {
                // The early return keeps at most one parallel call overlay, however often
                // openFragments is called.
                if (activity.supportFragmentManager.findFragmentByTag(PARALLEL_CALL_SCREEN_TAG) != null) {
                    return
                }
                // The overlay is placed by screen locators and aligned to the top of the screen.
                showParallelCallFragment(
                    parallelCallRoomId = roomId,
                    fragmentManager = activity.supportFragmentManager,
                    horizontalLocator = ScreenHorizontalLocator(),
                    verticalLocator = ScreenVerticalLocator(VerticalAlignment.TOP),
                    tag = PARALLEL_CALL_SCREEN_TAG
                )
            }

            /**
             * Отобразить навигационную панель, позволяя контенту лежать под ней, статус бар остается.
             */
            private fun Activity.showSystemUI() {
                // This reverses hideSystemUI: on API 30 and above the decor no longer fits system
                // windows and navigation bars are shown; below that, layout flags let content lie
                // under the navigation bar while the status bar stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false)
                    window.insetsController?.show(WindowInsets.Type.navigationBars())
                } else {
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                }
            }

            /**
             * Setup order matters. The back callback is added first, the window is configured, and
             * the layout is inflated before any fragment is placed into its container. Observers
             * and listeners come last.
             */
            fun run() {
                // The callback is always enabled, so every back press, including one sent by a
                // finished swipe, goes through performChildBackPress. The activity finishes only
                // when no child handled the press.
                activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (!performChildBackPress()) {
                            activity.finish()
                        }
                    }
                })

                // Phones only. A tablet keeps whatever orientation it already has, because
                // requestedOrientation is not touched here.
                if (!isTablet()) {
                    // При доступной полноэкранности разрешаем ротацию экрана (в том числе и перевернутые портретная и
                    // ландшафтная ориентация), иначе фиксируем портретную ориентацию.
                    val orientation = when {
                        // Orientation is chosen from the client's fullscreen mode at creation
                        // time: with fullscreen on, the system picks any orientation; otherwise
                        // the screen is locked to portrait.
                        client.hasActiveFullscreenMode() -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    activity.requestedOrientation = orientation
                }
                activity.configureWindow()
                // The layout must be attached before openFragments, because the call fragment goes
                // into video_call_fragment_container from this layout.
                activity.layoutInflater.inflate(ru.gardetra.sbis.videocall.R.layout.videocall_activity, parent, true)
                // After recreation the FragmentManager restores the fragments and dialogs, so they
                // are built only on a fresh start to avoid duplicates.
                if (savedInstanceState == null) {
                    openFragments()
                }

                // Dialog answers are handled here, not in the activity, because the Delegate holds
                // the client and the URL logic.
                activity.onYesDialogAction.observe(activity) { onYes() }
                activity.onNoDialogAction.observe(activity) { onNo() }
                // The new intent replaces the stored one, so isLaunchedByUser reads its extras on
                // the next onStart. The screen contents are then worked out again for the current
                // account and call state.
                activity.addOnNewIntentListener { intent ->
                    activity.intent = intent
                    openFragments()
                }

                // The lifecycle observer and the key and window interceptors are installed after
                // the content is built, once the client and layout exist.
                activity.lifecycle.addObserver(lifecycleObserver)
                setupControllers()
            }
        }
    }

    /**
     * Swipe-back is always enabled for this screen; what a completed swipe does is set by
     * VideocallSwipeBackListener.
     */
    override val strategy: SwipeBackAware.Strategy = SwipeBackAware.Strategy.ENABLED

    /**
     * Слушатель свайпа экрана видеозвонка.
     *
     * @param activity слушаемый экран.
     * @param listenerDelegate делегат, которому нужно передавать вызов событий свайпов.
     */
    class VideocallSwipeBackListener(
        val activity: VideocallActivity,
        val listenerDelegate: SwipeBackLayout.SwipeBackListener
    ) : SwipeBackLayout.SwipeBackListener {
        /**
         * Position updates go straight to the delegate listener, so the swipe animation behaves
         * like on other swipe-back screens.
         */
        override fun onViewPositionChanged(positionX: Float, positionY: Float) {
            listenerDelegate.onViewPositionChanged(positionX, positionY)
        }

        override fun onEndSwipe(isRefused: Boolean) {
            super.onEndSwipe(isRefused)
        }

        override fun onStartSwipe() {
            super.onStartSwipe()
        }

        override fun onViewGoneBySwipe() {
            // A completed swipe is sent as a back press first, so a visible parallel overlay or
            // back stack entry is removed before anything else. The activity finishes only if no
            // child handled the press. The delegate listener is notified afterwards.
            activity.onBackPressedDispatcher.onBackPressed()
            listenerDelegate.onViewGoneBySwipe()
        }
    }
}
