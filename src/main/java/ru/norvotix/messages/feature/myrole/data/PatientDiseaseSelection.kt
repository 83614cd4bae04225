/*
 * Models one level's disease choice, where the list and the two flags exclude each other, and
 * checks a whole form against that rule. The form stores each level as flat fields, so validation
 * rebuilds a selection per level before checking it.
 */
package ru.norvotix.messages.feature.myrole.data

data class PatientDiseaseSelection(
    val diseases: List<String> = emptyList(),
    val any: Boolean = false,
    val none: Boolean = false
) {
    val listEnabled: Boolean
        get() = !any && !none

    /**
     * Does nothing while either flag is set; removes a disease already present, and adds a new one
     * only while below the cap.
     */
    fun toggle(disease: String): PatientDiseaseSelection {
        if (!listEnabled) return this
        if (disease in diseases) return copy(diseases = diseases - disease, any = false, none = false)
        if (diseases.size >= PatientDiseaseCatalog.MAX_SELECTION) return this
        return copy(diseases = diseases + disease, any = false, none = false)
    }

    fun chooseAny(checked: Boolean): PatientDiseaseSelection =
        copy(any = checked, none = false, diseases = emptyList())

    fun chooseNone(checked: Boolean): PatientDiseaseSelection =
        copy(none = checked, any = false, diseases = emptyList())
}

/**
 * Checks levels in order and returns the first failing level's message, or null when all pass.
 */
fun PatientApplicationForm.pathologyValidationError(): String? {
    listOf(
        "Н1" to PatientDiseaseSelection(diseasesH1, diseasesH1Any, diseasesH1None),
        "Н2" to PatientDiseaseSelection(diseasesH2, diseasesH2Any, diseasesH2None),
        "Н3" to PatientDiseaseSelection(diseasesH3, diseasesH3Any, diseasesH3None)
    ).forEach { (level, selection) ->
        if (selection.any && selection.none || !selection.listEnabled && selection.diseases.isNotEmpty()) {
            return "Для $level выберите заболевания либо один из вариантов: «Любая» или «Никакая»."
        }
        if (selection.diseases.size > PatientDiseaseCatalog.MAX_SELECTION) {
            return "Для $level можно выбрать не более трёх заболеваний."
        }
    }
    return null
}
