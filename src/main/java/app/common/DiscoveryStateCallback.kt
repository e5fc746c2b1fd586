package app.common

import pipeline.PipelineRequest
import pipeline.PipelineResult

interface DiscoveryStateCallback {

    /**
     * Runs the pipeline with the request from the provider and returns its result.
     */
    suspend fun execute(provider: Provider): PipelineResult

    interface Provider {
        fun getRequest(): PipelineRequest
    }
}
