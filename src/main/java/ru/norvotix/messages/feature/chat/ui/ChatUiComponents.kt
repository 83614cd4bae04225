/*
 * Draws the chat screen's UI pieces: message bubbles, a hint card, a per-message action menu, edit
 * and delete confirmation dialogs, and a composer with an expanded editor. Every function gets its
 * text, drafts and busy flags from the caller and sends each user action back through callbacks.
 * The only local state is the composer's flag that opens its dialog. A typical path starts with a
 * bubble tap. The caller then opens MessageActionsDialog, and the chosen action leads to
 * EditMessageDialog or DeleteMessageDialog, both driven by a MessageActionDraft the caller keeps
 * up to date. The busy flags (isSaving, isDeleting, isSending) disable buttons and block dismissal
 * while a request runs.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.theme.elevationCard
import ru.norvotix.messages.core.design.theme.elevationNone
import ru.norvotix.messages.core.design.theme.radiusTile
import ru.norvotix.messages.feature.chat.data.ChatMessage
import ru.norvotix.messages.feature.chat.data.MessageActionDraft
import ru.norvotix.messages.feature.chat.data.isOwnedBy

/**
 * Shows a short muted note in an AppCard with fixed padding. The text uses onSurfaceVariant at 72%
 * alpha, so it reads as secondary to the messages.
 */
@Composable
internal fun ChatHintCard(text: String) {
    AppCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp)) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Aligns, colours and shapes one message by whether isOwnedBy(viewerId) holds. Own messages sit at
 * the end with a primary tint, others at the start on a translucent surface. The whole bubble
 * calls onClick, which defaults to a no-op.
 */
