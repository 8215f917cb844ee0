/*
 * Field to drop; modifyModuleFields uses only its key in deleteFieldOperations.
 */
package MigrationOperations.FieldOperations;

public class DeleteField extends FieldOperation {
	public DeleteField(String name, String type) {
		super(name, type);
	}
}
