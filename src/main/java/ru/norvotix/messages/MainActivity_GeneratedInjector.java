/*
 * Declares the hook ActivityC implements to inject a MainActivity.
 */
package ru.norvotix.messages;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
