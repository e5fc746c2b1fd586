/*
 * Pop-up animation addresses and hashes for the normal and night themes, read-only through
 * getters.
 */
package db;

import app.config2.ObjectCopier;

/**
 * A pop-up dress that the server offers (read from its JSON answer): the addresses and SHA-256 of
 * its animation, for the normal and the night theme.
 */
public class ResourceItem extends ObjectCopier {
    private String animUrl;
    private String animSHA256;
    private String darkAnimUrl;
    private String darkAnimSHA256;

    public String getAnimUrl() {
        return animUrl;
    }

    public String getAnimSHA256() {
        return animSHA256;
    }

    /**
     * Either night value is null when the answer gave none; nothing falls back to the normal theme
     * here.
     */
    public String getDarkAnimUrl() {
        return darkAnimUrl;
    }

    public String getDarkAnimSHA256() {
        return darkAnimSHA256;
    }
}
