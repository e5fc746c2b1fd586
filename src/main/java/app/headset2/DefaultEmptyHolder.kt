package app.headset2

/**
 * A shared instance that overrides nothing, so every callback stays a no-op.
 */
object DefaultEmptyHolder : ImageTarget()
