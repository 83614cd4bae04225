package ru.norvotix.messages.feature.chat.ui

import ru.norvotix.messages.feature.chat.ThreadListViewModel
import ru.norvotix.messages.feature.chat.data.MessageSection

// Forwards a section selection to the view model.
private class SelectSectionFunction(viewModel: ThreadListViewModel) : (MessageSection) -> Unit
    by viewModel::selectSection
