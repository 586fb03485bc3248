/*
 * Supplies the platform features that application plugins request, as FeatureWrapper entries keyed
 * by the feature interface class. Most entries build an empty anonymous object implementing the
 * interface, while the two link-opener entries return one shared LinkOpener.
 */
package ru.evlaria_clients.application.application

import ru.gardetra.sbis.common.di.CommonSingletonComponent
import ru.gardetra.sbis.network_native.apiservice.contract.ApiService
import ru.gardetra.sbis.person_decl.profile.PersonActivityStatusNotifier
import ru.gardetra.sbis.plugin_struct.BasePlugin
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.profile_service.controller.employee_profile.EmployeeProfileControllerWrapper
import ru.gardetra.sbis.toolbox.linkopener.LinkOpener
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkOpenerRegistrar
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerCreator

/**
 * Плагин платформы: общие фичи, которые запрашивают плагины приложения.
 */
internal object PlatformPlugin : BasePlugin<Unit>() {

    /**
     * Created on the first call of either link-opener lambda; both lambdas then return this same
     * instance, so LinkOpenHandlerCreator.Provider and LinkOpenerRegistrar.Provider are backed by
     * one object.
     */
    private val linkOpener by lazy { LinkOpener() }

    override val api: Set<FeatureWrapper<out Feature>> = setOf(
        FeatureWrapper(ApiService.Provider::class.java) { object : ApiService.Provider {} },
        FeatureWrapper(CommonSingletonComponent::class.java) { object : CommonSingletonComponent {} },
        FeatureWrapper(EmployeeProfileControllerWrapper.Provider::class.java) {
            object : EmployeeProfileControllerWrapper.Provider {}
        },
        FeatureWrapper(PersonActivityStatusNotifier::class.java) { object : PersonActivityStatusNotifier {} },
        FeatureWrapper(LinkOpenHandlerCreator.Provider::class.java) { linkOpener },
        FeatureWrapper(LinkOpenerRegistrar.Provider::class.java) { linkOpener }
    )

    override val customizationOptions = Unit
}
