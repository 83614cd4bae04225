/*
 * Wraps a single task under a JSON data key; the task may be null.
 */
package ru.norvotix.messages.data.dto

data class MasterTaskResponseDto(val data: MasterTaskDto?)
