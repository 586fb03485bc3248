/*
 * Wires the video call feature into the plugin system. The Dependency builder hands each required
 * provider to a lateinit field and each optional provider to a nullable field that stays null when
 * absent. Two features are exposed through lazy lambdas: the call activity and link entry point,
 * and the call state holder. The singleton component is built on first use from those providers
 * and the customization options, so it must not be touched before the dependency callbacks have
 * run. After initialization, call links are registered and push subscriptions are made when the
 * configuration enables them.
 */
package ru.gardetra.sbis.videocall

import android.annotation.SuppressLint

import androidx.annotation.DrawableRes

import org.webrtc.EglBase

import ru.gardetra.sbis.common.di.CommonSingletonComponent
import ru.gardetra.sbis.communication_decl.communicator.ui.ConversationProvider
import ru.gardetra.sbis.communication_decl.selection.recipient.RecipientSelectionProvider
import ru.gardetra.sbis.communication_decl.videocall.bl.CallStateProvider
import ru.gardetra.sbis.communication_decl.videocall.ui.CallActivityProvider
import ru.gardetra.sbis.network_native.apiservice.contract.ApiService
import ru.gardetra.sbis.person_decl.employee.person_card.factory.PersonCardIntentFactory
import ru.gardetra.sbis.person_decl.profile.PersonActivityStatusNotifier
import ru.gardetra.sbis.plugin_struct.BasePlugin
import ru.gardetra.sbis.plugin_struct.Dependency
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureProvider
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.profile_service.controller.employee_profile.EmployeeProfileControllerWrapper
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.pushnotification.controller.PushActionController
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkOpenerRegistrar
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerCreator
import ru.gardetra.sbis.user_activity_track.service.UserActivityService
import ru.gardetra.sbis.verification_decl.lockscreen.LockScreenFeature
import ru.gardetra.sbis.verification_decl.login.LoginInterface
import ru.gardetra.sbis.videocall.contract.VideoCallDependency
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureConfiguration
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureImpl
import ru.gardetra.sbis.videocall.contract.VideocallSingletonComponentContract
import ru.gardetra.sbis.videocall.data.CallStateHolder
import ru.gardetra.sbis.videocall.push.IncomingCallActionController
import ru.gardetra.sbis.videocall.push.VideoCallPushSubscriber

/**
 * Bootstrap-плагин, осуществляющий инициализацию видеозвонков.
 *
 */
object VideoCallPlugin : BasePlugin<VideoCallPlugin.CustomizationOptions>() {

    /** Ключ для флага, указывающий, был ли вызов инициирован пользователем. */
    const val IS_INITIATED_BY_USER_INTENT_KEY: String =
            "com.example.clientapp.VIDEO_CALL_ACTIVITY.initiated_by_user"

    /** Ключ для типа звонка. */
    const val CALL_TYPE_INTENT_KEY: String =
            "com.example.clientapp.VIDEO_CALL_ACTIVITY.call_type"

    /** Action видеозвонка. */
    const val ACTION_VIDEO_CALL_ACTIVITY: String =
            "com.example.clientapp.VIDEO_CALL_ACTIVITY"

    private const val linkOpenerHandlerEnabled: Boolean = true

    /**
     * Required providers are declared lateinit and are set only by the require callbacks in
     * dependency; reading any of them earlier throws UninitializedPropertyAccessException, which
     * is why every consumer below is lazy.
     */
    internal lateinit var apiServiceProvider: FeatureProvider<ApiService.Provider>

    internal lateinit var commonSingletonComponentProvider: FeatureProvider<CommonSingletonComponent>

    /**
     * Optional providers stay null when the host app lacks the feature; every use goes through a
     * safe call or is passed on as nullable.
     */
    internal var conversationFeatureProvider: FeatureProvider<ConversationProvider>? = null

    internal lateinit var employeeProfileControllerWrapperProvider: FeatureProvider<EmployeeProfileControllerWrapper.Provider>

    internal lateinit var linkOpenHandlerCreatorProvider: FeatureProvider<LinkOpenHandlerCreator.Provider>

    internal var linkOpenerRegistrarProvider: FeatureProvider<LinkOpenerRegistrar.Provider>? = null

    internal var lockScreenFeature: FeatureProvider<LockScreenFeature>? = null

    internal lateinit var loginInterfaceProvider: FeatureProvider<LoginInterface.Provider>

    internal lateinit var personActivityStatusNotifierProvider: FeatureProvider<PersonActivityStatusNotifier>

    internal var personCardIntentFactoryProvider: FeatureProvider<PersonCardIntentFactory>? = null

    internal var pushCenterProvider: FeatureProvider<PushCenter>? = null

    internal var recipientSelectionFeatureProvider: FeatureProvider<RecipientSelectionProvider>? = null

    internal var userActivityServiceProvider: FeatureProvider<UserActivityService>? = null

    /**
     * One shared instance serves both as the CallActivityProvider feature and as the link handler
     * provider registered in doAfterInitialize; its first access calls
     * linkOpenHandlerCreatorProvider.get(), so it needs the required dependency to be set.
     */
    private val videoCallFeature: VideoCallFeatureImpl by lazy {
        VideoCallFeatureImpl(
                linkOpenHandlerCreatorProvider.get()
        )
    }

    /**
     * A single holder is created on first request and returned for every later CallStateProvider
     * lookup.
     */
    private val callStateHolder: CallStateHolder by lazy {
        CallStateHolder()
    }

