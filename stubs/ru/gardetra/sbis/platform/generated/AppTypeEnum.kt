// Stand-in for the native platform's generated app type enum, which this machine lacks.
package ru.gardetra.sbis.platform.generated

/** Тип приложения для конфигурации платформы. */
enum class AppTypeEnum {
    GENERIC_APPLICATION
}
