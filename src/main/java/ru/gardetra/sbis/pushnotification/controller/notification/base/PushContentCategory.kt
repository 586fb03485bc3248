package ru.gardetra.sbis.pushnotification.controller.notification.base

/** Категория содержимого, которое открывает уведомление. */
interface PushContentCategory
