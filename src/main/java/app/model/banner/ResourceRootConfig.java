/*
 * A base bean holding a root path and a strings file name as plain Strings, both null until set;
 * DeviceResourceConfig extends it.
 */
package app.model.banner;

import app.config2.ObjectCopier;

public class ResourceRootConfig extends ObjectCopier {
    private String mRootPath;
    private String mStringsFile;

    public String getRootPath() {
        return this.mRootPath;
    }

    public String getStringsFile() {
        return this.mStringsFile;
    }

    public void setRootPath(String str) {
        this.mRootPath = str;
    }

    public void setStringsFile(String str) {
        this.mStringsFile = str;
    }
}
