/*
 * Mutable holder for a product id, a colour id and two file paths (model and picture), cached per
 * product and colour by the detail repository. getFilePath chooses between the two paths with a
 * flag.
 */
package app.detail;

import app.config2.ObjectCopier;

public class ControlCommand extends ObjectCopier {
    private static final String TAG = "DetailSourceDTO";
    private int mColorId;
    private String mModelFilePath;
    private String mPicFilePath;
    private String mProductId;

    public int getColorId() {
        return this.mColorId;
    }

    /**
     * Returns the model path when z is true and the picture path otherwise; either is null until
     * its setter has been called.
     */
    public String getFilePath(boolean z) {
        if (z) {
            return this.mModelFilePath;
        }
        return this.mPicFilePath;
    }

    public String getModelFilePath() {
        return this.mModelFilePath;
    }

    public String getPicFilePath() {
        return this.mPicFilePath;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public void setColorId(int i) {
        this.mColorId = i;
    }

    public void setModelFilePath(String str) {
        this.mModelFilePath = str;
    }

    public void setPicFilePath(String str) {
        this.mPicFilePath = str;
    }

    public void setProductId(String str) {
        this.mProductId = str;
    }
}
