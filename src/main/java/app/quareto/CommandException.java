/*
 * Checked exception carrying an integer error type; toString prints it with the command code,
 * which the only constructor always sets to -1.
 */
package app.quareto;

/**
 * SDK 层异常类
 */
public class CommandException extends Exception {
    public final int type;
    public final int command;

    public CommandException(int type) {
        this.type = type;
        command = -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SDKException is [");
        sb.append("mType = ");
        sb.append(type);
        sb.append(", mCommand = " + command);
        sb.append("]");
        return sb.toString();
    }
}
