/*
 * Error handler that logs a Throwable together with the enhance type given at construction, then
 * yields null as the mapped value.
 */
package app.hearing2;

import java.util.function.Function;

import app.update.MiscUtils;
import app.utils.Logger2;

public final class DescribeErrorFunction implements Function {
    public final int enhanceType;

    public DescribeErrorFunction(int enhanceType) {
        this.enhanceType = enhanceType;
    }

    @Override
    public final Object apply(Object obj) {
        int enhanceType = this.enhanceType;
        Throwable e = (Throwable) obj;
        Logger2.e("EnhanceDataUtils", MiscUtils.join("generateRandomDescribe, enhanceType = ", enhanceType, ", error = "), e);
        // The null result means a caller that maps errors through this function gets null instead
        // of the exception.
        return null;
    }
}
