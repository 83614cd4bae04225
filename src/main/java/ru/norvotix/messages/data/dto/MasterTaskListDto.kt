/*
 * Wraps a task list under a JSON data key; the list may be null.
 */
package ru.norvotix.messages.data.dto

data class MasterTaskListDto(val data: List<MasterTaskDto>?)
