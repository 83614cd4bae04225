/*
 * Supplies the disease search field's label and the cancel and done button labels as composable
 * lambdas in object fields, each created once and reused on every recomposition.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPatientDiseaseFieldsKt {
    @JvmField
    @Suppress("LambdaIsNotComposable")
    var diseaseSearchLabel: @Composable () -> Unit = {
        Text("Поиск заболевания")
    }

    /**
     * The RowScope receivers let these two be passed directly as button content.
     */
    @JvmField
    @Suppress("LambdaIsNotComposable")
    var cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    @JvmField
    @Suppress("LambdaIsNotComposable")
    var doneButtonText: @Composable RowScope.() -> Unit = {
        Text("Готово")
    }
}
