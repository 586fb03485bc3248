package ru.gardetra.sbis.user_activity_track.service

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Отслеживает активность пользователя. */
interface UserActivityService : Feature
