package de.solvaren.tracker.common.services

/**
 * The binder of a bound [ForegroundServiceHost], giving the service itself.
 */
interface ServiceBinderProvider {

    fun getService(): ForegroundServiceHost
}
