/*
 * Startup class for the brand app, built on SabyClientsApplication. It lists the plugins the base
 * class loads, setting the customizationOptions of several shared plugin objects before handing
 * them over, and it routes version checking through AppPlugin. On main-process start it registers
 * the UI config, runs the base startup and then attaches a theme callback.
 */
package ru.evlaria.clients.brand.application

import android.content.Context
import androidx.preference.PreferenceManager
import java.io.IOException
import kotlin.jvm.Throws
import ru.evlaria.clients.brand.R
import ru.evlaria_clients.application.application.SabyClientsApplication
import ru.evlaria_clients.company_details_host.BaseCompanyDetailsHostPlugin
import ru.evlaria_clients.design.DesignPlugin
import ru.evlaria_clients.design_company_adapter.CompanyAdapterPlugin
import ru.evlaria_clients.domain.support_chats.SupportChatsPlugin
import ru.gardetra.brands.company_chain_chooser.CompanyChainChooserPlugin
import ru.gardetra.brands.company_details.CompanyDetailsHostPlugin
import ru.gardetra.brands.purchase.PurchaseListPlugin
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.design.change_theme.util.ChangeThemeCallback
import ru.gardetra.sbis.design.change_theme.util.createThemeAppContext
import ru.gardetra.sbis.design.change_theme.util.getPinkTheme
import ru.gardetra.sbis.design.period_picker.SbisPeriodPickerPlugin
import ru.gardetra.sbis.platform.UiConfigProviderImpl
import ru.gardetra.sbis.platform.generated.AppTypeEnum
import ru.gardetra.sbis.plugin_struct.Plugin
import ru.gardetra.sbis.showcase.companiesdetailsmap.CompaniesDetailsMapPlugin
import ru.gardetra.sbis.showcase.purchasedetails.PurchaseDetailsPlugin
import ru.gardetra.sbis.version_checker_decl.VersioningDispatcher
import ru.gardetra.showcase.company_details_about.CompanyDetailsAboutPlugin

/**
 * The auth consent argument is read from AppPlugin, so constructing this class initializes that
 * object.
 */
internal class Application: SabyClientsApplication(
    false,
    true,
    R.mipmap.brand_ic_launcher,
    R.string.brand_application_name,
    AppPlugin.authConsentConfig,
    "00000000-0000-0000-0000-000000000000",
    true,
    R.array.link_opener_sabyget_keywords
) {
    /**
     * Each read builds a new array, but every plugin here is a single shared instance. The apply
     * blocks set options in place and return the same object, so the settings outlive this array
     * and are reapplied on every read.
     */
    override val applicationPlugins: Array<Plugin<*>>
        get() {
           return arrayOf(
               AppPlugin,
               MainPlugin,
               BaseCompanyDetailsHostPlugin.apply {
                   // resources comes from the attached base context, so this getter only works
                   // after the Application is attached. The same flag feeds the three other
                   // backgroundColorDark settings below.
                   customizationOptions.backgroundColorDark = resources.getBoolean(R.bool.isBackgroundColorDark)
               },
               CompanyDetailsAboutPlugin.apply {
                   customizationOptions.withChainList = false
                   customizationOptions.withReviews = true
                   customizationOptions.withDiscountCard = true
                   customizationOptions.brandStyle = true
                   customizationOptions.headLineEnabled = false
                   customizationOptions.backgroundColorDark = resources.getBoolean(R.bool.isBackgroundColorDark)
               },
               CompanyAdapterPlugin.apply {
                   customizationOptions.withChainList = false
                   customizationOptions.brandStyle = true
               },
               CompanyDetailsHostPlugin,
               CompaniesDetailsMapPlugin.apply {
                   customizationOptions.withInformer = false
                   customizationOptions.withBrandIcon = true
                   customizationOptions.backgroundColorDark = resources.getBoolean(R.bool.isBackgroundColorDark)
               },
               CompanyChainChooserPlugin,
               DesignPlugin.apply {
                   customizationOptions.callWaiterIcon = R.drawable.waiter_brand_45_45
               },
               PurchaseDetailsPlugin.apply {
                   customizationOptions.enableToCompanyAction = false
                   customizationOptions.withBrandIcon = true
                   customizationOptions.backgroundColorDark = resources.getBoolean(R.bool.isBackgroundColorDark)
               },
               PurchaseListPlugin,
               SbisPeriodPickerPlugin,
               SupportChatsPlugin
           )
        }

    /**
     * Reuses the package and version constants declared alongside AppPlugin. A new DebugTools is
     * built on each read.
     */
    override val debugTools: DebugTools
        get() = DebugTools(
            this,
            false,
            false,
            APP_PACKAGE,
            MIN_SUPPORTED_VERSION,
            "",
            MIN_SUPPORTED_VERSION_CODE,
            true
        )
    /**
     * A new context is built on each read. It uses the same theme pair as setupTheme and the
     * default shared preferences of the base context.
     */
    override val themedAppContext: Context
        get() = createThemeAppContext(
            getPinkTheme(R.style.GlobalBrandAppTheme, R.style.BrandAppTheme_Global),
            PreferenceManager.getDefaultSharedPreferences(baseContext)
        )

    override val versionInterceptor: VersioningDispatcher
        get() = AppPlugin.versioningDispatcher

    @Throws(IOException::class)
    override fun onCreateInMainProcess() {
        // This runs before super.onCreateInMainProcess(), so the config is already registered when
        // the base startup runs. The last argument has the same digits as
        // MIN_SUPPORTED_VERSION_CODE but is a separate literal.
        UiConfigProviderImpl.addConfig(
            this,
            R.raw.sbis_config,
            AppTypeEnum.GENERIC_APPLICATION,
            "510000025"
        )
        super.onCreateInMainProcess()
        // Runs after the base startup. The callback receives lifecycle events only for activities
        // from the point of registration on.
        setupTheme()
    }

    private fun setupTheme() {
        registerActivityLifecycleCallbacks(ChangeThemeCallback(getPinkTheme(
            R.style.GlobalBrandAppTheme, R.style.BrandAppTheme_Global)))
    }
}
