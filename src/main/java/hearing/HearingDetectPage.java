/*
 * Declares one callback with no arguments and no result, so a page receives only the signal.
 */
package hearing;

/**
 * A page of the gold hearing flow (GoldHearingDetectFragmentV2's children) that starts its work
 * only once it is on show: the flow calls onPageVisible after the page's entry animation.
 */
public interface HearingDetectPage {
    void onPageVisible();
}
