/*
 * A mutable int box that a lambda writes a command's status into; it starts at 0.
 */
package ref;

/** The status a set command returned, shared with the lambda that reports it. */
public final class CommandStatus {
    public int value;
}
