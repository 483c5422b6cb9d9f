/*
 * Declares the Retrofit calls that read the caller's profile and post one event, each sending the
 * token as the Authorization header.
 */
package nl.symevan.internal.climatechallenge

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The API's user profile and its event intake.
 */
interface EventService {

    @GET("profile")
    suspend fun getProfile(@Header("Authorization") token: String): Profile

    @POST("events")
    suspend fun postEvent(@Header("Authorization") token: String, @Body event: Event)
}

class Profile(@SerializedName("userId") private val id: String?) {

    /**
     * Throws IllegalStateException when the response carried no userId, so callers get a non-null
     * id or an error.
     */
    fun userId(): String = id ?: throw IllegalStateException("The profile has no user id")
}
