/*
 * Checks that Gson turns a ContactsJSON with one Contact into an object holding a contacts array
 * whose entries keep name, phoneNumbers and emails in that order.
 */
package nl.symevan.climatechange.internal.core.actions.javascript

import com.google.gson.Gson
import nl.symevan.internal.climatechallenge.Contact
import org.junit.Assert.assertEquals
import org.junit.Test

class ContactsJSONTest {

    @Test
    fun serializesItsContactsWithGson() {
        val json = Gson().toJson(ContactsJSON(listOf(Contact("Ann", listOf("+41 79 000 00 00"), listOf("ann@example.org")))))
        assertEquals(
            """{"contacts":[{"name":"Ann","phoneNumbers":["+41 79 000 00 00"],"emails":["ann@example.org"]}]}""",
            json,
        )
    }
}
