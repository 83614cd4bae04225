/*
 * Four constants naming the modes that the authentication form switches between.
 */
package ru.norvotix.messages.feature.auth.ui

enum class AuthMode { Login, Register, ForgotPassword, ResetPassword }
