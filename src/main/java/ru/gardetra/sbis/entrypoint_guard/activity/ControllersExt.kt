package ru.gardetra.sbis.entrypoint_guard.activity

import android.app.Activity
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.KeyEventController
import ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers.WindowEventController

/** Контроллер событий клавиш activity, если она его предоставляет. */
fun Activity.findKeyEventController(): KeyEventController? = this as? KeyEventController

/** Контроллер событий окна activity, если она его предоставляет. */
fun Activity.findWindowEventController(): WindowEventController? = this as? WindowEventController
