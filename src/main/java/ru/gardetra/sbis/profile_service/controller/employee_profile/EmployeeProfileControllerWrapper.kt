package ru.gardetra.sbis.profile_service.controller.employee_profile

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Обёртка над контроллером профиля сотрудника. */
interface EmployeeProfileControllerWrapper {

    /** Фича, предоставляющая [EmployeeProfileControllerWrapper]. */
    interface Provider : Feature
}
