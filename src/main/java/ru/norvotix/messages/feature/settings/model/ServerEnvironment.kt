/*
 * Lists the four server targets. Each one carries a display label, a host label, the base URL that
 * EnvironmentRepository exposes as baseUrl, and a short badge text.
 */
package ru.norvotix.messages.feature.settings.model

enum class ServerEnvironment(
    val label: String,
    val hostLabel: String,
    val baseUrl: String,
    val badge: String,
) {
    LOCAL(
        label = "local",
        hostLabel = "127.0.0.1:8080",
        baseUrl = "http://127.0.0.1:8080",
        badge = "LOCAL",
    ),
    DEV_SITE(
        label = "dev-site.messenger.example",
        hostLabel = "172.16.12.200:8080",
        baseUrl = "http://172.16.12.200:8080",
        badge = "DEV",
    ),
    STAGE_SITE(
        label = "stage-site.messenger.example",
        hostLabel = "stage-api.messenger.example",
        baseUrl = "https://stage-api.messenger.example",
        badge = "STAGE",
    ),
    /**
     * EnvironmentRepository returns PROD_SITE when nothing is stored or the stored name is
     * unknown.
     */
    PROD_SITE(
        label = "messenger.example",
        hostLabel = "api.messenger.example",
        baseUrl = "https://api.messenger.example",
        badge = "PROD",
    );

    /**
     * True only for LOCAL.
     */
    val isLocal: Boolean get() = this == LOCAL
}
