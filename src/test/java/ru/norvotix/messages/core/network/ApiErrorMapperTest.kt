/*
 * Checks how ApiErrorMapper turns a failed Retrofit response body into user text, and how
 * AppErrorCode picks text by HTTP status.
 */
package ru.norvotix.messages.core.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class ApiErrorMapperTest {
    /**
     * Builds a Retrofit error Response with the given status and a body typed as application/json.
     */
    private fun error(code: Int, body: String) =
        Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType()))

    @Test
    fun fieldErrorsWinOverMessageAndEmptyBodyGivesFallback() {
        val validation = error(
            422,
            """{"message":"Поле «Пароль» обязательно. (и ещё ошибок: 1)","errors":{"password":["Поле «Пароль» обязательно."],"email":["Неверный email."]}}""",
        )
        // Field errors win over "message": every field's texts, in body order, are joined with a
        // newline.
        assertEquals("Поле «Пароль» обязательно.\nНеверный email.", ApiErrorMapper.message(validation, "fallback"))
        // With no "errors" object, the body's "message" is used.
        assertEquals("Вы не вошли.", ApiErrorMapper.message(error(401, """{"message":"Вы не вошли."}"""), "fallback"))
        // An empty body or a non-JSON body falls back to the given text.
        assertEquals("fallback", ApiErrorMapper.message(error(500, ""), "fallback"))
        assertEquals("fallback", ApiErrorMapper.message(error(502, "<html>Bad gateway</html>"), "fallback"))
    }

    @Test
    fun knownStatusesHaveTheirOwnTextOthersKeepFallback() {
        // Only some statuses have fixed text here (401 and 503); 422 and -1 keep the fallback.
        assertEquals("Сессия истекла. Войдите снова.", AppErrorCode.messageFor(401, "fallback"))
        assertEquals("Сервер временно недоступен. Повторите позже.", AppErrorCode.messageFor(503, "fallback"))
        assertEquals("fallback", AppErrorCode.messageFor(422, "fallback"))
        assertEquals("fallback", AppErrorCode.messageFor(-1, "fallback"))
    }
}
