package de.solvaren.tracker.internal

import de.solvaren.tracker.SolvaRen

/**
 * Gives the one SolvaRen of the process.
 */
internal object SolvaRenProvider {

    private val instance: SolvaRen by lazy { SolvaRenImpl() }

    fun provide(): SolvaRen = instance
}
