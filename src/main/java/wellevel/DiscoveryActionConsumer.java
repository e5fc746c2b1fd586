package wellevel;

/**
 * The guide entrance's host, told when the user declines the guide: first the cancel, then the
 * skip (GuideEntranceClickListener).
 */
public interface DiscoveryActionConsumer {
    void onCancel();

    void onSkip();
}
