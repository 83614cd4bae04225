package ru.norvotix.messages.feature.master.data

/**
 * Выбранное изображение больше лимита.
 */
class RuleImageTooLarge : IllegalArgumentException()
