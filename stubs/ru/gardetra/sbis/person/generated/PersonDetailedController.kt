// Stand-in for the native person controller, whose answers come from the server this machine lacks:
// it answers from the value set in currentUserMobileApp (no mobile app until something sets it).
package ru.gardetra.sbis.person.generated

/** Сведения о персоне текущего пользователя. */
object PersonDetailedController {

    /** Установлено ли у текущего пользователя мобильное приложение (так ответил бы сервер). */
    @Volatile
    var currentUserMobileApp: Boolean = false

    fun currentUserHasMobileApp(): Boolean = currentUserMobileApp
}
