@file:JvmName("PatientDiseaseSelectionKt")

package ru.norvotix.messages.feature.myrole.data

fun PatientApplicationForm.pathologyValidationError(): String? {
    // Returns the first error, checking Н1, then Н2, then Н3; null means valid. Repeats toggle's
    // rules because form fields can be set directly.
    listOf(
        "Н1" to PatientDiseaseSelection(diseasesH1, diseasesH1Any, diseasesH1None),
        "Н2" to PatientDiseaseSelection(diseasesH2, diseasesH2Any, diseasesH2None),
        "Н3" to PatientDiseaseSelection(diseasesH3, diseasesH3Any, diseasesH3None)
    ).forEach { (level, selection) ->
        if (selection.any && selection.none || !selection.listEnabled && selection.diseases.isNotEmpty()) {
            return "Для $level выберите заболевания либо один из вариантов: «Любая» или «Никакая»."
        }
        if (selection.diseases.size > 3) {
            return "Для $level можно выбрать не более трёх заболеваний."
        }
    }
    return null
}
