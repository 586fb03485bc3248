package ru.gardetra.sbis.person_decl.employee.person_card.factory

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Создаёт интенты карточки персоны. */
interface PersonCardIntentFactory : Feature
