/*
 * Holds the custom dresses made for one product and colour as a copyable data object.
 * readCustomDresses in the main process fills the product and colour, then adds one CustomDress
 * for each matching dress folder it can read. The list has no setter, so entries are added through
 * the getter; with no dresses it stays empty while still naming its product and colour.
 */
package com.oplus.melody.model.repository.obtatix;

import app.config2.ObjectCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom dresses of a product and colour made on the phone (files/custom-dress), which the
 * main process publishes (observeCustomDress): each with its id, name, background type and icon.
 */
public class CustomDressDTO extends ObjectCopier {
    private String mProductId;
    private String mColorId;
    /**
     * Starts empty and is never replaced, so a reader can iterate it without a null check.
     */
    private List<CustomDress> mDressList = new ArrayList<>();

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getColorId() {
        return mColorId;
    }

    public void setColorId(String colorId) {
        mColorId = colorId;
    }

    public List<CustomDress> getDressList() {
        return mDressList;
    }

    /** One custom dress: its id (the time it was made), name, background type and icon path. */
    public static class CustomDress extends ObjectCopier {
        /**
         * The folder name after the "popup-<product>-<colour>-" prefix; "popup-P1-2-42" gives
         * "42".
         */
        private String mDressId;
        private String mName;
        private String mBgType;
        private String mIconPath;

        public String getDressId() {
            return mDressId;
        }

        public void setDressId(String dressId) {
            mDressId = dressId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getBgType() {
            return mBgType;
        }

        public void setBgType(String bgType) {
            mBgType = bgType;
        }

        /**
         * An absolute path, resolved against the dress's own folder; null when the config names no
         * icon.
         */
        public String getIconPath() {
            return mIconPath;
        }

        public void setIconPath(String iconPath) {
            mIconPath = iconPath;
        }
    }
}
