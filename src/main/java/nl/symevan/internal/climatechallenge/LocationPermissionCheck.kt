package nl.symevan.internal.climatechallenge

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Whether the app holds the location permission that a kind of tracking needs.
 */
object LocationPermissionCheck {

    enum class Request {
        /** Tracking while the app is in use: fine location. */
        FOREGROUND,

        /** Tracking in the background: background location from API 29 on, else fine location. */
        BACKGROUND,
    }

    fun check(context: Context, request: Request): Boolean {
        val permission = if (request == Request.BACKGROUND && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
