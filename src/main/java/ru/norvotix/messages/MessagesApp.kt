/*
 * Application entry point. After Hilt injects its fields, it publishes itself and the auth store
 * through companion accessors and points the network layer at the configured base URL. getToken
 * returns null and saveToken does nothing until onCreate has run.
 */
package ru.norvotix.messages

import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import ru.norvotix.messages.core.network.RuntimeUrl
import ru.norvotix.messages.data.local.SecureAuthStore
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.settings.data.EnvironmentRepository

@HiltAndroidApp
class MessagesApp : Hilt_MessagesApp() {

    @Inject lateinit var environmentRepository: EnvironmentRepository
    @Inject lateinit var secureAuthStore: SecureAuthStore

    companion object {
        private lateinit var instance: MessagesApp

        fun getInstance(): MessagesApp = instance
        @Volatile
        private var authStore: SecureAuthStore? = null
        fun getToken(): String? = authStore?.getToken()
        fun saveToken(token: String?) { authStore?.saveToken(token) }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        authStore = secureAuthStore
        val baseUrl = environmentRepository.baseUrl
        RuntimeUrl.baseUrl = baseUrl
        // ApiClient receives a function rather than a token value, so it sees a token saved later
        // whenever it calls that function.
        ApiClient.init(baseUrl, { getToken() }, false)
    }
}
