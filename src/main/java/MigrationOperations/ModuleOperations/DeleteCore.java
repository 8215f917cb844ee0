/*
 * Removes the named core, and with it every delta the core holds.
 */
package MigrationOperations.ModuleOperations;

public class DeleteCore extends CoreOperation {
	public DeleteCore(String moduleName) {
		super(moduleName);
	}
}
