/*
 * Merges a downloaded list of dress items into the cached and stored theme entities for one
 * product and colour, and returns the new summary for that pair. Each non-status-4 item either
 * updates the entity in the shared map from ObtaTixConstants that matches product, colour and
 * theme, or creates and inserts one. Entities whose theme is missing from the input, or only
 * present with status 4, are then deleted from both the map and the DAO. If the earphone's
 * selected tone or pop theme is one of those status-4 themes, it is reset. Finally, the stored
 * list is rebuilt, with this product and colour's old DTO replaced by the new one.
 */
package sellebex

import android.os.Bundle
import android.text.TextUtils
import com.oplus.melody.model.db.ObtaTixEntity
import com.oplus.melody.model.repository.earphone.EarToneDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants
import com.oplus.melody.model.repository.obtatix.ToneFileVerifyInformationDTO
import app.utils.AppContext
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils.PreferencesUtils
import db.DressItem
import repository.gamesound.ResponseMapper

/**
 * Fixed per call site: product, colour, device address and the language key under which titles and
 * summaries are stored; address is used for tone lookups and resets, not for entity keys.
 */
class ObtaTixInfoUpdater(
    private val productId: String,
    private val colorId: Int,
    private val address: String,
    private val languageKey: String
) : (List<DressItem?>) -> ObtaTixDTO {

    override fun invoke(infoList: List<DressItem?>): ObtaTixDTO {
        var toneTheme: String? = null // 声音主题ID
        var popTheme: String? = null // 状态卡主题ID
        var earTone: List<EarToneDTO?>? = null

        // 过滤出所有未下架的数据
        val validInfo: List<DressItem?> = infoList.filter { it != null && it.publishStatus != 4 }

        // Set only when a brand-new entity is inserted; it decides the address flag written after
        // the loop.
        var hasNewData = false
        validInfo.forEach {
            // The map is the shared cache, so inserts and removals made here are visible to later
            // iterations and to the removal pass below.
            val map = ObtaTixConstants.getEntityMap()
            var entity: ObtaTixEntity? = null
            for (value in map.values) {
                // An entity matches on product, colour and theme together; only the first match is
                // updated, because of the break.
                if (TextUtils.equals(value?.mProductId, productId) && TextUtils.equals(value.themeId, it?.themeIdentifier) && value.mColorId == colorId) {
                    value.animSHA256 = it?.animSHA256
                    value.animSize = it?.animSize ?: 0
                    value.animUploadTime = it?.animUploadTime
                    value.animUrl = it?.animUrl
                    value.darkAnimSHA256 = it?.darkAnimSHA256
                    value.darkAnimSize = it?.darkAnimSize ?: 0
                    value.darkAnimUploadTime = it?.darkAnimUploadTime
                    value.darkAnimUrl = it?.darkAnimUrl
                    value.darkPreviewAnim = it?.darkPreviewAnim
                    value.darkPreviewAnimSHA256 = it?.darkPreviewAnimSHA256
                    value.darkPreviewAnimSize = it?.darkPreviewAnimSize ?: 0
                    // A missing id becomes "-1" rather than null.
                    value.id = it?.id ?: "-1"
                    value.animStatic = it?.animType ?: 0
                    value.previewAnim = it?.previewAnim
                    value.previewAnimSHA256 = it?.previewAnimSHA256
                    value.previewAnimSize = it?.previewAnimSize ?: 0
                    value.previewDetailImgUrl = it?.previewDetailImgUrl
                    value.previewListImgUrl = it?.previewListImgUrl
                    // Title and summary hold one JSON bundle across languages; only languageKey is
                    // overwritten. For example, a stored {"en":"A"} updated with languageKey "zh"
                    // keeps "en":"A" and adds the "zh" entry.
                    val title = JsonUtils.parseBundle(value.title) ?: Bundle()
                    title.putString(languageKey, it?.title)
                    value.title = JsonUtils.toJson(title)
                    value.themeId = it?.themeIdentifier
                    val summary = JsonUtils.parseBundle(value.summary) ?: Bundle()
                    summary.putString(languageKey, it?.summary)
                    value.summary = JsonUtils.toJson(summary)
                    value.toneSHA256 = it?.toneSHA256
                    value.toneSize = it?.toneSize ?: 0
                    value.toneUploadTime = it?.toneUploadTime
                    value.toneUrl = it?.toneUrl
                    value.tonePreviewSHA256 = it?.previewToneSHA256
                    value.tonePreviewSize = it?.previewToneSize ?: 0
                    value.tonePreviewUrl = it?.previewToneUrl
                    value.materialType = it?.materialType ?: 0
                    value.publishStatus = it?.publishStatus ?: 0
                    value.priority = it?.priority ?: 0
                    value.tags = it?.tags
                    value.cardZipUrl = it?.cardZipUrl
                    value.cardZipSHA256 = it?.cardZipSHA256
                    value.downloadCount = it?.downloadCount ?: 0
                    value.activity = it?.activity ?: false
                    entity = value
                    break
                }
            }
            // Same key format as the removal pass, so an entity inserted here can later be removed
            // by the same key.
            val key = ObtaTixConstants.buildKey(it?.themeIdentifier, productId, colorId)
            // New-entity path: the title and summary bundles start empty, so they hold only the
            // current language.
            if (entity == null) {
                entity = ObtaTixEntity()
                entity.mColorId = colorId
                entity.mProductId = productId
                val title = Bundle()
                title.putString(languageKey, it?.title)
                entity.title = JsonUtils.toJson(title)
                val summary = Bundle()
                summary.putString(languageKey, it?.summary)
                entity.summary = JsonUtils.toJson(summary)
                entity.animSHA256 = it?.animSHA256
                entity.animSize = it?.animSize ?: 0
                entity.animUploadTime = it?.animUploadTime
                entity.animUrl = it?.animUrl
                entity.darkAnimSHA256 = it?.darkAnimSHA256
                entity.darkAnimSize = it?.darkAnimSize ?: 0
                entity.darkAnimUploadTime = it?.darkAnimUploadTime
                entity.darkAnimUrl = it?.darkAnimUrl
                entity.darkPreviewAnim = it?.darkPreviewAnim
                entity.darkPreviewAnimSHA256 = it?.darkPreviewAnimSHA256
                entity.darkPreviewAnimSize = it?.darkPreviewAnimSize ?: 0
                entity.id = it?.id ?: "-1"
                entity.animStatic = it?.animType ?: 0
                entity.previewAnim = it?.previewAnim
                entity.previewAnimSHA256 = it?.previewAnimSHA256
                entity.previewAnimSize = it?.previewAnimSize ?: 0
                entity.previewDetailImgUrl = it?.previewDetailImgUrl
                entity.previewListImgUrl = it?.previewListImgUrl
                entity.themeId = it?.themeIdentifier
                entity.toneSHA256 = it?.toneSHA256
                entity.toneSize = it?.toneSize ?: 0
                entity.toneUploadTime = it?.toneUploadTime
                entity.toneUrl = it?.toneUrl
                entity.tonePreviewSHA256 = it?.previewToneSHA256
                entity.tonePreviewSize = it?.previewToneSize ?: 0
                entity.tonePreviewUrl = it?.previewToneUrl
                entity.materialType = it?.materialType ?: 0
                entity.publishStatus = it?.publishStatus ?: 0
                entity.priority = it?.priority ?: 0
                entity.tags = it?.tags
                entity.cardZipUrl = it?.cardZipUrl
                entity.cardZipSHA256 = it?.cardZipSHA256
                entity.downloadCount = it?.downloadCount ?: 0
                entity.activity = it?.activity ?: false
                ObtaTixConstants.getObtaTixDao()?.insert(entity)
                map[key] = entity
                hasNewData = true
                Logger2.info("ObtaTixRepository", "insertNewData key = $key priority = ${it?.priority}")
            } else {
                // The matched entity was already changed in place in the map; this persists it and
                // puts it back under the computed key.
                ObtaTixConstants.getObtaTixDao()?.update(entity)
                map[key] = entity
                Logger2.info("ObtaTixRepository", "updateNewData key = $key priority = ${it?.priority}")
            }
        }
        // The flag is written as true only when the preference key already exists and something
        // was inserted. If the key is absent, the flag is written as false. Otherwise, it is left
        // as it was.
        val str = ObtaTixConstants.buildPreferenceKey(productId, colorId)
        if (PreferencesUtils.getPreferences(AppContext.getContext()).contains(str)) {
            if (hasNewData) {
                ObtaTixConstants.setAddressFlag(productId, colorId, true)
            }
        } else {
            ObtaTixConstants.setAddressFlag(productId, colorId, false)
        }
        // Logs every incoming item, including status-4 ones that were filtered out above.
        infoList.forEach {
            Logger2.info("ObtaTixRepository", "takeDownPersonalEntity theme = ${it!!.themeIdentifier}, publish = ${it.publishStatus}")
        }
        val map = ObtaTixConstants.getEntityMap()
        // Removal candidates are the cached entities of this product and colour whose theme has no
        // item in infoList, or whose first same-theme item has status 4. For example, cached
        // themes A, B, C with input A(status 2) and B(status 4) remove B and C.
        val downList = map.values.filter { TextUtils.equals(productId, it?.mProductId) && colorId == it?.mColorId }
            .filter { entity ->
                val info = infoList.firstOrNull {
                    TextUtils.equals(it!!.themeIdentifier, entity?.themeId)
                }
                info == null || info.publishStatus == 4
            }
        // Each entity is removed from the cache and deleted from the DAO, so the two stay in step.
        downList.forEach {
            val key = ObtaTixConstants.buildKey(it.themeId, it.mProductId, it.mColorId)
            Logger2.info("ObtaTixRepository", "take down key = $key")
            map.remove(key)
            ObtaTixConstants.getObtaTixDao()?.delete(it)
        }
        // Takes the current snapshot of the observed earphone; when it is null or has no tone
        // list, the selected tone falls back to "1".
        val earphoneDTO: EarphoneDTO? = EarphoneRepository.getInstance().observeEarphone(address).value
        if (earphoneDTO?.earTone != null) {
            earTone = earphoneDTO.earTone
        }
        if (earTone != null) {
            // The first tone with isSelect == 1 gives the current tone theme id, as a string so it
            // can be compared with themeIdentifier.
            val earphoneTone = earTone.firstOrNull { it?.isSelect == 1 }
            toneTheme = earphoneTone?.id?.toString()
        }
        if (toneTheme == null) {
            toneTheme = "1"
        }
        popTheme = ObtaTixConstants.getPopTheme(address)
        Logger2.info("ObtaTixRepository", "toneTheme = $toneTheme, popTheme = $popTheme")
        // A reset happens only when the current tone or pop theme is not already "1" and matches
        // an item with status 4.
        infoList.forEach {
            if (toneTheme != "1" && it!!.themeIdentifier == toneTheme && it.publishStatus == 4) {
                Logger2.info("ObtaTixRepository", "recoveryDefaultTone ${Logger2.maskAddress(address)}")
                val verifyInformationDTO = ToneFileVerifyInformationDTO(1, 0, 0, "1")
                // The tone reset is asynchronous: ToneRecoveryCallback runs on success, and
                // failures go to ResponseMapper's error logger; this method returns without
                // waiting.
                EarphoneRepository.getInstance().setCustomTone(address, verifyInformationDTO).thenAccept(ToneRecoveryCallback(address))
                    .exceptionally(ResponseMapper.logSetDefaultToneError as java.util.function.Function<Throwable, Void>)
            }
            if (popTheme != "1" && it!!.themeIdentifier == popTheme && it.publishStatus == 4) {
                // The pop theme is reset synchronously through ObtaTixConstants.
                ObtaTixConstants.updateDefaultTone(address, "1", false)
            }
        }
        Logger2.info("ObtaTixRepository", "updateObtaTixInfo , productId = $productId, int = $colorId, size = ${validInfo.size}")
        // Keeps every stored DTO except the one for this product and colour, which is replaced
        // below. For example, stored entries (P,1), (P,2), (Q,1) with colorId 1 and productId P
        // keep (P,2) and (Q,1).
        val list = ObtaTixConstants.getObtaTixList()
            ?.filter { it?.color != colorId || !TextUtils.equals(it.productId, productId) }

        val obtaTixDTO = ObtaTixDTO()
        obtaTixDTO.productId = productId
        obtaTixDTO.color = colorId

        // Only items without status 4 are turned into display data, in input order.
        val dressDataList = ArrayList<ObtaTixDTO.ObtaTixData>(validInfo.size)

        validInfo.forEach {
            val obtaTixData = ObtaTixDTO.ObtaTixData()
            ObtaTixConstants.fillDressData(obtaTixData, it, languageKey)
            dressDataList.add(obtaTixData)
        }

        obtaTixDTO.obtaTixData = dressDataList

        // The rebuilt list places the new DTO last and replaces the stored list as a whole.
        val newList = ArrayList<ObtaTixDTO>(list!!.size + 1)
        newList.addAll(list as MutableList<ObtaTixDTO>)
        newList.add(obtaTixDTO as ObtaTixDTO)
        ObtaTixConstants.setObtaTixList(newList)

        // The caller gets the same DTO that was just stored.
        return obtaTixDTO
    }
}
