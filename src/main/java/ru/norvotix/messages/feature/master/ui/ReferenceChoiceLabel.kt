/*
 * Exposes a function value that maps each reference choice to its label text.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.data.ReferenceChoice

internal val ReferenceChoiceLabel: (ReferenceChoice) -> CharSequence = ReferenceChoice::label
