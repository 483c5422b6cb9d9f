/*
 * Builds a Retrofit implementation of a service interface, with a new OkHttp client per call that
 * carries the given interceptors in order, and Gson for bodies.
 */
package nl.symevan.internal.climatechallenge

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit services of the climate-challenge API at a base address, JSON through Gson.
 */
object ApiFactory {

    fun <T> create(service: Class<T>, baseUrl: String, vararg interceptors: Interceptor): T {
        val client = OkHttpClient.Builder()
            .apply { interceptors.forEach { addInterceptor(it) } }
            .build()
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added: base/v1
        // becomes base/v1/.
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    inline fun <reified T> create(baseUrl: String, vararg interceptors: Interceptor): T =
        create(T::class.java, baseUrl, *interceptors)
}
