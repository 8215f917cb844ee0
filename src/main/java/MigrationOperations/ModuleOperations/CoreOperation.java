/*
 * Base of the operations that address a core module by moduleName.
 */
package MigrationOperations.ModuleOperations;

public abstract class CoreOperation extends ModuleOperation {
	public CoreOperation(String moduleName) {
		super(moduleName);
	}
}
