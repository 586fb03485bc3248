/*
 * Enumerates the update stores as plain constants with no attached data.
 */
package ru.gardetra.sbis.version_checker_decl.data

/** Магазин, из которого приложение обновляется. */
enum class UpdateSource {
    GOOGLE_PLAY_STORE,
    GALAXY_STORE,
    APP_GALLERY,
    GET_APPS,
    NASH_STORE,
    RU_STORE,
    SBIS_MARKET
}
