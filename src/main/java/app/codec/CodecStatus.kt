/*
 * Holds a codec id and hi-res flag; setCodecType in HighAudioViewModel updates its codec.
 */
package app.codec

data class CodecStatus(var codec: Int, var hiResOpened: Boolean)
