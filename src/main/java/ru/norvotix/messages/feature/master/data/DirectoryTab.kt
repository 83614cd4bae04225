/*
 * Lists the two directory views: players and characters.
 */
package ru.norvotix.messages.feature.master.data

enum class DirectoryTab { PLAYERS, CHARACTERS }
