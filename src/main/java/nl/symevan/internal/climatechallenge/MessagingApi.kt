/*
 * Declares the Retrofit calls that add and remove a push device token, both sending the same body
 * shape with the JWT as Authorization header.
 */
package nl.symevan.internal.climatechallenge

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The API's push-messaging device tokens of the user that the JWT names.
 */
interface MessagingApi {

    /**
     * Returns a Call instead of suspending, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @POST("device-tokens")
    fun registerDeviceToken(
        @Header("Authorization") jwtToken: String,
        @Body request: DeviceTokenBody,
    ): Call<Unit>

    @HTTP(method = "DELETE", path = "device-tokens", hasBody = true)
    fun unregisterDeviceToken(
        @Header("Authorization") jwtToken: String,
        @Body request: DeviceTokenBody,
    ): Call<Unit>
}

class DeviceTokenBody(
    @SerializedName("registrationToken") val registrationToken: String,
    @SerializedName("platform") val platform: String,
)
