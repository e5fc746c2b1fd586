package sau.dialog;

/**
 * Stand-in for the SAU client's package-update row (the client copy names it so): one package's
 * offered update as UpdateChecker reads it from the service's table.
 */
public class EarScanFragment {
    public String packageName;
    public int newVersionCode;
    public String newVersionName;
    public String description;
    public int canUseOld;
    public int size;
    public String fileName;
    public int patchFinished;
    public int statusUpdating;
}
