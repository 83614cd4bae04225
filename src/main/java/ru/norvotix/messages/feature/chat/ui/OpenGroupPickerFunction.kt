package ru.norvotix.messages.feature.chat.ui

import ru.norvotix.messages.feature.chat.ThreadListViewModel

// Opens the group picker through the view model.
private class OpenGroupPickerFunction(viewModel: ThreadListViewModel) : () -> Unit
    by viewModel::openGroupPicker
