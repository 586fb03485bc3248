package ru.gardetra.sbis.design.topNavigation.util

import ru.gardetra.sbis.design.topNavigation.view.SbisTopNavigationView
import ru.gardetra.sbis.toolbox_decl.navigation.NavigationItemTitleProvider
import ru.gardetra.sbis.toolbox_decl.navigation.NavxIdDecl

/**
 * Подписаться на изменения заголовков навигационного узла и отображать их во вью навбара.
 *
 * @param navxId идентификатор навигационной вкладки
 * @param view вью для отображения заголовков
 */
internal suspend fun NavigationItemTitleProvider.collectNavigationItemTitle(
    navxId: NavxIdDecl,
    view: SbisTopNavigationView,
) {
    // collect suspends for as long as the flow stays active, so the caller's coroutine scope
    // decides when title updates to the view stop.
    getNavigationItemTitleChangesFlow(navxId).collect(NavigationTitleCollector(view))
}
