package migration;

/** The migration of the earphone records of the old equipment table into the current database. */
public final class TableMigrate {
    private TableMigrate() {
    }

    /** One row of the old equipment table. */
    public static final class OldEquipment {
        public String macAddress;
        public String name;
        /** Hexadecimal. */
        public String productId;
        /** Decimal. */
        public String colorId;
        public int autoOtaSwitch;
    }
}
