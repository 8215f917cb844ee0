package MigrationOperations.FieldOperations;

import MigrationOperations.ConstraintOperations.ConstraintOperation;

import java.util.LinkedHashMap;

/**
 * An operation on one field, with its constraint operations keyed by "pk" or "fk - " + target.
 */
public abstract class FieldOperation {
	public String name;
	public String type;
	public LinkedHashMap<String, ConstraintOperation> constraintsMap = new LinkedHashMap<>();
	
	public FieldOperation(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
