package ru.gardetra.sbis.network_native.apiservice.contract

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Сервис вызова методов API. */
interface ApiService {

    /** Фича, предоставляющая [ApiService]. */
    interface Provider : Feature
}
