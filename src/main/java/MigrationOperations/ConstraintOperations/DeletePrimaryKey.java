/*
 * Removes the constraint stored under name from a field's constraints.
 */
package MigrationOperations.ConstraintOperations;

public class DeletePrimaryKey extends ConstraintOperation {
	public DeletePrimaryKey(String name) {
		super(name);
	}
}
