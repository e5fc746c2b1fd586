/*
 * Pairs an operation code with its status, defaulting to -1 and 1.
 */
package wellevel

data class CommandStatus @JvmOverloads constructor(val operation: Int = -1, val operationStatus :Int = 1)
