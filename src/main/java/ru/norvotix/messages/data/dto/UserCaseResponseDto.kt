package ru.norvotix.messages.data.dto

// Обертка ответа: { "data": { ... } }
data class UserCaseResponseDto(
    val data: UserCaseDto?
)
