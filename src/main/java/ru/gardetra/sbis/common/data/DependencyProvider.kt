/*
 * Single-method supplier of a T; being a fun interface, it can be implemented by a lambda.
 */
package ru.gardetra.sbis.common.data

/** Поставщик зависимости. */
fun interface DependencyProvider<T> {
    fun get(): T
}
