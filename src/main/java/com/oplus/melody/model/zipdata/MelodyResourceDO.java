/*
 * Carries one entry as plain fields with getters and setters, with no checks or conversions. The
 * position strings stay exactly as given, and the path and mType are not validated. A new instance
 * has null strings and type 0 until the setters fill them.
 */
package com.oplus.melody.model.zipdata;

import app.config2.ObjectCopier;

/**
 * One picture, video or animation of a downloaded resource package: its path inside the package,
 * its kind, and where it sits (left, top, right, bottom as dimensions such as "12dp" or "50%").
 */
public class MelodyResourceDO extends ObjectCopier {
    private String mPath;
    private int mType;
    private String mLeft;
    private String mTop;
    private String mRight;
    private String mBottom;

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getLeft() {
        return this.mLeft;
    }

    public void setLeft(String left) {
        this.mLeft = left;
    }

    public String getTop() {
        return this.mTop;
    }

    public void setTop(String top) {
        this.mTop = top;
    }

    public String getRight() {
        return this.mRight;
    }

    public void setRight(String right) {
        this.mRight = right;
    }

    public String getBottom() {
        return this.mBottom;
    }

    public void setBottom(String bottom) {
        this.mBottom = bottom;
    }
}
