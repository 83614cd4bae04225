/*
 * Checks a user's roles by exact name; the master panel needs master or admin.
 */
package ru.norvotix.messages.core.auth

import ru.norvotix.messages.data.dto.AuthUserDto

fun AuthUserDto.hasRole(role: String): Boolean = roles.contains(role)

fun AuthUserDto.canAccessMasterPanel(): Boolean =
    hasRole("master") || hasRole("admin")
