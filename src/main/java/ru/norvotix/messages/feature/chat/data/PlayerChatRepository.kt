package ru.norvotix.messages.feature.chat.data

import ru.norvotix.messages.data.dto.MessageContactDto
import ru.norvotix.messages.data.dto.MessageContactsResponseDto

/**
 * Order is kept, and empty lists map to empty lists.
 */
fun MessageContactsResponseDto.toDomain(): MessageContacts =
    MessageContacts(
        doctors = doctors.map { it.toDomain() },
        patients = patients.map { it.toDomain() },
    )

/**
 * Copies field for field, with no defaults or checks added.
 */
fun MessageContactDto.toDomain(): MessageContact =
    MessageContact(
        id = id,
        name = name,
        email = email,
        role = role,
        characterName = characterName,
        label = label,
    )
