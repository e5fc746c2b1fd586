/*
 * Returns the Game EQ package list from the product config found for a device address. It falls
 * back to an immutable empty list when the config, its function info or the list is missing.
 */
package app.headset;

import app.config2.ProductInfo;
import app.support.SupportConfigManager;

import java.util.Collections;
import java.util.List;

/**
 * 封装了 Game Eq 相关的工具方法
 */
public class GameEqUtils {
    /**
     * 获取耳机设备配置中的 Game EQ 应用包名列表
     * @param address 设备地址
     * @return 包名列表
     */
    public static List<String> getGameEqPackageList(String address) {
        ProductInfo config = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(address);
        if (config != null) {
            ProductInfo.FunctionInfo function = config.getFunction();
            if (function != null && function.getGameEqPkgList() != null) {
                return function.getGameEqPkgList();
            }
        }
        return Collections.emptyList();
    }
}
