/*
 * Background job that moves this device's push registration from an old token to a new one on the
 * messaging API, authenticated by a JWT from the work input. It unregisters first, then registers.
 * A missing JWT fails for good, while a missing API domain, a network error or a 5xx status is
 * retried.
 */
package nl.symevan.climatechange.internal.core.push

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import nl.symevan.internal.climatechallenge.ApiConfig
import nl.symevan.internal.climatechallenge.ApiFactory
import nl.symevan.internal.climatechallenge.AppContextInterceptor
import nl.symevan.internal.climatechallenge.DeviceTokenBody
import nl.symevan.internal.climatechallenge.MessagingApi
import retrofit2.HttpException

internal class UpdateMessagingTokenWorker(
  context: Context,
  workerParams: WorkerParameters,
) : Worker(context, workerParams) {
  override fun doWork(): Result {
    val jwt = inputData.getString(KEY_JWT_TOKEN) ?: return Result.failure()
    val oldToken = inputData.getString(KEY_OLD_FCM_TOKEN)
    val newToken = inputData.getString(KEY_NEW_FCM_TOKEN)

    // ApiConfig may not be set up when the worker runs, so this retries instead of failing.
    val apiDomain = ApiConfig.instance?.apiDomain ?: return Result.retry()
    val messagingApi = ApiFactory.create<MessagingApi>(
      apiDomain,
      AppContextInterceptor(applicationContext.applicationContext),
    )
    return try {
      // Either token key may be absent; with both absent no request is sent and the work succeeds.
      if (oldToken != null) {
        messagingApi.unregisterDeviceToken(
          jwtToken = jwt,
          request = DeviceTokenBody(
            registrationToken = oldToken,
            platform = "Android",
          ),
        ).execute()
      }
      if (newToken != null) {
        // Only this call's status is checked: a non-2xx response becomes HttpException, so 503
        // retries and 401 fails.
        messagingApi.registerDeviceToken(
          jwtToken = jwt,
          request = DeviceTokenBody(
            registrationToken = newToken,
            platform = "Android",
          ),
        ).execute().also { if (!it.isSuccessful) throw HttpException(it) }
      }
      Result.success()
    } catch (e: IOException) {
      // Network I/O errors and server errors are retried; other exceptions escape the worker.
      Result.retry()
    } catch (e: HttpException) {
      // A request the server refuses would be refused again with the same input.
      if (e.code() >= 500) Result.retry() else Result.failure()
    }
  }

  companion object {
    const val KEY_JWT_TOKEN = "jwtToken"
    const val KEY_OLD_FCM_TOKEN = "OLD_FCM_token"
    const val KEY_NEW_FCM_TOKEN = "NEW_FCM_token"
  }
}
