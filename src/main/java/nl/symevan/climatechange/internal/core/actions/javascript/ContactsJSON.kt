/*
 * Wraps a collection of contacts so Gson writes them under one "contacts" key, and the class is
 * kept intact through code shrinking.
 */
package nl.symevan.climatechange.internal.core.actions.javascript

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import nl.symevan.internal.climatechallenge.Contact

@Keep
class ContactsJSON(
    @SerializedName("contacts")
    val contacts: Collection<Contact>,
)
