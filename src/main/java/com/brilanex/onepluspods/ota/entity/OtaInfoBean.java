/*
 * Plain holder for one OTA package's version, download URL, MD5, size and download rule, with a
 * toString that prints every field.
 */
package com.brilanex.onepluspods.ota.entity;

public class OtaInfoBean {
    public String version;
    public String downloadUrl;
    public String md5;
    public int size;
    public int downloadRule;

    @Override
    public String toString() {
        return "OtaInfoBean{" +
                "version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", downloadRule=" + downloadRule +
                '}';
    }
}
