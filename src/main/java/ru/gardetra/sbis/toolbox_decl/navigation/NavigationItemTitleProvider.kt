package ru.gardetra.sbis.toolbox_decl.navigation

import kotlinx.coroutines.flow.Flow

/** Источник заголовков навигационных вкладок. */
interface NavigationItemTitleProvider {

    /** Заголовки вкладки [navxId] по мере их изменения. */
    fun getNavigationItemTitleChangesFlow(navxId: NavxIdDecl): Flow<String>
}
