/*
 * Applies its field maps to an existing delta of coreName.
 */
package MigrationOperations.ModuleOperations;

public class ModifyDeltaField extends DeltaOperation {
	public ModifyDeltaField(String coreName, String moduleName) {
		super(coreName, moduleName);
	}
}
