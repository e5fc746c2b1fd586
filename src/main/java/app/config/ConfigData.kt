/*
 * Holds a config's id, type and version as a plain value that is compared and hashed on all three
 * fields.
 */
package app.config

class ConfigData(
    @JvmField val configId: String,
    @JvmField val configType: Int,
    @JvmField var configVersion: Int,
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigData) return false

        if (configId != other.configId) return false
        if (configType != other.configType) return false
        if (configVersion != other.configVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = configId.hashCode()
        result = 31 * result + configType
        result = 31 * result + configVersion
        return result
    }


    override fun toString(): String {
        return "ConfigData(configId=$configId, configType=$configType, configVersion=$configVersion)"
    }
}
