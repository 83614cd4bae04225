/*
 * Holds fixed composable UI pieces for a directory screen: a refresh icon, a placeholder text, a
 * list spacer and several button labels. Each piece is one field on a singleton object, so reading
 * a field always returns the same lambda instance.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ComposableSingletons class used by Compose compiler to avoid recreating lambdas.
 */
internal object `ComposableSingletons$MasterDirectoryScreenKt` {
  internal val `lambda$-2111374532`: @Composable () -> Unit = @Composable {
    // The content description is the text accessibility services read for this icon.
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Обновить каталог")
  }

  internal val `lambda$-1915513960`: @Composable () -> Unit = @Composable {
    Text(
      text = "Имя, роль, отделение или контакт",
    )
  }

  /**
   * The LazyItemScope receiver lets this run as an item in a lazy list, giving an 8 dp vertical
   * gap.
   */
  internal val `lambda$-418996734`: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(height = 8.dp))
  }

  /**
   * The RowScope receiver matches Material 3 button content lambdas, so these labels can be passed
   * as button content.
   */
  internal val `lambda$-913401148`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Открыть анкету")
  }

  internal val `lambda$1648830360`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Открыть роль")
  }

  internal val `lambda$576562685`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Закрыть")
  }

  internal val `lambda$1108846283`: @Composable RowScope.() -> Unit = @Composable {
    // No content description, since the following text labels the row; the end padding keeps 8 dp
    // between icon and text.
    Icon(imageVector = Icons.Default.Key, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
    Text(text = "Группы знаний и допуски")
  }
}
