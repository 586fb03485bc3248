/*
 * Configures the brand app on top of SabyClientsAppPlugin. The top-level constants feed its
 * constructor, and its overrides supply the theme, name, update sources and container id that the
 * base class asks for. The api set extends the inherited features with a main-activity provider
 * and a themes provider, both created lazily on first request.
 */
package ru.evlaria.clients.brand.application

import ru.evlaria.clients.brand.R
import ru.evlaria_clients.application.application.SabyClientsAppPlugin
import ru.gardetra.sbis.android_ext_decl.MainActivityProvider
import ru.gardetra.sbis.design.change_theme.contract.ThemesProvider
import ru.gardetra.sbis.design.change_theme.contract.ThemesProviderImpl
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.version_checker_decl.VersioningDispatcher
import ru.gardetra.sbis.version_checker_decl.data.UpdateSource

/**
 * Application.debugTools also uses this value, together with the version code and package below.
 */
const val MIN_SUPPORTED_VERSION = "24.6248"
const val MIN_SUPPORTED_VERSION_CODE = 510_000_025

const val APP_PACKAGE = "com.example.brandapp"
const val APP_LINK = "https://links.example/go/app"
const val APP_LINK_RU_STORE = "https://links.example/go/store"

internal object AppPlugin : SabyClientsAppPlugin(
    false,
    MIN_SUPPORTED_VERSION,
    MIN_SUPPORTED_VERSION_CODE,
    APP_PACKAGE,
    APP_LINK,
    APP_LINK_RU_STORE
) {
    /**
     * The set is rebuilt on every read. The lambdas put off touching the lazy providers until a
     * feature is actually requested.
     */
    override val api: Set<FeatureWrapper<out Feature>>
        get() = super.api +
                FeatureWrapper(MainActivityProvider::class.java) { mainActivityProvider } +
                FeatureWrapper(ThemesProvider::class.java) { themesProvider }

    override val mainActivityTheme: Int
        get() = R.style.BrandAppTheme_Global

    override val applicationNameId: Int
        get() = R.string.brand_application_name

    override val appName: String
        get() = "example_brand_app"

    /**
     * Each read returns a new list, and callers receive the sources in the order written here.
     */
    override val updateSource: List<UpdateSource>
        get() = listOf(
            UpdateSource.GOOGLE_PLAY_STORE,
            UpdateSource.GALAXY_STORE,
            UpdateSource.APP_GALLERY,
            UpdateSource.GET_APPS,
            UpdateSource.NASH_STORE,
            UpdateSource.RU_STORE,
            UpdateSource.SBIS_MARKET
        )

    private val mainActivityProvider: MainActivityProvider by lazy {
        MainActivityProvider { MainActivity::class.java }
    }
    private val themesProvider: ThemesProviderImpl by lazy { ThemesProviderImpl() }

    override val appContainerId: Int
        get() = ru.gardetra.sbis.common.R.id.overlay_container

    /**
     * Each access goes through the inherited versioningDispatcherProvider. Application hands the
     * result out as its versionInterceptor.
     */
    internal val versioningDispatcher: VersioningDispatcher
        get() = versioningDispatcherProvider.get()
}
