package nl.symevan.internal.climatechallenge

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The SDK's own screens: while one is open, ClimateChallenge counts its view as shown, so that
 * dismissOverlay and onBackPressed can close it, and the delegate hears when it goes.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClimateChallengeImpl.instance?.onViewShown(this)
    }

    override fun finish() {
        ClimateChallengeImpl.instance?.onViewFinishing(this)
        super.finish()
    }
}
