package task

/**
 * The owner that a [TimedTask] is attached to (its parent); tasks only keep the reference.
 */
interface BackgroundUpdateCallback
