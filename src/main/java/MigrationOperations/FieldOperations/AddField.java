/*
 * Field to add, with its type and its constraint operations.
 */
package MigrationOperations.FieldOperations;

public class AddField extends FieldOperation {
	public AddField(String name, String type) {
		super(name, type);
	}
}
