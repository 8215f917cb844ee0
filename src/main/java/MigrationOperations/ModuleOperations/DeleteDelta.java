/*
 * Removes the named delta from the core named coreName.
 */
package MigrationOperations.ModuleOperations;

public class DeleteDelta extends DeltaOperation {
	public DeleteDelta(String coreName, String moduleName) {
		super(coreName, moduleName);
	}
}
