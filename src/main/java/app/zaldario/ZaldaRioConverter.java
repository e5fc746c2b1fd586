/*
 * Maps a product's whitelist entry into a ZaldaRioVO for the view model's aggregate LiveData. Each
 * call takes a base object from the aggregate's current value, overwrites id, brand, name and type
 * from ProductInfo, then picks a control list. If versioned lists exist and the earphone reports a
 * version, the first list in sorted order whose version does not exceed the device's is used;
 * otherwise the plain control list is used.
 */
package app.zaldario;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.utils2.DeviceUtils;
import androidx.arch.core.util.Function;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

// 定义一个名为EarControlConverter的类，实现Function接口
public final class ZaldaRioConverter implements Function {
    public final ZaldaRioViewModel viewModel;
    public final MediatorLiveData controlLiveData;
    public final String deviceMac;

    public ZaldaRioConverter(ZaldaRioViewModel zaldaRioViewModel, MediatorLiveData mediatorLiveData, String str) {
        this.viewModel = zaldaRioViewModel;
        this.controlLiveData = mediatorLiveData;
        this.deviceMac = str;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        ZaldaRioViewModel zaldaRioViewModel = this.viewModel;
        LiveData liveData = this.controlLiveData;
        String str = this.deviceMac;

        ProductInfo productInfo = (ProductInfo) obj; // 解包参数
        Objects.requireNonNull(zaldaRioViewModel);
        if (productInfo == null) {
            return null;
        }
        // The base object comes from the aggregate's current value, which may be null before any
        // source has emitted.
        ZaldaRioVO zaldaRioVO = (ZaldaRioVO) ObjectCopier.copyOf((ZaldaRioVO) liveData.getValue(), ZaldaRioVO.class);
        zaldaRioVO.setId(productInfo.getId());
        zaldaRioVO.setBrand(productInfo.getBrand());
        zaldaRioVO.setName(productInfo.getName());
        zaldaRioVO.setType(productInfo.getType());
        ProductInfo.FunctionInfo function = productInfo.getFunction();
        if (function != null) {
            List<ProductInfo.ControlItem> list = null;
            List<ProductInfo.ControlItem> control = function.getControl();
            List<ProductInfo.ControlVersionItem> controlList = function.getControlList();
            if (controlList != null && controlList.size() > 0) {
                EarphoneDTO earphoneDTO = zaldaRioViewModel.getEarphoneDTO(str);
                int currentVersion = DeviceUtils.getVersionNum(earphoneDTO != null ? earphoneDTO.getDeviceVersionList() : null);
                // A result of -1 skips version matching, and the plain control list is used.
                if (currentVersion != -1) {
                    // Sorting reorders ProductInfo's own list in place. The loop takes the first
                    // entry whose version is at or below the device's, so VersionComparator's
                    // order decides which entry wins. For example, ordered as 30, 20, 10 with
                    // device version 25, the 20 entry is chosen.
                    controlList.sort(VersionComparator.INSTANCE);
                    int length = controlList.size();
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        if (currentVersion >= controlList.get(i).getVersion()) {
                            list = controlList.get(i).getControl();
                            break;
                        }
                        i++;
                    }
                }
            }
            // If no versioned entry matched, list stays null and the default control list is kept.
            if (list != null) {
                control = list;
            }
            if (control != null) {
                // Each item is mapped by SETTING_TO_CONFIG, and items mapped to null are dropped.
                // If control is null, setControl is skipped.
                zaldaRioVO.setControl((List) control.stream().map(DataMapperFunction.SETTING_TO_CONFIG).filter(Objects::nonNull).collect(Collectors.toList()));
            }
        }
        return zaldaRioVO;
    }
}
