// Stand-in for the native platform's event subscription handle (the platform library is not on this machine).
package ru.gardetra.sbis.platform.generated

/** Подписка на событие платформы. */
class Subscription
