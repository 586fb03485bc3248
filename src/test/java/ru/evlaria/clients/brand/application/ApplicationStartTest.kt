/*
 * Robolectric tests of application start. The first checks that the launcher from
 * MainActivityProvider is MainActivity and that its theme, container view and several plugins'
 * options come out as the brand configures them. The second starts the call plugin alone and
 * expects the failure to name the required feature that nobody provides. The third checks that the
 * call plugin finishes initialising without its optional providers.
 */
package ru.evlaria.clients.brand.application

import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evlaria.clients.brand.R
import ru.evlaria_clients.design.DesignPlugin
import ru.gardetra.sbis.android_ext_decl.MainActivityProvider
import ru.gardetra.sbis.design.change_theme.contract.ThemesProvider
import ru.gardetra.sbis.design.change_theme.contract.ThemesProviderImpl
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.showcase.companiesdetailsmap.CompaniesDetailsMapPlugin
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.showcase.company_details_about.CompanyDetailsAboutPlugin

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun `app starts its plugins and opens the launcher activity with the brand theme`() {
        // Application is the class in this package, not android.app.Application, since it is not
        // imported; the cast fails if Robolectric creates another class.
        val app = RuntimeEnvironment.getApplication() as Application
        // The !! fails the test at once if no MainActivityProvider is registered after start.
        val launcher = PluginSystem.getFeatureProvider(MainActivityProvider::class.java)!!.get().getMainActivity()
        // setup drives the activity through create, start and resume to a visible state.
        val activity = Robolectric.buildActivity(launcher).setup().get()

        assertEquals(MainActivity::class.java, launcher)
        assertNotNull(activity.findViewById(AppPlugin.appContainerId))
        assertEquals(R.style.BrandAppTheme_Global, activity.themeResId)
        // The cast throws unless themedAppContext is a ContextThemeWrapper.
        assertEquals(R.style.GlobalBrandAppTheme, (app.themedAppContext as ContextThemeWrapper).themeResId)
        assertTrue(PluginSystem.getFeatureProvider(ThemesProvider::class.java)!!.get() is ThemesProviderImpl)
        assertNotNull(AppPlugin.versioningDispatcher)
        assertTrue(CompanyDetailsAboutPlugin.customizationOptions.withReviews)
        // The map plugin's flag follows a boolean resource, so it is compared with the resource
        // instead of a fixed value.
        assertEquals(app.resources.getBoolean(R.bool.isBackgroundColorDark),
            CompaniesDetailsMapPlugin.customizationOptions.backgroundColorDark)
        assertEquals(R.drawable.waiter_brand_45_45, DesignPlugin.customizationOptions.callWaiterIcon)
        println("Started ${app.javaClass.name}; launcher ${activity.javaClass.name}")
    }

    @Test
    fun `a plugin whose required feature nobody provides fails the start with its name`() {
        val app = RuntimeEnvironment.getApplication() as Application
        // runCatching turns the start failure into a value; a start that succeeds gives null, and
        // the next assertion fails.
        val error = runCatching { PluginSystem.start(app, listOf(VideoCallPlugin)) }.exceptionOrNull()
        assertTrue(error is IllegalStateException)
        // The escaped dollar keeps Kotlin from templating, so the expected text holds the nested
        // name ApiService$Provider.
        assertTrue(error!!.message!!.contains("ru.gardetra.sbis.network_native.apiservice.contract.ApiService\$Provider"))
    }

    @Test
    fun `the call plugin starts in an app without the optional link opener registrar and push center`() {
        // Both optional providers are cleared before doAfterInitialize; the test passes as long as
        // nothing is thrown.
        VideoCallPlugin.linkOpenerRegistrarProvider = null
        VideoCallPlugin.pushCenterProvider = null
        VideoCallPlugin.doAfterInitialize()
    }
}
