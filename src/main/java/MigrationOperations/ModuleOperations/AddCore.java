/*
 * Creates a core from its add-field operations, replacing any core of the same name.
 */
package MigrationOperations.ModuleOperations;

public class AddCore extends CoreOperation {
	public AddCore(String moduleName) {
		super(moduleName);
	}
}
