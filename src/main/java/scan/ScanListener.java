package scan;

/**
 * Receives what the scan tasks find; Scanner.ScanListenerAdapter is the one registered.
 */
public interface ScanListener {
}
