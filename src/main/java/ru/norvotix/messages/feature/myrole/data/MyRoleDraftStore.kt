/*
 * Keeps at most one MyRoleDraft per user id in app-private SharedPreferences, stored as the JSON
 * produced by MyRoleDraftJson. Writes and removals go through apply, so they are committed
 * asynchronously.
 */
package ru.norvotix.messages.feature.myrole.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MyRoleDraftStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(draft: MyRoleDraft) {
        prefs.edit().putString(draftKey(draft.userId), MyRoleDraftJson.encode(draft)).apply()
    }

    fun load(userId: Long): MyRoleDraft? {
        val raw = prefs.getString(draftKey(userId), null) ?: return null
        // A stored string that fails to decode is reported as null, the same as no draft, and it
        // stays stored until save or clear overwrites it.
        return runCatching { MyRoleDraftJson.decode(raw) }.getOrNull()
    }

    fun clear(userId: Long) {
        prefs.edit().remove(draftKey(userId)).apply()
    }

    private fun draftKey(userId: Long): String = "draft_$userId"

    companion object {
        const val PREFS_NAME = "my_role_draft_prefs"
    }
}
