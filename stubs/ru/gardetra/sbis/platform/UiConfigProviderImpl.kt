// Stand-in for the native platform's UI config provider, which this machine lacks: it reads and
// checks the app's raw JSON config and keeps it by app type.
package ru.gardetra.sbis.platform

import android.content.Context
import androidx.annotation.RawRes
import java.io.IOException
import org.json.JSONObject
import ru.gardetra.sbis.platform.generated.AppTypeEnum

/** Конфигурации UI платформы по типам приложения. */
object UiConfigProviderImpl {

    private val configs = mutableMapOf<AppTypeEnum, Pair<String, JSONObject>>()

    /**
     * Добавить конфигурацию из raw-ресурса [rawRes] для [appType] версии [version].
     *
     * @throws IOException если ресурс не читается
     */
    @Throws(IOException::class)
    fun addConfig(context: Context, @RawRes rawRes: Int, appType: AppTypeEnum, version: String) {
        val text = context.resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
        configs[appType] = version to JSONObject(text)
    }
}
