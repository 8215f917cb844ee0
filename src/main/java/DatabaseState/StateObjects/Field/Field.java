/*
 * A module field as the state keeps it: its name, its type and its constraints keyed by constraint
 * name. Migration constraint operations become state constraints through addConstraint.
 */
package DatabaseState.StateObjects.Field;

import DatabaseState.StateObjects.Constraint.FieldConstraint;
import DatabaseState.StateObjects.Constraint.ForeignKey;
import DatabaseState.StateObjects.Constraint.PrimaryKey;

import MigrationOperations.ConstraintOperations.AddForeignKey;
import MigrationOperations.ConstraintOperations.ConstraintOperation;

import java.util.LinkedHashMap;

public class Field {
	public String name;
	public String type;
	public LinkedHashMap<String, FieldConstraint> constraintsMap = new LinkedHashMap<>();
	
	public Field(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Stores the constraint an AddForeignKey or AddPrimaryKey operation adds, under the
	 * operation's key.
	 */
	public void addConstraint(ConstraintOperation operation) {
		// Any operation other than AddForeignKey becomes a PrimaryKey, so delete operations must
		// be filtered out before this call, as SpleModule.applyConstraints does. put replaces a
		// constraint with the same key.
		if (operation instanceof AddForeignKey) {
			constraintsMap.put(operation.name, new ForeignKey(((AddForeignKey)operation).target));
		}
		else {
			constraintsMap.put(operation.name, new PrimaryKey());
		}
	}
}
