/*
 * Holds eleven optional device and app attributes as an immutable Wire protobuf message, with the
 * adapter that sizes, writes, reads and redacts it. Each property has a fixed tag from 1 to 11,
 * and encodedSize, encode and decode must agree on the tag and scalar type of each property, or
 * bytes written by one side are misread by the other. Decoding fills per-field holders through
 * SystemConditionReader, then builds the message in one step and keeps any unrecognised fields.
 * equals, hashCode and toString cover all eleven properties, and hashCode is cached after its
 * first computation.
 */
package app.config

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Every property is nullable; a null property adds nothing to encodedSize and is not written.
 */
class SystemCondition(
    @JvmField val packageName: String? = null,
    @JvmField val versionCode: Int? = null,
    @JvmField val buildNumber: String? = null,
    @JvmField val channelId: String? = null,
    @JvmField val platformBrand: String? = null,
    @JvmField val platformOsVersion: String? = null,
    @JvmField val platformAndroidVersion: Int? = null,
    @JvmField val model: String? = null,
    @JvmField val regionCode: String? = null,
    @JvmField val adgModel: Int? = null,
    @JvmField val preview: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {

    /**
     * This message has no builder, so calling newBuilder always throws.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    companion object {
        /**
         * LENGTH_DELIMITED means that when the message is nested in another message, it is written
         * as a length-prefixed block of bytes.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> = object : ProtoAdapter<SystemCondition>(
            FieldEncoding.LENGTH_DELIMITED,
            SystemCondition::class.java
        ) {
            override fun encodedSize(value: SystemCondition): Int {
                // Sums the tag, length and value bytes of each present field, plus the raw bytes
                // of unknown fields kept from decoding, and must match what encode writes. For
                // example, packageName "ab" alone gives 1 tag byte + 1 length byte + 2 data bytes
                // = 4.
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName) +
                        ProtoAdapter.INT32.encodedSizeWithTag(2, value.versionCode) +
                        ProtoAdapter.STRING.encodedSizeWithTag(3, value.buildNumber) +
                        ProtoAdapter.STRING.encodedSizeWithTag(4, value.channelId) +
                        ProtoAdapter.STRING.encodedSizeWithTag(5, value.platformBrand) +
                        ProtoAdapter.STRING.encodedSizeWithTag(6, value.platformOsVersion) +
                        ProtoAdapter.INT32.encodedSizeWithTag(7, value.platformAndroidVersion) +
                        ProtoAdapter.STRING.encodedSizeWithTag(8, value.model) +
                        ProtoAdapter.STRING.encodedSizeWithTag(9, value.regionCode) +
                        ProtoAdapter.INT32.encodedSizeWithTag(10, value.adgModel) +
                        ProtoAdapter.INT32.encodedSizeWithTag(11, value.preview) +
                        value.unknownFields.size
            }

            override fun encode(writer: ProtoWriter, value: SystemCondition) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.versionCode)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.buildNumber)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.channelId)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platformBrand)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platformOsVersion)
                ProtoAdapter.INT32.encodeWithTag(writer, 7, value.platformAndroidVersion)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.model)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.regionCode)
                ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adgModel)
                ProtoAdapter.INT32.encodeWithTag(writer, 11, value.preview)
                // Unknown fields are appended after the known ones, so fields this class does not
                // model survive a decode and re-encode.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): SystemCondition {
                // Holders start as null, so a tag that is absent from the input leaves its
                // property null.
                val packageName = ObjectRef<String?>().apply { element = null }
                val versionCode = ObjectRef<Int?>().apply { element = null }
                val buildNumber = ObjectRef<String?>().apply { element = null }
                val channelId = ObjectRef<String?>().apply { element = null }
                val platformBrand = ObjectRef<String?>().apply { element = null }
                val platformOsVersion = ObjectRef<String?>().apply { element = null }
                val platformAndroidVersion = ObjectRef<Int?>().apply { element = null }
                val model = ObjectRef<String?>().apply { element = null }
                val regionCode = ObjectRef<String?>().apply { element = null }
                val adgModel = ObjectRef<Int?>().apply { element = null }
                val preview = ObjectRef<Int?>().apply { element = null }
                // forEachTag calls the reader once per field in the input and returns the bytes of
                // the tags it read as unknown.
                val unknownFields = reader.forEachTag(
                    SystemConditionReader(
                        packageName,
                        reader,
                        versionCode,
                        buildNumber,
                        channelId,
                        platformBrand,
                        platformOsVersion,
                        platformAndroidVersion,
                        model,
                        regionCode,
                        adgModel,
                        preview
                    )
                )
                return SystemCondition(
                    packageName.element,
                    versionCode.element,
                    buildNumber.element,
                    channelId.element,
                    platformBrand.element,
                    platformOsVersion.element,
                    platformAndroidVersion.element,
                    model.element,
                    regionCode.element,
                    adgModel.element,
                    preview.element,
                    unknownFields
                )
            }

            // The copy leaves out unknownFields, so they fall back to an empty ByteString; the
            // eleven properties are kept unchanged.
            override fun redact(value: SystemCondition): SystemCondition = SystemCondition(
                value.packageName, value.versionCode, value.buildNumber, value.channelId,
                value.platformBrand, value.platformOsVersion, value.platformAndroidVersion,
                value.model, value.regionCode, value.adgModel, value.preview
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SystemCondition) return false
        // Retained unknown bytes take part in equality, so two messages with the same properties
        // but different unknown fields are not equal.
        return unknownFields == other.unknownFields
                && packageName == other.packageName
                && versionCode == other.versionCode
                && buildNumber == other.buildNumber
                && channelId == other.channelId
                && platformBrand == other.platformBrand
                && platformOsVersion == other.platformOsVersion
                && platformAndroidVersion == other.platformAndroidVersion
                && model == other.model
                && regionCode == other.regionCode
                && adgModel == other.adgModel
                && preview == other.preview
    }

    override fun hashCode(): Int {
        // hashCode here is the inherited cached field; 0 means it has not been computed yet, so
        // the fold runs on the first call and its result is stored.
        var result = hashCode
        if (result == 0) {
            // Each step multiplies the running value by 37 and adds the field's hash, with null
            // counting as 0. For example, with only versionCode = 5 the value is 0 after
            // packageName, 5 after versionCode, then multiplied by 37 for each of the nine later
            // fields.
            result = result * 37 + (packageName?.hashCode() ?: 0)
            result = result * 37 + (versionCode?.hashCode() ?: 0)
            result = result * 37 + (buildNumber?.hashCode() ?: 0)
            result = result * 37 + (channelId?.hashCode() ?: 0)
            result = result * 37 + (platformBrand?.hashCode() ?: 0)
            result = result * 37 + (platformOsVersion?.hashCode() ?: 0)
            result = result * 37 + (platformAndroidVersion?.hashCode() ?: 0)
            result = result * 37 + (model?.hashCode() ?: 0)
            result = result * 37 + (regionCode?.hashCode() ?: 0)
            result = result * 37 + (adgModel?.hashCode() ?: 0)
            result = result * 37 + (preview?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        // Only non-null properties are listed, under their snake_case names, e.g.
        // SystemCondition{model=X, preview=1}.
        val result = mutableListOf<String>().apply {
            packageName?.let { add("package_name=$it") }
            versionCode?.let { add("version_code=$it") }
            buildNumber?.let { add("build_number=$it") }
            channelId?.let { add("channel_id=$it") }
            platformBrand?.let { add("platform_brand=$it") }
            platformOsVersion?.let { add("platform_os_version=$it") }
            platformAndroidVersion?.let { add("platform_android_version=$it") }
            model?.let { add("model=$it") }
            regionCode?.let { add("region_code=$it") }
            adgModel?.let { add("adg_model=$it") }
            preview?.let { add("preview=$it") }
        }
        return result.joinToString(prefix = "SystemCondition{", separator = ", ", postfix = "}")
    }

}