@Composable
internal fun ChatMessageBubble(
    message: ChatMessage,
    viewerId: Long?,
    showAuthorLabel: Boolean,
    onClick: () -> Unit = {},
) {
    val colors = MaterialTheme.colorScheme
    val isOwned = message.isOwnedBy(viewerId)
    // Any non-blank readAt counts as read. A null, empty or whitespace-only value shows the
    // message as delivered only.
    val isRead = !message.readAt.isNullOrBlank()
    val bubbleColor = if (isOwned) colors.primary.copy(alpha = 0.14f) else colors.surface.copy(alpha = 0.62f)
    val borderColor = if (isOwned) colors.primary.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.08f)
    // The bottom corner on the sender's side shrinks to 6dp to form the bubble's tail. Own
    // messages get a small bottom-end corner and other messages a small bottom-start corner, while
    // the other three corners keep radiusTile.
    val bubbleShape = RoundedCornerShape(
        topStart = radiusTile,
        topEnd = radiusTile,
        bottomEnd = if (isOwned) 6.dp else radiusTile,
        bottomStart = if (isOwned) radiusTile else 6.dp,
    )

    // The column fills the width so that horizontalAlignment can push the narrower bubble to the
    // end or the start.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        horizontalAlignment = if (isOwned) Alignment.End else Alignment.Start,
    ) {
        // The author name appears only when the caller asks for it. The bubble never decides this
        // itself.
        if (showAuthorLabel) {
            Text(
                text = message.authorName,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium),
            )
        }

        // widthIn caps the bubble at 330dp, so long text wraps instead of spanning the screen,
        // while short messages stay as narrow as their content.
        Surface(
            modifier = Modifier
                .widthIn(max = 330.dp)
                .clickable(onClick = onClick),
            shape = bubbleShape,
            color = bubbleColor,
            tonalElevation = elevationNone,
            shadowElevation = 2.dp,
            border = BorderStroke(1.dp, borderColor),
        ) {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                Text(
                    text = message.text,
                    color = colors.onBackground,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(4.dp))
                // The footer aligns to the end of the bubble's inner column, so the time and ticks
                // sit at the bottom-right even when the text is wider.
                Row(modifier = Modifier.align(Alignment.End)) {
                    // The edited label appears only when the isEdited extension at the bottom of
                    // this file is true.
                    if (message.isEdited) {
                        Text(
                            text = "изменено",
                            color = colors.onSurfaceVariant.copy(alpha = 0.5f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(
                        text = message.time,
                        color = colors.onSurfaceVariant.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // Delivery ticks appear only on own messages. A read message shows DoneAll
                    // tinted primary; an unread one shows a single muted Done.
                    if (isOwned) {
                        Spacer(Modifier.width(4.dp))
                        Icon(
                            imageVector = if (isRead) Icons.Filled.DoneAll else Icons.Filled.Done,
                            contentDescription = if (isRead) "Прочитано" else "Доставлено",
                            modifier = Modifier.size(15.dp),
                            tint = if (isRead) colors.primary else colors.onSurfaceVariant.copy(alpha = 0.5f),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Offers Copy for every message, and Edit and Delete only when the caller passes canModify.
 * Choosing a row only calls its callback and never closes the dialog, so the caller has to hide it
 * through its own state.
 */
@Composable
internal fun MessageActionsDialog(
    canModify: Boolean,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // A back press or a tap outside the dialog calls onDismiss, the same callback as the cancel
    // button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = elevationNone,
            shadowElevation = elevationCard,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Сообщение",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                // Copy stays outside the canModify check, so it is offered for messages the viewer
                // cannot change as well.
                MessageActionRow(
                    title = "Копировать",
                    icon = { Icon(Icons.Filled.ContentCopy, contentDescription = null) },
                    onClick = onCopy,
                )
                if (canModify) {
                    MessageActionRow(
                        title = "Редактировать",
                        icon = { Icon(Icons.Filled.Edit, contentDescription = null) },
                        onClick = onEdit,
                    )
                    // Only this row is marked destructive, which gives it error colours.
                    MessageActionRow(
                        title = "Удалить у всех",
                        icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
                        isDestructive = true,
                        onClick = onDelete,
                    )
                }
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("Отмена")
                }
            }
        }
    }
}

/**
 * Draws one tappable action row. isDestructive switches both the text and icon colour to the error
 * colour and tints the container with error at 8% alpha instead of surfaceVariant.
 */
@Composable
private fun MessageActionRow(
    title: String,
    icon: @Composable () -> Unit,
    isDestructive: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val contentColor = if (isDestructive) colors.error else colors.onSurface
    val containerColor = if (isDestructive) {
        colors.error.copy(alpha = 0.08f)
    } else {
        colors.surfaceVariant.copy(alpha = 0.46f)
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(radiusTile),
        color = containerColor,
        tonalElevation = elevationNone,
        shadowElevation = 0.dp,
    ) {
        // clickable comes before padding, so the padded area around the icon and title also reacts
        // to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A 44dp circle behind the icon is filled with the content colour at 10% alpha, so
            // destructive rows get a red-tinted badge.
            Surface(
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = contentColor.copy(alpha = 0.10f),
                tonalElevation = elevationNone,
                shadowElevation = 0.dp,
            ) {
                // LocalContentColor is provided around the icon lambda so that an Icon without its
                // own tint, as passed by MessageActionsDialog, picks up contentColor.
                Row(
                    modifier = Modifier.size(34.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    content = { CompositionLocalProvider(LocalContentColor provides contentColor) { icon() } },
                )
            }
            Text(
                text = title,
                color = contentColor,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            )
        }
    }
}

/**
 * Edits the draft's text through a hoisted value. Each keystroke goes to onTextChange, and the
 * caller must store it in the draft and pass it back, or the field will not change. The result of
 * validationError() controls the error outline, the supporting text and whether Save is enabled.
 */
@Composable
internal fun EditMessageDialog(
    action: MessageActionDraft,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onTextChange: (String) -> Unit,
    onSave: () -> Unit,
) {
    // Saving needs no request in flight and no validation message. For example, if
    // validationError() returns a message, Save stays disabled until the text is corrected.
    val canSave = !isSaving && action.validationError() == null

    // Back presses and taps outside are ignored while isSaving is true. The cancel button is
    // disabled too, so the dialog cannot close in the middle of a save.
    AlertDialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        title = { Text("Редактировать сообщение") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Автор: ${action.message.authorName}",
                    style = MaterialTheme.typography.bodySmall,
                )
                // The field is disabled while saving. The supporting line shows the validation
                // message when there is one, and otherwise a fixed hint text.
                OutlinedTextField(
                    value = action.text,
                    onValueChange = onTextChange,
                    enabled = !isSaving,
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    maxLines = 7,
                    isError = action.validationError() != null,
                    supportingText = { Text(action.validationError() ?: "До 5000 символов") },
                )
                // A non-null error supplied by the caller shows in the error colour under the
                // field. It is separate from validationError().
                action.error?.let { error ->
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onSave, enabled = canSave) {
                // Only the button label changes while saving. The click itself is already blocked
                // through canSave.
                Text(if (isSaving) "Сохраняем..." else "Сохранить")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSaving) {
                Text("Отмена")
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
        titleContentColor = MaterialTheme.colorScheme.onSurface,
        textContentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = elevationNone,
    )
}

/**
 * Asks the user to confirm deletion, showing the author, a preview of the text and any error from
 * the caller. While isDeleting is true, both buttons are disabled and outside dismissal is
 * ignored.
 */
@Composable
internal fun DeleteMessageDialog(
    action: MessageActionDraft,
    isDeleting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = { if (!isDeleting) onDismiss() },
        title = { Text("Удалить сообщение?") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Автор: ${action.message.authorName}",
                    style = MaterialTheme.typography.bodySmall,
                )
                // The preview is cut to 500 characters before layout and then to at most 5 lines
                // with an ellipsis. For a 2000-character message, only the first 500 characters
                // are measured.
                Text(
                    text = action.message.text.take(500),
                    maxLines = 5,
                    overflow = TextOverflow.Ellipsis,
                )
                Text("Оно исчезнет у всех участников диалога.")
                // The caller's error appears under the warning text and does not close the dialog.
                action.error?.let { error ->
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !isDeleting) {
                Text(if (isDeleting) "Удаляем..." else "Удалить у всех")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isDeleting) {
                Text("Отмена")
            }
        },
    )
}

/**
 * A message counts as edited only when updatedAt is non-blank and differs from createdAt as text.
 * A message whose updatedAt equals createdAt shows no label. Because the comparison is on strings,
 * the same moment written in two different formats would still count as edited.
 */
private val ChatMessage.isEdited: Boolean
    get() = !updatedAt.isNullOrBlank() && updatedAt != createdAt

/**
 * Shows a one-line field, a send button and a button that opens ComposeMessageDialog. The field
 * and the dialog edit the same text, which the caller owns through onTextChange. The only local
 * state is showExpanded; it is kept across recompositions by remember but not saved across
 * configuration changes.
 */
@Composable
internal fun ChatComposer(
    text: String,
    onTextChange: (String) -> Unit,
    onSend: () -> Unit,
    isSending: Boolean,
) {
    val colors = MaterialTheme.colorScheme
    // Sending needs no request in flight and non-blank text. Input made only of spaces or line
    // breaks cannot be sent.
    val canSend = !isSending && text.isNotBlank()
    var showExpanded by remember { mutableStateOf(false) }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = colors.surface.copy(alpha = 0.82f),
        tonalElevation = elevationNone,
        shadowElevation = elevationCard,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Surface(
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = colors.surfaceVariant.copy(alpha = 0.42f),
                shadowElevation = 0.dp,
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.08f)),
            ) {
                IconButton(
                    onClick = { showExpanded = true },
                    modifier = Modifier.size(44.dp),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = "Большой редактор",
                        modifier = Modifier.size(20.dp),
                        tint = colors.onSurfaceVariant.copy(alpha = 0.78f),
                    )
                }
            }

            // The inline field is fixed at 48dp and one line. Longer messages are meant to be
            // written in the expanded dialog.
            OutlinedTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                textStyle = MaterialTheme.typography.labelMedium,
                placeholder = {
                    Text(
                        "Сообщение",
                        color = colors.onSurfaceVariant.copy(alpha = 0.50f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                },
                minLines = 1,
                maxLines = 1,
                isError = false,
                shape = RoundedCornerShape(radiusTile),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = colors.surface.copy(alpha = 0.45f),
                    unfocusedContainerColor = colors.surface.copy(alpha = 0.36f),
                    focusedBorderColor = colors.primary.copy(alpha = 0.45f),
                    unfocusedBorderColor = Color.White.copy(alpha = 0.08f),
                ),
            )

            // When sending is not possible, the send button's fill and border drop to lower alpha.
            Surface(
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = colors.primary.copy(alpha = if (canSend) 0.18f else 0.08f),
                shadowElevation = 0.dp,
                border = BorderStroke(1.dp, colors.primary.copy(alpha = if (canSend) 0.26f else 0.10f)),
            ) {
                // While isSending is true, a spinner replaces the send icon and the button stays
                // disabled.
                IconButton(
                    onClick = onSend,
                    enabled = canSend,
                    modifier = Modifier.size(44.dp),
                ) {
                    if (isSending) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                            color = colors.primary,
                        )
                    } else {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Send,
                            contentDescription = "Отправить",
                            tint = if (canSend) colors.primary else colors.onSurfaceVariant.copy(alpha = 0.35f),
                        )
                    }
                }
            }
        }
    }

    // The dialog edits the same text as the inline field, so both show the current draft. Its
    // dismissal is ignored while a send is in progress.
    if (showExpanded) {
        ComposeMessageDialog(
            text = text,
            onTextChange = onTextChange,
            onSend = {
                if (canSend) {
                    // The dialog closes right after onSend is called, not when the send finishes.
                    // The composer's spinner then shows the progress.
                    onSend()
                    showExpanded = false
                }
            },
            onDismiss = { if (!isSending) showExpanded = false },
            isSending = isSending,
        )
    }
}

/**
 * Gives a 5 to 10 line editor over the composer's shared text. It checks canSend with the same
 * rule as the composer. Back presses and outside taps go straight to onDismiss, which ChatComposer
 * already ignores while sending.
 */
@Composable
private fun ComposeMessageDialog(
    text: String,
    onTextChange: (String) -> Unit,
    isSending: Boolean,
    onDismiss: () -> Unit,
    onSend: () -> Unit,
) {
    // This check repeats the composer's rule, so the Send button here matches the inline send
    // button.
    val canSend = !isSending && text.isNotBlank()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Новое сообщение") },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier.fillMaxWidth(),
                minLines = 5,
                maxLines = 10,
                shape = RoundedCornerShape(radiusTile),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.44f),
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.34f),
                    focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.55f),
                    unfocusedBorderColor = Color.White.copy(alpha = 0.08f),
                ),
            )
        },
        confirmButton = {
            TextButton(onClick = onSend, enabled = canSend) {
                Text(if (isSending) "Отправляем..." else "Отправить")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSending) {
                Text("Отмена")
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
        titleContentColor = MaterialTheme.colorScheme.onSurface,
        textContentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = elevationNone,
    )
}