    /**
     * The wrappers take lambdas, so neither lazy field is created when the plugin object is built,
     * only when another feature asks for it.
     */
    override val api: Set<FeatureWrapper<out Feature>> = setOf(
        FeatureWrapper(CallActivityProvider::class.java) { videoCallFeature },
        FeatureWrapper(CallStateProvider::class.java) { callStateHolder },
    )

    /**
     * require entries fill the lateinit fields and optional entries fill the nullable ones; the
     * callbacks are the only place these fields are assigned.
     */
    override val dependency: Dependency by lazy {
        Dependency.Builder()
            .require(ApiService.Provider::class.java) { apiServiceProvider = it }
            .require(CommonSingletonComponent::class.java) { commonSingletonComponentProvider = it }
            .require(EmployeeProfileControllerWrapper.Provider::class.java) {
                employeeProfileControllerWrapperProvider = it
            }
            .require(LinkOpenHandlerCreator.Provider::class.java) { linkOpenHandlerCreatorProvider = it }
            .require(LoginInterface.Provider::class.java) { loginInterfaceProvider = it }
            .require(PersonActivityStatusNotifier::class.java) { personActivityStatusNotifierProvider = it }
            .optional(ConversationProvider::class.java) { conversationFeatureProvider = it }
            .optional(LinkOpenerRegistrar.Provider::class.java) { linkOpenerRegistrarProvider = it }
            .optional(LockScreenFeature::class.java) { lockScreenFeature = it }
            .optional(PersonCardIntentFactory::class.java) { personCardIntentFactoryProvider = it }
            .optional(PushCenter::class.java) { pushCenterProvider = it }
            .optional(RecipientSelectionProvider::class.java) { recipientSelectionFeatureProvider = it }
            .optional(UserActivityService::class.java) { userActivityServiceProvider = it }
            .build()
    }

    /**
     * Settings must be changed before singletonComponent is first built, because its configuration
     * is read once then; doAfterInitialize reads configuration again each time it runs.
     */
    override val customizationOptions: CustomizationOptions = CustomizationOptions()

    /**
     * Provider.init is called once with the bundled dependency, the application context and the
     * current configuration, and the instance Provider.get() then returns is kept. Building
     * videoCallDependency here reads the lateinit fields, so this must run after dependency
     * resolution.
     */
    private val singletonComponent: VideocallSingletonComponentContract by lazy {
        VideocallSingletonComponentContract.Provider.init(
            dependency = videoCallDependency,
            context = application.applicationContext,
            customConfiguration = customizationOptions.configuration
        )
        VideocallSingletonComponentContract.Provider.get()
    }

    /** Контекст, в котором будет идти создание видеопотока. */
    internal val eglContext: EglBase.Context by lazy {
        // Creates an EglBase, stores its context in the singleton component and reads it back.
        // Because the property is lazy this runs once, and its first access also forces the
        // singleton component to be built.
        singletonComponent.eglContext = EglBase.create().eglBaseContext
        singletonComponent.eglContext
    }

    /**
     * Bundles the required providers with the optional ones; optional providers are passed as they
     * are, so absent features arrive as null.
     */
    private val videoCallDependency: VideoCallDependency by lazy {
        VideoCallDependency(
            commonComponentProvider = commonSingletonComponentProvider,
            employeeProfileControllerWrapper = employeeProfileControllerWrapperProvider,
            context = application.applicationContext,
            loginInterface = loginInterfaceProvider,
            userActivityService = userActivityServiceProvider,
            conversationFeatureProvider = conversationFeatureProvider,
            personCardFactoryProvider = personCardIntentFactoryProvider,
            recipientSelectionFeatureProvider = recipientSelectionFeatureProvider,
            linkOpenHandlerCreatorProvider = linkOpenHandlerCreatorProvider,
            apiServiceProvider = apiServiceProvider
        )
    }

    @SuppressLint("CheckResult")
    override fun doAfterInitialize() {
        // Registers the feature as a link open handler provider, so call links are routed to its
        // linkOpenHandler. An app without the optional registrar skips this.
        linkOpenerRegistrarProvider?.get()?.linkOpenerRegistrar?.registerProvider(videoCallFeature)
        // Push handling runs only when the configuration enables it and a PushCenter is present;
        // otherwise no push subscription is made.
        if (customizationOptions.configuration.pushMessageHandlerEnabled) {
            pushCenterProvider?.get()?.run {
                // Inside run, this is the PushCenter; the subscriber gets the application, a new
                // action controller and the supported push types, and subscribes to that same
                // center.
                VideoCallPushSubscriber(
                    application,
                    callActionController,
                    customizationOptions.configuration.supportedPushTypes
                ).subscribe(this)
                // Each supported push type is also marked for instant handling on the same center,
                // using the same list the subscriber was given.
                for (pushType in customizationOptions.configuration.supportedPushTypes) {
                    setInstantHandlingForType(pushType)
                }
            }
        }
    }

    /**
     * Read by VideoCallFeatureImpl on every access to its component; the first read triggers the
     * lazy build of the singleton component.
     */
    internal val videocallSingletonComponent: VideocallSingletonComponentContract
        get() = singletonComponent

    /**
     * A getter, not a stored value, so each read creates a new IncomingCallActionController.
     */
    private val callActionController: PushActionController
        get() = IncomingCallActionController(application)

    /**
     * Класс кастомизации плагина видеовызовов.
     *
     */
    class CustomizationOptions internal constructor() {
        /**
         * Основная конфигурация.
         */
        var configuration: VideoCallFeatureConfiguration = VideoCallFeatureConfiguration.DEFAULT

        /** Ресурс иконки для возврата в звонок */
        @DrawableRes
        var backgroundCallIcon: Int = 0
    }
}
