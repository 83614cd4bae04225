/*
 * Converts timestamp strings to Date and back: parse tries several UTC patterns, iso writes an
 * offset timestamp, and display reformats a stored string for Russian readers. Each call builds
 * its own SimpleDateFormat, so no formatter is shared between calls.
 */
package ru.norvotix.messages.feature.master.data

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TaskDates {
    fun parse(value: String): Date? {
        // Cut fractional seconds down to milliseconds so SimpleDateFormat can read them
        val normalized = value.replace(Regex("""(\.\d{3})\d+(?=[Z+-])""")) { it.groupValues[1] }
        // The first pattern that consumes the whole string wins; the offset-less pattern is read
        // as UTC.
        for (pattern in listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss"
        )) {
            val format = SimpleDateFormat(pattern, Locale.ROOT).apply {
                isLenient = false
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // Failure yields null instead of throwing, and the index check rejects trailing text.
            val position = ParsePosition(0)
            val date = format.parse(normalized, position)
            if (date != null && position.index == normalized.length) {
                return date
            }
        }
        return null
    }

    /**
     * Writes no milliseconds; in UTC the offset prints as Z.
     */
    fun iso(date: Date, zone: TimeZone = TimeZone.getTimeZone("UTC")): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT)
            .apply { timeZone = zone }
            .format(date)

    /**
     * Null gives the placeholder, and an unparseable string is returned unchanged.
     */
    fun display(value: String?, zone: TimeZone = TimeZone.getDefault()): String =
        value?.let { parse(it) }
            ?.let {
                SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.forLanguageTag("ru"))
                    .apply { timeZone = zone }
                    .format(it)
            }
            ?: value
            ?: "Не указан"
}
