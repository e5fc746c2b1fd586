/*
 * Lists the media formats, each with an integer code passed to the constructor only.
 */
package media

enum class MediaFormat(code: Int) {
    NONE(0),
    PNG(1),
    JPG(2),
    GIF(3),
    BMP(4),
    MP4(5),
    AVI(6)
}
