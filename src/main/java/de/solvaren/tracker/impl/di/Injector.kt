package de.solvaren.tracker.impl.di

/**
 * Gives the tracker's component to the classes that the system creates (receivers, services,
 * workers). SolvaRen.initialize sets it up.
 */
internal object Injector {

    @Volatile
    private var current: TrackerComponent? = null

    @JvmStatic
    fun getComponent(): TrackerComponent =
        current ?: throw IllegalStateException("SolvaRen.instance.initialize has not been called")

    fun setComponent(component: TrackerComponent) {
        current = component
    }
}
