/*
 * Carries one dress record as public fields that callers read and assign directly; the few getters
 * return only the theme id and the light and dark animation address and checksum.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import java.util.List;

/**
 * One stored personal dress of a product and colour: its theme id, its title and summary (JSON of one
 * text per language), the addresses and checksums of its animations, tone and card files, and its
 * publish state. The main process keeps them by theme, product and colour.
 */
public class ObtaTixEntity extends ObjectCopier {
    public String mProductId;
    public String themeId;
    public String id;
    public String title;
    public String summary;
    public String animUrl;
    /**
     * Each downloadable file is described by an address, a matching SHA256 field and, for most, an
     * int size field below; when one of these is changed the others of the same file have to be
     * kept in step.
     */
    public String animSHA256;
    public String animUploadTime;
    public String darkAnimUrl;
    public String darkAnimSHA256;
    public String darkAnimUploadTime;
    public String previewAnim;
    public String previewAnimSHA256;
    public String darkPreviewAnim;
    public String darkPreviewAnimSHA256;
    public String previewDetailImgUrl;
    public String previewListImgUrl;
    public String toneUrl;
    public String toneSHA256;
    public String toneUploadTime;
    public String tonePreviewUrl;
    public String tonePreviewSHA256;
    /**
     * The only field of a nested type, the repository's ObtaTixDTO.Tag; it stays null unless a
     * list is assigned.
     */
    public List<ObtaTixDTO.Tag> tags;
    public String cardZipUrl;
    public String cardZipSHA256;
    /**
     * Colour id is an int while the product id is text; both default to 0 or null until assigned.
     */
    public int mColorId;
    public int animSize;
    public int darkAnimSize;
    public int previewAnimSize;
    public int darkPreviewAnimSize;
    public int toneSize;
    public int tonePreviewSize;
    public int animStatic;
    public int materialType;
    public int publishStatus;
    public int priority;
    public int downloadCount;
    /**
     * The only boolean field; it defaults to false, while the int fields default to 0.
     */
    public boolean activity;

    public String getThemeId() {
        return themeId;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public String getAnimSHA256() {
        return animSHA256;
    }

    public String getDarkAnimUrl() {
        return darkAnimUrl;
    }

    public String getDarkAnimSHA256() {
        return darkAnimSHA256;
    }
}
