/*
 * Creates a delta under coreName from its add-field operations.
 */
package MigrationOperations.ModuleOperations;

public class AddDelta extends DeltaOperation {
	public AddDelta(String coreName, String moduleName) {
		super(coreName, moduleName);
	}
}
