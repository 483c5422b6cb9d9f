package nl.symevan.internal.climatechallenge

import com.google.gson.annotations.SerializedName

/**
 * One event: its name and value in a category ("permission", "location", "always"), with the
 * values that describe the app, user and session.
 */
data class Event(
    @SerializedName("userId") val userId: String,
    @SerializedName("context") val context: String,
    @SerializedName("values") val values: Map<String, String>,
    @SerializedName("category") val category: String,
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String,
)
