package nl.symevan.internal.climatechallenge

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One contact from the address book, as the web app gets it (inside ContactsJSON).
 */
@Keep
class Contact(
    @SerializedName("name") val name: String,
    @SerializedName("phoneNumbers") val phoneNumbers: List<String>,
    @SerializedName("emails") val emails: List<String>,
)
