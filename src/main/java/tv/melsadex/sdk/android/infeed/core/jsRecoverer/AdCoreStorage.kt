/*
 * Keeps the downloaded ad core script as a file named adcore.js in the SDK storage path, and keeps
 * a last-modified value in private shared preferences. Reading and writing both build the same
 * file path.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context

import java.io.File
import java.io.IOException
import java.io.InputStream

import tv.melsadex.sdk.android.utils.IoUtils

/**
 * Stores the AdCore script file and keeps its last modified date in shared preferences
 */
class AdCoreStorage {
    companion object {
        fun getPreferencesName(): String {
            // The preferences file name is the fully qualified class name with the _SP2 suffix
            // appended.
            return AdCoreStorage::class.java.name + "_SP2"
        }

        fun setLastModified(context: Context, modified: Long) {
            val edit = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).edit()
            edit.putLong("_lastModified", modified)
            edit.apply()
        }

        fun getLastModified(context: Context): Long {
            // Returns 0 when no value has ever been stored.
            return context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getLong("_lastModified", 0)
        }

        fun readCoreJs(context: Context): String {
            val coreFile = File(IoUtils.getStoragePath(context).toString() + File.separator + "adcore.js")
            return IoUtils.readFile(coreFile)
        }

        @Throws(IOException::class)
        fun writeCoreJs(context: Context, tempJSInputStream: InputStream) {
            val coreFile = File(IoUtils.getStoragePath(context).toString() + File.separator + "adcore.js")
            // The whole stream is read into memory before the file is opened, so a failed read
            // leaves the existing file untouched; the reader is closed by use.
            val finalJsString = tempJSInputStream.bufferedReader().use { it.readText() }
            coreFile.printWriter().use { out ->
                out.print(finalJsString)
            }
        }
    }
}
