/*
 * Exposes the signed-in account through a feature. The account pairs a person id with a demo flag
 * that defaults to false and can be read only through isDemo.
 */
package ru.gardetra.sbis.verification_decl.login

import java.util.UUID
import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Сведения об авторизации пользователя. */
interface LoginInterface {

    /** Текущий аккаунт, или null, если никто не вошёл. */
    val currentAccount: CurrentAccount?

    /** Фича, предоставляющая [LoginInterface]. */
    interface Provider : Feature {
        val loginInterface: LoginInterface
    }
}

/**
 * Аккаунт вошедшего пользователя.
 *
 * @property personId идентификатор персоны пользователя
 */
class CurrentAccount(val personId: UUID, private val demo: Boolean = false) {

    /** Вошёл ли пользователь под демо-аккаунтом. */
    fun isDemo(): Boolean = demo
}
