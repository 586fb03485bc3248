package ru.gardetra.sbis.videocall.push

import ru.gardetra.sbis.pushnotification.controller.notification.base.PushContentCategory

/** Категория содержимого уведомления о текущем видеозвонке. */
internal class CurrentVideoCallContentCategory : PushContentCategory
