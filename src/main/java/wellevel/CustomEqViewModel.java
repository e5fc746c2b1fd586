/*
 * Holds a ViewPager2 and its list adapter in public fields, plus nested row types. DeviceData is
 * an unchangeable row value, DetailCallback carries the row buttons, and DetailHolder holds the
 * callback and a shared consumer that logs command results. clearSelection throws
 * IllegalStateException on every call.
 */
package wellevel;

import androidx.recyclerview.widget.ListAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.utils.Logger2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The paged device list of the control guide: its pager and the pager's adapter, the device rows
 * ({@link DeviceData}) and their holders, whose buttons report to a {@link DetailCallback}; the
 * guide entrance offers the guide to such an earphone and tells its host the same way.
 */
public class CustomEqViewModel {
    /** Companion values that callers read before calling in; none carries a meaning. */
    public static final int DEFAULT_PAGE = 0;
    public static final int REQUEST_CODE = 0;

    /**
     * Both are null until the code that creates this object assigns them.
     */
    public ViewPager2 viewPager;
    public ListAdapter adapter;

    /**
     * Called by GuideUiTask's page jump before it moves the pager. No caller in the tree creates
     * that task, and nothing shows what it clears.
     */
    public void clearSelection() {
        throw new IllegalStateException("CustomEqViewModel.clearSelection is not written");
    }

    /** The earphone of one row: its address, product, name and colour (null when none is known). */
    public static class DeviceData {
        /**
         * All four fields are final and have no setters, so a row never changes after
         * construction; new earphone details need a new DeviceData.
         */
        private final String address;
        private final String productId;
        private final String productName;
        private final Integer colorId;

        public DeviceData(String address, String productId, String productName, Integer colorId) {
            this.address = address;
            this.productId = productId;
            this.productName = productName;
            this.colorId = colorId;
        }

        public String getAddress() {
            return address;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public Integer getColorId() {
            return colorId;
        }
    }

    /** What a row's buttons tell their host. */
    public interface DetailCallback {
        void onRename();

        void onAction();
    }

    /** A row's view holder; its callback is null until the host sets it. */
    public static class DetailHolder {
        public DetailCallback callback;

        /** The row's button handlers. */
        public static class ClickHandler {
            /** Logs the earphone's answer to the guide command that a row's button sends. */
            public static final class ResultConsumer implements Function1<SetCommandResult, Unit> {
                /**
                 * The consumer keeps no state, so one shared instance serves every command instead
                 * of a new object per call.
                 */
                public static final ResultConsumer INSTANCE = new ResultConsumer();

                @Override
                public Unit invoke(SetCommandResult result) {
                    // A null result is logged as "null" rather than dereferenced; otherwise only
                    // its status is logged.
                    Logger2.debug("CustomEqViewModel", "guide command result " + (result != null ? result.getSetCommandStatus() : null));
                    // From Java, a Kotlin (T) -> Unit function is a Function1 returning Unit, so
                    // Unit.INSTANCE has to be returned.
                    return Unit.INSTANCE;
                }
            }
        }
    }
}
