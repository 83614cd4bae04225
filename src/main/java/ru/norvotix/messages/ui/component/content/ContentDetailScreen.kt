/*
 * Shows one piece of content full-screen from any of several detail types. The when block first
 * copies each type's title, body, description, image, date and group into shared locals. The
 * layout below then reads only those locals: a fixed top bar with a back action sits above a
 * scrolling list. The list adds each optional part only when its value is present. The HTML body
 * is drawn by a platform TextView embedded in Compose.
 */
package ru.norvotix.messages.ui.component.content

import android.text.Html
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.about.data.AboutDetail
import ru.norvotix.messages.feature.lore.data.LoreDetail
import ru.norvotix.messages.feature.news.data.NewsItem
import ru.norvotix.messages.feature.roles.data.CharacterRoleDetail
import ru.norvotix.messages.feature.rules.data.RulesSectionDetail
import ru.norvotix.messages.ui.component.common.resolveImgUrl

/**
 * Takes Any, so only the when branches decide what can be shown. Any other type returns before
 * anything is composed, which leaves an empty screen.
 */
@Composable
fun ContentDetailScreen(detail: Any, onBack: () -> Unit) {
    val colorScheme = MaterialTheme.colorScheme
    // These vals have no initialiser, so Kotlin makes every when branch assign all six before use;
    // a new branch must set each one.
    val title: String
    val content: String?
    val description: String?
    val imageUrl: String?
    val date: String?
    val group: String?
    when (detail) {
        is AboutDetail -> {
            title = detail.title
            content = detail.content
            description = detail.description
            imageUrl = detail.imageUrl
            date = detail.publishedAt
            group = null
        }
        is LoreDetail -> {
            title = detail.title
            content = detail.content
            description = detail.description
            imageUrl = detail.imageUrl
            date = detail.publishedAt
            group = null
        }
        is CharacterRoleDetail -> {
            // Role details never carry an image or date, so those items are skipped; their
            // department takes the group slot.
            title = detail.title
            content = detail.content
            description = detail.description
            imageUrl = null
            date = null
            group = detail.department
        }
        is NewsItem -> {
            title = detail.title
            content = detail.content
            description = detail.description
            imageUrl = detail.imageUrl
            date = detail.publishedAt
            group = null
        }
        is RulesSectionDetail -> {
            // Rules sections are the only type that fills every slot, including a group.
            title = detail.title
            content = detail.content
            description = detail.description
            imageUrl = detail.imageUrl
            date = detail.publishedAt
            group = detail.groupName
        }
        // Unsupported detail types render nothing
        else -> return
    }

    // The top bar sits outside the LazyColumn, so it stays put while the items scroll beneath it.
    Column(modifier = Modifier.fillMaxSize().background(colorScheme.background)) {
        AppTopBar(TopBarMode.Detail(title = title, onBack = onBack))

        LazyColumn(
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The URL goes through resolveImgUrl before loading. FillWidth scales the image to the
            // list width and keeps its aspect ratio, and crossfade fades it in once loaded.
            if (imageUrl != null) {
                item {
                    val context = LocalContext.current
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(resolveImgUrl(imageUrl)).crossfade(true).build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }

            item {
                Text(text = title, color = colorScheme.onBackground,
                    style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold))
            }

            // Only null hides the group, so an empty string still adds an item. The description
            // below, by contrast, is hidden when it is blank.
            if (group != null) {
                item {
                    Text(text = group, color = colorScheme.primary, style = MaterialTheme.typography.labelLarge)
                }
            }

            if (!description.isNullOrBlank()) {
                item {
                    Text(text = description, color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 22.sp))
                }
            }

            if (date != null) {
                item {
                    // take(10) shows at most the first ten characters of the date string; shorter
                    // strings appear whole.
                    Text(text = date.take(10), color = colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelSmall)
                }
            }

            // A blank or null body drops the divider and spacer along with the text.
            if (!content.isNullOrBlank()) {
                item {
                    HorizontalDivider(color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.06f))
                    Spacer(Modifier.height(8.dp))
                    // The factory runs once to build and style the TextView. The update block runs
                    // on later recompositions, re-parsing the HTML into the same view.
                    AndroidView(
                        factory = { ctx ->
                            TextView(ctx).apply {
                                // These are fixed values, not theme colours. textSize is in sp,
                                // and setLineSpacing adds 4 extra pixels per line with a
                                // multiplier of 1.
                                setTextColor(android.graphics.Color.parseColor("#B0B8C4"))
                                textSize = 15f
                                setLineSpacing(4f, 1f)
                            }
                        },
                        update = { tv -> tv.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) }
                    )
                }
            }
        }
    }
}
