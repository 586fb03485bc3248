// Stand-in for the sign-in service, which this machine lacks: nobody is signed in until a test sets
// currentAccount.
package ru.gardetra.sbis.verification

import ru.gardetra.sbis.plugin_struct.BasePlugin
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.verification_decl.login.CurrentAccount
import ru.gardetra.sbis.verification_decl.login.LoginInterface

/** Плагин авторизации: отдаёт [LoginInterface] с аккаунтом, заданным в [currentAccount]. */
object LoginStandIn : BasePlugin<Unit>(), LoginInterface, LoginInterface.Provider {

    override var currentAccount: CurrentAccount? = null

    override val loginInterface: LoginInterface get() = this

    override val api: Set<FeatureWrapper<out Feature>> =
        setOf(FeatureWrapper(LoginInterface.Provider::class.java) { this })

    override val customizationOptions = Unit
}
