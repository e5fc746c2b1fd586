/*
 * Holds one zen mode sound resource as public fields and builds the refreshed form of a stored row
 * from a server scene. covertToZenModeInformationEntity merges the two sources: names, addresses,
 * MD5 and times come from the scene, while the audio-on-device flag, product and colour are
 * carried over from the stored row when there is one.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import db.ZenModeScene;

/**
 * One row of zenmode_resource_info: a zen mode sound resource of a product and colour, with its
 * names, picture, audio addresses, the audio file's MD5 and whether the audio is on the device.
 * ZenModeResourceDao_Impl binds and reads the fields by column; resid is the key.
 */
public class ZenModeResourceInfo extends ObjectCopier {
    public String mResId;
    public String mRandomId;
    public String mNameCN;
    public String mNameEN;
    public String mImgUrl;
    public String mAudioUrl;
    public String mAudioBinUrl;
    public String mMD5;
    public String mCreateTime;
    public String mUpdateTime;
    /**
     * An int flag rather than a boolean; a row built from a scene with no stored row gets 0.
     */
    public int mAudioExist;
    public String mProductId;
    public String mColor;

    /**
     * Leaves every String null and mAudioExist 0, for callers that fill the fields one by one.
     */
    public ZenModeResourceInfo() {
    }

    /** Takes randomid before resid, as the DAO's reads pass them. */
    public ZenModeResourceInfo(String randomId, String resId, String nameCN, String nameEN, String imgUrl,
            String audioUrl, String audioBinUrl, String md5, String createTime, String updateTime, int audioExist,
            String productId, String color) {
        this.mRandomId = randomId;
        this.mResId = resId;
        this.mNameCN = nameCN;
        this.mNameEN = nameEN;
        this.mImgUrl = imgUrl;
        this.mAudioUrl = audioUrl;
        this.mAudioBinUrl = audioBinUrl;
        this.mMD5 = md5;
        this.mCreateTime = createTime;
        this.mUpdateTime = updateTime;
        this.mAudioExist = audioExist;
        this.mProductId = productId;
        this.mColor = color;
    }

    public String getResId() {
        return this.mResId;
    }

    /**
     * The row for a scene: the scene's names and addresses, with the product, colour and audio
     * state that the stored row already knew.
     */
    public static ZenModeResourceInfo covertToZenModeInformationEntity(ZenModeScene scene, ZenModeResourceInfo stored) {
        // A null stored row is accepted and gives audioExist 0 with a null product and colour. The
        // stored row is only read and never changed, and the result is always a new object, so the
        // scene's values replace the stale ones without losing the device-side state.
        return new ZenModeResourceInfo(scene.getRandomId(), scene.getResId(), scene.getNameCN(), scene.getNameEN(),
                scene.getImgUrl(), scene.getAudioUrl(), scene.getAudioBinUrl(), scene.getMd5(), scene.getCreateTime(),
                scene.getUpdateTime(), stored == null ? 0 : stored.mAudioExist, stored == null ? null : stored.mProductId,
                stored == null ? null : stored.mColor);
    }
}
