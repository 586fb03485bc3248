package ru.gardetra.sbis.toolbox_decl.navigation

/** Идентификатор навигационной вкладки. */
interface NavxIdDecl
