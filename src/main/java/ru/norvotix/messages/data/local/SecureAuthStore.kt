/*
 * Keeps the API token and the cached signed-in user, stored as JSON, in encrypted shared
 * preferences, with one instance per app. On construction it moves values left in the older plain
 * preferences file into the encrypted file. Callers then use only the getters, savers and
 * clearers. Writes go through apply, so disk writes are queued while reads see new values at once.
 */
package ru.norvotix.messages.data.local

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.google.gson.Gson

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.norvotix.messages.data.dto.AuthUserDto

@Singleton
class SecureAuthStore @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * Must be set before the init block below, because migration reads and writes it; property
     * initializers and init blocks run in source order.
     */
    private val prefs = createEncryptedPrefs(context)
    private val gson = Gson()

    init {
        migrateLegacyPrefsIfNeeded(context)
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun saveToken(token: String?) {
        prefs.edit().apply {
            // A null or blank token removes the key, so getToken returns null rather than an empty
            // string.
            if (token.isNullOrBlank()) {
                remove(KEY_TOKEN)
            } else {
                putString(KEY_TOKEN, token)
            }
        }.apply()
    }

    fun getUser(): AuthUserDto? {
        val json = prefs.getString(KEY_USER, null) ?: return null
        // Malformed or incompatible JSON yields null instead of throwing.
        return runCatching { gson.fromJson(json, AuthUserDto::class.java) }.getOrNull()
    }

    fun saveUser(user: AuthUserDto) {
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply()
    }

    fun clearUser() {
        prefs.edit().remove(KEY_USER).apply()
    }

    fun clearAll() {
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USER)
            .apply()
    }

    private fun migrateLegacyPrefsIfNeeded(context: Context) {
        // An existing encrypted value means migration already ran or a newer login exists, so
        // legacy data never overwrites it.
        if (prefs.contains(KEY_TOKEN) || prefs.contains(KEY_USER)) return
        val legacyPrefs = context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
        val legacyToken = legacyPrefs.getString(KEY_TOKEN, null)
        val legacyUser = legacyPrefs.getString(KEY_USER, null)
        if (legacyToken.isNullOrBlank() && legacyUser.isNullOrBlank()) return
        prefs.edit().apply {
            legacyToken?.takeIf { it.isNotBlank() }?.let { putString(KEY_TOKEN, it) }
            legacyUser?.takeIf { it.isNotBlank() }?.let { putString(KEY_USER, it) }
        }.apply()
        // Reached only when at least one legacy value was non-blank; otherwise the legacy file is
        // left as it is.
        legacyPrefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "secure_auth_prefs"
        private const val LEGACY_PREFS_NAME = "auth_prefs"
        private const val KEY_TOKEN = "api_token"
        private const val KEY_USER = "cached_user"

        private fun createEncryptedPrefs(context: Context): SharedPreferences {
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            return EncryptedSharedPreferences.create(
                PREFS_NAME,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }
}
