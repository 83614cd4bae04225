/*
 * Declares the hook SingletonC implements to inject a MessagesApp.
 */
package ru.norvotix.messages;

public interface MessagesApp_GeneratedInjector {
  void injectMessagesApp(MessagesApp messagesApp);
}
