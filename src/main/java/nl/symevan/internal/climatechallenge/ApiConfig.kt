package nl.symevan.internal.climatechallenge

/**
 * Where the climate-challenge API is: set by ClimateChallenge.configure's endPointAPI.
 */
class ApiConfig(val apiDomain: String) {

    companion object {
        @Volatile
        var instance: ApiConfig? = null
    }
}
