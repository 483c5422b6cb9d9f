/*
 * Adds the app's package name, the platform and the SDK level as headers to every request,
 * replacing any headers of the same names, and passes the new request on.
 */
package nl.symevan.internal.climatechallenge

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the API which app and platform a request comes from.
 */
class AppContextInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("X-App-Package", context.packageName)
            .header("X-Platform", "android")
            .header("X-Os-Version", Build.VERSION.SDK_INT.toString())
            .build()
    )
}
