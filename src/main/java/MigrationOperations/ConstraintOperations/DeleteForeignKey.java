/*
 * Removes the constraint under name; SpleModule removes by name alone, whatever target holds.
 */
package MigrationOperations.ConstraintOperations;

public class DeleteForeignKey extends ConstraintOperation {
	public String target;
	
	public DeleteForeignKey(String name, String target) {
		super(name);
		this.target = target;
	}
}
