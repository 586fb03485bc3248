package ru.gardetra.sbis.person_decl.profile

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Оповещает об изменении статуса активности персоны. */
interface PersonActivityStatusNotifier : Feature
