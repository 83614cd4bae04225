package ru.norvotix.messages.core.network

/**
 * Texts for the HTTP statuses every repository shares; any other status gets the caller's
 * fallback.
 */
object AppErrorCode {
    fun messageFor(code: Int, fallback: String): String = when (code) {
        401 -> "Сессия истекла. Войдите снова."
        403 -> "Недостаточно прав для этого действия."
        404 -> "Не найдено или уже удалено."
        429 -> "Слишком много запросов. Повторите позже."
        in 500..599 -> "Сервер временно недоступен. Повторите позже."
        else -> fallback
    }
}
