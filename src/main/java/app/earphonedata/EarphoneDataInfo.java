package app.earphonedata;

/**
 * The value an {@link EarphoneDataListener} receives. Its fields are not shown in the tree:
 * nothing reads any.
 */
public class EarphoneDataInfo {
}
