package melody.base

/**
 * Adds no members; it only joins the detail lifecycle listener under this name.
 */
public interface MelodyBaseInterface : DetailLifecycleListener {
}
