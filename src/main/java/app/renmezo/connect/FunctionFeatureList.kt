/*
 * Holds a shared, process-wide list of fifteen ProductInfo.FunctionConfig entries, filled once
 * when the object is first used. Each entry gets a functionType string and the same minFirmVersion
 * of 999. The list order follows the add order in init, from highAudio to gameMode. The list is
 * mutable and exposed as a static field, so an add or remove by any caller is seen by every other
 * user.
 */
package app.renmezo.connect

import app.config2.ProductInfo

object FunctionFeatureList {
    @JvmField
    val features: MutableList<ProductInfo.FunctionConfig> = ArrayList<ProductInfo.FunctionConfig>()
    /**
     * Runs once during class initialization, which the JVM guards, so the list is complete before
     * any caller can read it.
     */
    init {
        // Each block takes the same three steps: create a config, set its type and minimum
        // firmware version, then append it. A new feature needs all three steps to appear in the
        // list.
        val high_audio_func = ProductInfo.FunctionConfig()
        high_audio_func.functionType = "highAudio"
        high_audio_func.minFirmVersion = 999
        features.add(high_audio_func)

        val hiQualityAudio_func = ProductInfo.FunctionConfig()
        hiQualityAudio_func.functionType = "hiQualityAudio"
        hiQualityAudio_func.minFirmVersion = 999
        features.add(hiQualityAudio_func)

        val goldHearing_func = ProductInfo.FunctionConfig()
        goldHearing_func.functionType = "goldHearing"
        goldHearing_func.minFirmVersion = 999
        features.add(goldHearing_func)

        val zendeDex_func = ProductInfo.FunctionConfig()
        zendeDex_func.functionType = "zendeDex"
        zendeDex_func.minFirmVersion = 999
        features.add(zendeDex_func)

        val zenMode_func = ProductInfo.FunctionConfig()
        zenMode_func.functionType = "zenMode"
        zenMode_func.minFirmVersion = 999
        features.add(zenMode_func)

        val personalTone_func = ProductInfo.FunctionConfig()
        personalTone_func.functionType = "personalTone"
        personalTone_func.minFirmVersion = 999
        features.add(personalTone_func)

        val soundRecord_func = ProductInfo.FunctionConfig()
        soundRecord_func.functionType = "soundRecord"
        soundRecord_func.minFirmVersion = 999
        features.add(soundRecord_func)

        val voiceWake_func = ProductInfo.FunctionConfig()
        voiceWake_func.functionType = "voiceWake"
        voiceWake_func.minFirmVersion = 999
        features.add(voiceWake_func)

        val obveTo_func = ProductInfo.FunctionConfig()
        obveTo_func.functionType = "obveTo"
        obveTo_func.minFirmVersion = 999
        features.add(obveTo_func)

        val fitDetection_func = ProductInfo.FunctionConfig()
        fitDetection_func.functionType = "fitDetection"
        fitDetection_func.minFirmVersion = 999
        features.add(fitDetection_func)

        val firmwareUpdate_func = ProductInfo.FunctionConfig()
        firmwareUpdate_func.functionType = "firmwareUpdate"
        firmwareUpdate_func.minFirmVersion = 999
        features.add(firmwareUpdate_func)

        val collectLogs_func = ProductInfo.FunctionConfig()
        collectLogs_func.functionType = "collectLogs"
        collectLogs_func.minFirmVersion = 999
        features.add(collectLogs_func)

        val diagnostic_func = ProductInfo.FunctionConfig()
        diagnostic_func.functionType = "diagnostic"
        diagnostic_func.minFirmVersion = 999
        features.add(diagnostic_func)

        val channelSwitch_func = ProductInfo.FunctionConfig()
        channelSwitch_func.functionType = "channelSwitch"
        channelSwitch_func.minFirmVersion = 999
        features.add(channelSwitch_func)

        // This is the last entry, so the list holds 15 configs after init. Nothing checks for
        // duplicate types, so a repeated type would be kept as a second entry.
        val gameMode_func = ProductInfo.FunctionConfig()
        gameMode_func.functionType = "gameMode"
        gameMode_func.minFirmVersion = 999
        features.add(gameMode_func)
    }
}
