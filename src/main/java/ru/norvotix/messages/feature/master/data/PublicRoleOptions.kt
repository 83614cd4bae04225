package ru.norvotix.messages.feature.master.data

/**
 * Fixed choices for the role form. The first department is the default for a new draft, and each
 * type pairs a stored key with its display label.
 */
object PublicRoleOptions {
    val departments = listOf(
        "Администрация",
        "1 лечебное отделение",
        "2 лечебное отделение",
        "3 лечебное отделение",
        "4 лечебное отделение",
        "Диагностическое отделение",
        "Иные лица",
    )
    val types = listOf("doctor" to "Врач", "patient" to "Пациент")
    /**
     * An unknown type is shown as its raw key.
     */
    fun typeLabel(type: String): String = types.find { it.first == type }?.second ?: type
}
