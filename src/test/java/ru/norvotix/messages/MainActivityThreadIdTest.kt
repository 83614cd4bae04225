/*
 * Calls MainActivity's private extractThreadId through reflection and checks which EXTRA_THREAD_ID
 * values give a thread id and which give null.
 */
package ru.norvotix.messages

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The thread a notification's intent asks MainActivity to open (its private extractThreadId). */
@RunWith(RobolectricTestRunner::class)
class MainActivityThreadIdTest {
    /**
     * Robolectric's buildActivity(...).get() returns the instance without running its lifecycle;
     * the reflective call only needs an instance to invoke on.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).get()

    /**
     * getDeclaredMethod finds the private method, isAccessible lifts the access check so invoke
     * succeeds, and the boxed result is cast to a nullable Long.
     */
    private fun threadId(intent: Intent): Long? =
        MainActivity::class.java.getDeclaredMethod("extractThreadId", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(activity, intent) as Long?

    @Test
    fun readsTheThreadIdAsNumericTextOrPositiveLong() {
        // Numeric text "42" parses to 42.
        assertEquals(42L, threadId(Intent().putExtra(MainActivity.EXTRA_THREAD_ID, "42")))
        // A Long extra of 7 is taken as it is.
        assertEquals(7L, threadId(Intent().putExtra(MainActivity.EXTRA_THREAD_ID, 7L)))
        // Text that is not a number gives null.
        assertNull(threadId(Intent().putExtra(MainActivity.EXTRA_THREAD_ID, "chat")))
        // Zero is rejected like a missing value.
        assertNull(threadId(Intent().putExtra(MainActivity.EXTRA_THREAD_ID, 0L)))
        assertNull(threadId(Intent()))
    }
}
