/*
 * An empty final class declaring no fields or methods.
 */
package ru.norvotix.messages;

public final class MessagesApp_ComponentTreeDeps {
}
