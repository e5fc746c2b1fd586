/*
 * Each CodecItem is one codec row: its id, label, texts and selected flag.
 */
package app.codec

data class CodecItem(var codec: Int, var title: String, var summary: String, var description: String, var selected: Boolean)
