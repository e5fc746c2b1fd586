/*
 * A SuucessTask typed over HandlerThreads and a Boolean-String pair, created by
 * DatabaseFileTask.DatabaseFactory for pathLazy.
 */
package db.config

import pipeline.Task

class DatabaseFileCheckTask(dataSourceTask: DatabaseFileTask.DatabaseFactory, task: Task) :
    SuucessTask<HandlerThreads, Pair<Boolean, String>>(task)
