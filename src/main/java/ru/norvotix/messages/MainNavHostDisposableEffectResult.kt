/*
 * Removes a stored lifecycle observer from its owner on dispose, the same cleanup that
 * MainNavHost's DisposableEffect performs in onDispose.
 */
package ru.norvotix.messages

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class MainNavHostDisposableEffectResult(
  private val lifecycleOwner: LifecycleOwner,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  override fun dispose() {
    lifecycleOwner.lifecycle.removeObserver(observer)
  }
}
