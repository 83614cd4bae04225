package ru.norvotix.messages.core.design.component

/**
 * The tone of an [AppStatusBanner]: it picks the banner's colours.
 */
enum class BannerKind { Warning, Error, Success, Neutral }
