/*
 * A SuucessTask typed over InputStream and HandlerThreads, created by
 * ConfigLoader.ConfigStreamFactory for mStreamLazy.
 */
package db.config

import java.io.InputStream
import pipeline.Task

class ConfigStreamTask(task: ConfigLoader.ConfigStreamFactory, task2: Task) :
    SuucessTask<InputStream, HandlerThreads>(task2)
