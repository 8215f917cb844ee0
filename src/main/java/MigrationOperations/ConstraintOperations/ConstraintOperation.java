package MigrationOperations.ConstraintOperations;

/**
 * A constraint change on a field. name is the constraint's key in the field's constraintsMap.
 */
public abstract class ConstraintOperation {
	public String name;
	
	public ConstraintOperation(String name) {
		this.name = name;
	}
}
