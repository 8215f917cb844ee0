/*
 * Base of the operations DatabaseState applies after a node's module operations.
 */
package MigrationOperations.SpecialOperations;

public abstract class SpecialOperation {
}
