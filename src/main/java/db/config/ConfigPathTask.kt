/*
 * A SuucessTask typed over HandlerThreads and String, created by ConfigFileTask.ConfigPathFactory
 * for that task's pathLazy.
 */
package db.config

import pipeline.Task

class ConfigPathTask(task: ConfigFileTask.ConfigPathFactory, task2: Task) :
    SuucessTask<HandlerThreads, String>(task2)
