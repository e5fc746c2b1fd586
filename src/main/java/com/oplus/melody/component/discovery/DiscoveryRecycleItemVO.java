/*
 * Holds one discovered device's MAC address, product name, product id, colour id, type and active
 * flag. The static create fills them and looks the type up in the white list; setActive is the
 * only setter, so the active flag is the one field a caller can change on an existing item.
 * Equality and hashing cover all six fields.
 */
package com.oplus.melody.component.discovery;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;

import java.util.Objects;
import java.util.Optional;

import melody.whitelist.WhiteListRepository;

/**
 * One earbud found by discovery, as the popup's list shows it. Identity in the list is the MAC
 * address; {@code active} marks the item the popup acts on.
 */
public final class DiscoveryRecycleItemVO extends ObjectCopier {
    private String macAddress;
    private String productName;
    private String productId;
    private int colorId;
    private String type = "";
    private boolean active;

    public static DiscoveryRecycleItemVO create(String macAddress, String name, String productId, int colorId, boolean active) {
        DiscoveryRecycleItemVO item = new DiscoveryRecycleItemVO();
        item.macAddress = macAddress;
        item.productName = name;
        item.productId = productId;
        item.colorId = colorId;
        // A missing white-list entry and a null type both give the empty string, so create never
        // leaves type null.
        item.type = Optional.ofNullable(WhiteListRepository.getInstance().getByModelAndName(productId, name)).map(ProductInfo::getType).orElse("");
        item.active = active;
        return item;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public int getColorId() {
        return colorId;
    }

    /** Product type: "N" neckband, "S" speaker, anything else true wireless. */
    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        // This check also returns false for null, before the cast.
        if (!(o instanceof DiscoveryRecycleItemVO)) {
            return false;
        }
        DiscoveryRecycleItemVO other = (DiscoveryRecycleItemVO) o;
        // Active is compared too: two items for the same MAC address are unequal when only one of
        // them is active.
        return colorId == other.colorId && active == other.active && Objects.equals(macAddress, other.macAddress)
                && Objects.equals(productName, other.productName) && Objects.equals(productId, other.productId)
                && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so items that are equal hash alike.
        return Objects.hash(macAddress, productName, productId, colorId, type, active);
    }
}
