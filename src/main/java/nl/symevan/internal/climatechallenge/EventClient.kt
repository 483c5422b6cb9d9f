package nl.symevan.internal.climatechallenge

/**
 * Reads the profile and posts events through the API at endpoint.
 */
class EventClient(val endpoint: String, private val service: EventService) {

    suspend fun getProfile(token: String): Profile = service.getProfile(token)

    suspend fun postEvent(token: String, event: Event) = service.postEvent(token, event)
}
