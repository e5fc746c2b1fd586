package wellevel;

/**
 * The earphone that the guide entrance is shown for, as its route names it, and the callback told
 * once the entrance has opened the guide (GuideEntranceClickListener).
 */
public final class DeviceAdapter {
    private DeviceAdapter() {
    }

    /** The earphone's address, product, name and colour; the colour is null when the route gives none. */
    public static final class DeviceDetail {
        private final String address;
        private final String productId;
        private final String productName;
        private final Integer colorId;

        public DeviceDetail(String address, String productId, String productName, Integer colorId) {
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

    /** Told after the guide has been opened. */
    public interface DetailCallback {
        void onAction();
    }
}
