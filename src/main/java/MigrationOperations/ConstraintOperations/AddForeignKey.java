/*
 * Adds a foreign key to target; Field stores it as a ForeignKey.
 */
package MigrationOperations.ConstraintOperations;

public class AddForeignKey extends ConstraintOperation {
	public String target;
	
	public AddForeignKey(String name, String target) {
		super(name);
		this.target = target;
	}
}
