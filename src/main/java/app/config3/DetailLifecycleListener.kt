package app.config3

/**
 * The tags, aliases, title and summary passed to the constructor are discarded. Only enabled,
 * name, label and description keep their values.
 */
class DetailLifecycleListener(
    val enabled: Boolean = false,
    tags: Array<String>?,
    val name: String? = null,
    aliases: Array<String>?,
    title: String?,
    summary: String?,
    val label: String? = null,
    val description: String? = null,
) {
    // These values are always left empty, whatever is passed in.
    val tags: Array<String>? = null
    val aliases: Array<String>? = null
    val title: String? = null
    val summary: String? = null
}
