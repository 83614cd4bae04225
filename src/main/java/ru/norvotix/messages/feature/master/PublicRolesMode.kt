/*
 * Defines three modes, LIST, DETAIL and EDIT, with no attached data.
 */
package ru.norvotix.messages.feature.master

enum class PublicRolesMode { LIST, DETAIL, EDIT }
