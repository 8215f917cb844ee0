/*
 * Adds a primary key; Field stores it as a PrimaryKey.
 */
package MigrationOperations.ConstraintOperations;

public class AddPrimaryKey extends ConstraintOperation {
	public AddPrimaryKey(String name) {
		super(name);
	}
}
