/*
 * Asks the public release endpoint whether a newer release exists, passing this build's version
 * code and name, and maps the reply to an AppUpdateCheckResult. Every failure except cancellation
 * becomes Error instead of being thrown.
 */
package ru.norvotix.messages.core.update

import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.norvotix.messages.BuildConfig
import ru.norvotix.messages.data.network.ApiClient

/** Checks the public release endpoint for a newer Android build. */
@Singleton
class AppUpdateRepository
@Inject
constructor() {
    suspend fun checkForUpdate(): AppUpdateCheckResult =
        withContext(Dispatchers.IO) {
            try {
                val response =
                    ApiClient.publicService.getAndroidRelease(
                        BuildConfig.VERSION_CODE,
                        BuildConfig.VERSION_NAME,
                    )
                // A non-2xx reply, such as HTTP 503, becomes an Error carrying the status code.
                if (!response.isSuccessful) {
                    return@withContext AppUpdateCheckResult.Error("Сервер ответил: HTTP ${response.code()}")
                }

                val release = response.body()?.data
                // A missing body or data field gives an Error. Available needs both
                // updateAvailable and available to be true, so updateAvailable without available
                // reports UpToDate.
                return@withContext if (release == null) {
                    AppUpdateCheckResult.Error("Сервер вернул пустой ответ")
                } else if (release.updateAvailable && release.available) {
                    AppUpdateCheckResult.Available(release)
                } else {
                    AppUpdateCheckResult.UpToDate
                }
            } catch (error: Exception) {
                // Cancellation is rethrown so the caller's coroutine still cancels; kotlinx
                // coroutines use this java.util.concurrent type for cancellation.
                if (error is CancellationException) throw error
                AppUpdateCheckResult.Error(error.message ?: "Не удалось проверить обновление")
            }
        }
}
