package ru.gardetra.sbis.videocall.contract

import android.content.Context
import ru.gardetra.sbis.common.di.CommonSingletonComponent
import ru.gardetra.sbis.communication_decl.communicator.ui.ConversationProvider
import ru.gardetra.sbis.communication_decl.selection.recipient.RecipientSelectionProvider
import ru.gardetra.sbis.network_native.apiservice.contract.ApiService
import ru.gardetra.sbis.person_decl.employee.person_card.factory.PersonCardIntentFactory
import ru.gardetra.sbis.plugin_struct.feature.FeatureProvider
import ru.gardetra.sbis.profile_service.controller.employee_profile.EmployeeProfileControllerWrapper
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerCreator
import ru.gardetra.sbis.user_activity_track.service.UserActivityService
import ru.gardetra.sbis.verification_decl.login.LoginInterface

/**
 * Внешние зависимости модуля видеозвонков; опциональные фичи могут отсутствовать (null).
 *
 * @param loginInterface поставщик авторизации, из которого берётся [VideoCallDependency.loginInterface]
 */
@Suppress("UNUSED_PARAMETER")
class VideoCallDependency(
    commonComponentProvider: FeatureProvider<CommonSingletonComponent>,
    employeeProfileControllerWrapper: FeatureProvider<EmployeeProfileControllerWrapper.Provider>,
    context: Context,
    loginInterface: FeatureProvider<LoginInterface.Provider>,
    userActivityService: FeatureProvider<UserActivityService>?,
    conversationFeatureProvider: FeatureProvider<ConversationProvider>?,
    personCardFactoryProvider: FeatureProvider<PersonCardIntentFactory>?,
    recipientSelectionFeatureProvider: FeatureProvider<RecipientSelectionProvider>?,
    linkOpenHandlerCreatorProvider: FeatureProvider<LinkOpenHandlerCreator.Provider>,
    apiServiceProvider: FeatureProvider<ApiService.Provider>
) {
    /** Сведения об авторизации: текущий аккаунт. */
    val loginInterface: LoginInterface = loginInterface.get().loginInterface
}
