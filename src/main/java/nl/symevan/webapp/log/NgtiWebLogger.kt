/*
 * Declares a kept logger interface of message methods; one overload of e takes a Throwable.
 */
package nl.symevan.webapp.log

import androidx.annotation.Keep

@Keep
interface NgtiWebLogger {

    fun e(message: String)
    fun e(exc: Throwable)
    fun w(message: String)
    fun i(message: String)
    fun d(message: String)
    fun v(message: String)
}
