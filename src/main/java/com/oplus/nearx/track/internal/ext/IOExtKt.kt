package com.oplus.nearx.track.internal.ext

import java.io.Closeable

// Runs the block, closes the resource and returns null on any failure
inline fun <T : Closeable?, R> T.tryUse(block: (T) -> R): R? = runCatching { use(block) }.getOrNull()
