/*
 * Field to change: its type replaces the old one and its constraint operations are applied on top.
 */
package MigrationOperations.FieldOperations;

public class ModifyField extends FieldOperation {
	public ModifyField(String name, String type) {
		super(name, type);
	}
}
