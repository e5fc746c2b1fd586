/*
 * Two constants; ordinal() gives 0 for AUDIO and 1 for RESOURCE, and reordering them changes those
 * values.
 */
package zenmode;

/** The kinds of zen mode files kept on the phone: the audio of a scene and its other resources. */
public enum ZenResourceType {
    AUDIO,
    RESOURCE
}
