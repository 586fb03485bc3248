/*
 * Runs a block on the Main dispatcher and suspends the caller until the block finishes.
 */
package ru.gardetra.sbis.design.picker_files_tab.store

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun inMain(block: () -> Unit) {
    withContext(Dispatchers.Main) { block() }
}
