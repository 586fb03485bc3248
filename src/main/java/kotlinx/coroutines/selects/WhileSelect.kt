package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Repeatedly selects from the clauses built by [builder] while the selected clause returns `true`.
 */
@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit): Unit {
    // At least one select always runs. The loop stops at the first clause that returns false.
    do {
        val result = select(builder)
    } while (result)
}
