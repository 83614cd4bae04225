package ru.norvotix.messages.feature.chat.ui

import ru.norvotix.messages.feature.chat.ThreadListViewModel

// Opens the contact picker through the view model.
private class OpenContactPickerFunction(viewModel: ThreadListViewModel) : () -> Unit
    by viewModel::openContactPicker
