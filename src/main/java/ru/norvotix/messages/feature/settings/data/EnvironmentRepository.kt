/*
 * Stores the chosen server environment and a developer-tools flag in private shared preferences.
 * Every property read goes back to preferences. The environment is saved by its enum name. baseUrl
 * is derived from selected, so changing selected changes what baseUrl returns on its next read.
 */
package ru.norvotix.messages.feature.settings.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import ru.norvotix.messages.feature.settings.model.ServerEnvironment

@Singleton
class EnvironmentRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val prefs = context.getSharedPreferences("env_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_ENV = "selected_environment"
        private const val KEY_DEV_UNLOCKED = "dev_tools_unlocked"
    }

    private fun defaultEnv(): ServerEnvironment = ServerEnvironment.PROD_SITE

    var selected: ServerEnvironment
        get() {
            val name = prefs.getString(KEY_ENV, null)
            // A missing name, or one that matches no entry, falls back to PROD_SITE. For example,
            // a stored name absent from entries returns the default instead of throwing.
            return name?.let { n -> ServerEnvironment.entries.find { it.name == n } }
                ?.also { return it }
                ?: defaultEnv()
        }
        set(env) = prefs.edit().putString(KEY_ENV, env.name).apply()

    val baseUrl: String
        get() = selected.baseUrl

    /**
     * Reads false until something is written. Writes go through apply, so they are saved
     * asynchronously.
     */
    var isDevToolsUnlocked: Boolean
        get() = prefs.getBoolean(KEY_DEV_UNLOCKED, false)
        set(unlocked) = prefs.edit().putBoolean(KEY_DEV_UNLOCKED, unlocked).apply()
}
