/*
 * Lists the four display states of the role screen, loading first.
 */
package ru.norvotix.messages.feature.myrole

enum class MyRoleMode { LOADING, TYPE_PICKER, APPLICATION, ASSIGNED }
