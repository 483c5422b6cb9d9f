package nl.symevan.internal.climatechallenge

/** Runs [block] only when [value] is null. */
inline fun <T> ifNull(value: T?, block: () -> Unit) {
    if (value == null) block()
}
