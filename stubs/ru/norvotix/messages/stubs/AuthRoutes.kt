// The app's replacement server (stubs/, for tests and local runs): accounts. POST api/v1/auth/register|login|
// forgot-password|reset-password|logout, GET|PATCH api/v1/me, PUT api/v1/me/password and
// POST api/v1/email/verification-notification, all computed from StubState (passwords checked, tokens issued).
package ru.norvotix.messages.stubs

/**
 * Answers the account routes from the shared StubState, so a register, login or reset changes what
 * later calls see. The mails that the responses say were sent are never sent: the reset token goes
 * to the log and into passwordResets, and a verification mail only raises a count in
 * verificationMails and writes a log line.
 */
class AuthRoutes(state: StubState) : RouteGroup(state) {
    init {
        post("api/v1/auth/register") { call, _ -> register(call) }
        post("api/v1/auth/login") { call, _ -> login(call) }
        post("api/v1/auth/forgot-password") { call, _ -> forgotPassword(call) }
        post("api/v1/auth/reset-password") { call, _ -> resetPassword(call) }
        post("api/v1/auth/logout") { call, _ ->
            call.requireUser()
            state.sessions.remove(call.token)
            message("Вы вышли из аккаунта.")
        }
        get("api/v1/me") { call, _ -> ok(me(call)) }
        patch("api/v1/me") { call, _ -> updateProfile(call) }
        put("api/v1/me/password") { call, _ -> changePassword(call) }
        post("api/v1/email/verification-notification") { call, _ ->
            val user = call.requireUser()
            if (user.emailVerifiedAt != null) {
                message("Email уже подтверждён.")
            } else {
                state.verificationMails[user.id] = (state.verificationMails[user.id] ?: 0) + 1
                state.log("verification mail #${state.verificationMails[user.id]} for ${user.email}")
                message("Письмо для подтверждения отправлено на ${user.email}.")
            }
        }
    }

    private fun register(call: Call) = Validation().run {
        val name = required(call, "name", "Имя")
        if (name != null) check(name.length <= 255, "name", "Имя не длиннее 255 символов.")
        val email = required(call, "email", "Email")
        if (email != null) {
            check(isEmail(email), "email", "Укажите корректный email.")
            check(state.userByEmail(email) == null, "email", "Такой email уже зарегистрирован.")
        }
        val password = checkNewPassword(call, "password")
        throwIfAny()
        val user = state.addUser(name!!, email!!, password!!, listOf("player"), verified = false)
        state.verificationMails[user.id] = 1
        json(201, jsonOf(
            "message" to "Регистрация прошла успешно. Подтвердите email.",
            "user" to userJson(user),
            "token" to state.issueToken(user),
            "email_verified" to false,
        ))
    }

    private fun login(call: Call) = Validation().run {
        val email = required(call, "email", "Email")
        val password = call.string("password")
        check(!password.isNullOrEmpty(), "password", "Поле «Пароль» обязательно.")
        throwIfAny()
        val user = state.userByEmail(email!!)
        if (user == null || user.password != password) {
            val text = "Неверный email или пароль."
            return@run error(422, text, mapOf("email" to listOf(text)))
        }
        ok(jsonOf("message" to "Вход выполнен.", "user" to userJson(user), "token" to state.issueToken(user)))
    }

    private fun forgotPassword(call: Call) = Validation().run {
        val email = required(call, "email", "Email")
        throwIfAny()
        val user = state.userByEmail(email!!)
            ?: return@run error(422, "Пользователь с таким email не найден.", mapOf("email" to listOf("Пользователь с таким email не найден.")))
        val token = state.randomHex(32)
        state.passwordResets[user.email.lowercase()] = token
        state.log("password reset token for ${user.email}: $token")
        message("Ссылка для сброса пароля отправлена на ${user.email}.")
    }

    private fun resetPassword(call: Call) = Validation().run {
        val token = required(call, "token", "Токен")
        val email = required(call, "email", "Email")
        val password = checkNewPassword(call, "password")
        throwIfAny()
        val user = state.userByEmail(email!!)
        if (user == null || state.passwordResets[user.email.lowercase()] != token) {
            val text = "Ссылка для сброса пароля недействительна."
            return@run error(422, text, mapOf("email" to listOf(text)))
        }
        user.password = password!!
        state.passwordResets.remove(user.email.lowercase())
        message("Пароль изменён. Войдите с новым паролем.")
    }

    private fun me(call: Call): Any {
        val user = call.requireUser()
        val impersonator = state.sessions[call.token]?.impersonatorId?.let { state.users[it] }
        return jsonOf(
            "data" to userJson(user),
            "impersonation" to jsonOf(
                "active" to (impersonator != null),
                "impersonator" to impersonator?.let { jsonOf("id" to it.id, "name" to it.name, "email" to it.email) },
            ),
        )
    }

    /** Fields left out of the body stay as they are; a field sent must be valid. */
    private fun updateProfile(call: Call) = Validation().run {
        val user = call.requireUser()
        val name = if (call.has("name")) required(call, "name", "Имя") else user.name
        val email = if (call.has("email")) required(call, "email", "Email") else user.email
        if (email != null) {
            check(isEmail(email), "email", "Укажите корректный email.")
            check(state.userByEmail(email).let { it == null || it.id == user.id }, "email", "Такой email уже зарегистрирован.")
        }
        throwIfAny()
        if (!email.equals(user.email, ignoreCase = true)) user.emailVerifiedAt = null
        user.name = name!!
        user.email = email!!
        message("Профиль обновлён.")
    }

    private fun changePassword(call: Call) = Validation().run {
        val user = call.requireUser()
        val current = call.string("current_password")
        if (current.isNullOrEmpty()) fail("current_password", "Поле «Текущий пароль» обязательно.")
        else check(current == user.password, "current_password", "Текущий пароль указан неверно.")
        val password = checkNewPassword(call, "password")
        throwIfAny()
        user.password = password!!
        message("Пароль изменён.")
    }

    /** password: required, at least 8 characters, equal to password_confirmation. */
    private fun Validation.checkNewPassword(call: Call, field: String): String? {
        val password = call.string(field)
        if (password.isNullOrEmpty()) { fail(field, "Поле «Пароль» обязательно."); return null }
        check(password.length >= 8, field, "Пароль не короче 8 символов.")
        check(call.string("${field}_confirmation") == password, field, "Пароль и подтверждение не совпадают.")
        return password
    }
}
