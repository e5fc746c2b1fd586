/*
 * A server resource's address, animation address and hash, exposed only through getters.
 */
package db;

import app.config2.ObjectCopier;

/**
 * A resource that the server offers for a product and colour (read from its JSON answer): the
 * file's address, the animation's address for control resources, and the SHA-256 of the file.
 */
public class ResourceInfo extends ObjectCopier {
    private String url;
    private String animUrl;
    private String sha256;

    /**
     * No setters exist. Each value stays as filled in when the object was created, and it is null
     * when absent there.
     */
    public String getUrl() {
        return url;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public String getSha256() {
        return sha256;
    }
}
