/*
 * Pairs the assignment an edit replaced with its pending value.
 */
package ru.norvotix.messages.feature.master.data

data class CaseBatchEdit(val original: String?, val value: String?)
