/*
 * Applies its add, delete and modify field maps to an existing core.
 */
package MigrationOperations.ModuleOperations;

public class ModifyCoreField extends CoreOperation {
	public ModifyCoreField(String moduleName) {
		super(moduleName);
	}
}
