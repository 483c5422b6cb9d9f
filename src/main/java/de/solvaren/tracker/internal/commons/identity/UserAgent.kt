package de.solvaren.tracker.internal.commons.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Helps to identify who created the metrics.
 *
 * @param sdkVersion The current version number of the  SDK.
 * @param sdkBuildNumber The current build number of the SDK.
 * @param appName The application's name which uses this SDK.
 * @param appVersion The application's current version number.
 * @param appBuildNumber The application's current build number.
 * @param osVersion An operating system dependent version identifier.
 * @param operatingSystem An operating system specific identifier.
 * @param handset A probable handset model identifier.
 * @param deviceId A pseudonomized user id this SDK is running on.
 */
@Serializable
class UserAgent(
    @SerialName(value = "sdk_version") val sdkVersion: String,
    @SerialName(value = "sdk_build_number") val sdkBuildNumber: Int,
    @SerialName(value = "app_name") val appName: String,
    @SerialName(value = "app_version") val appVersion: String,
    @SerialName(value = "app_build_number") val appBuildNumber: Int,
    @SerialName(value = "os_version") val osVersion: String,
    @SerialName(value = "operating_system") val operatingSystem: String,
    @SerialName(value = "handset") val handset: String,
    @SerialName(value = "device_id") val deviceId: String
) {
    /**
     * Equality covers all nine serialized fields, so two agents built from the same values count
     * as equal. A field added to the constructor has to be added here and in hashCode, or equal
     * objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAgent) return false

        return sdkVersion == other.sdkVersion &&
                sdkBuildNumber == other.sdkBuildNumber &&
                appName == other.appName &&
                appVersion == other.appVersion &&
                appBuildNumber == other.appBuildNumber &&
                osVersion == other.osVersion &&
                operatingSystem == other.operatingSystem &&
                handset == other.handset &&
                deviceId == other.deviceId
    }

    override fun hashCode(): Int {
        // This folds the same fields as equals, in the same order, using the multiply-by-31
        // scheme. Int overflow wraps silently, which only spreads the hash.
        var result = sdkVersion.hashCode()
        result = 31 * result + sdkBuildNumber.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appBuildNumber.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + operatingSystem.hashCode()
        result = 31 * result + handset.hashCode()
        result = 31 * result + deviceId.hashCode()
        return result
    }

    /**
     * Every property is listed by name, including deviceId.
     */
    override fun toString(): String {
        return "UserAgent(sdkVersion=$sdkVersion, sdkBuildNumber=$sdkBuildNumber, appName=$appName, appVersion=$appVersion, appBuildNumber=$appBuildNumber, osVersion=$osVersion, operatingSystem=$operatingSystem, handset=$handset, deviceId=$deviceId)"
    }
}
