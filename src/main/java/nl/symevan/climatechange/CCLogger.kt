/*
 * Public logger contract, kept from shrinking, that re-declares five message levels and a
 * throwable overload for host apps to implement.
 */
package nl.symevan.climatechange

import androidx.annotation.Keep
import nl.symevan.webapp.log.NgtiWebLogger

@Keep
interface CCLogger : NgtiWebLogger {
    override fun d(message: String)

    override fun v(message: String)

    override fun i(message: String)

    override fun w(message: String)

    override fun e(message: String)

    override fun e(exc: Throwable)
}
