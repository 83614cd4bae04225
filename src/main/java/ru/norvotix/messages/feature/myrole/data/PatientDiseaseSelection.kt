package ru.norvotix.messages.feature.myrole.data

data class PatientDiseaseSelection(
    val diseases: List<String> = emptyList(),
    val any: Boolean = false,
    val none: Boolean = false
) {
    val listEnabled: Boolean
        get() = !any && !none

    /**
     * Does nothing while Any or None is set. Removing always works, but adding stops at three and
     * extra picks are dropped silently.
     */
    fun toggle(disease: String): PatientDiseaseSelection {
        if (!listEnabled) return this
        if (disease in diseases) return copy(diseases = diseases - disease, any = false, none = false)
        if (diseases.size >= 3) return this
        return copy(diseases = diseases + disease, any = false, none = false)
    }

    /**
     * Either choice clears the list and the other flag, so Any and None never both hold.
     */
    fun chooseAny(checked: Boolean): PatientDiseaseSelection =
        copy(any = checked, none = false, diseases = emptyList())

    fun chooseNone(checked: Boolean): PatientDiseaseSelection =
        copy(none = checked, any = false, diseases = emptyList())
}
