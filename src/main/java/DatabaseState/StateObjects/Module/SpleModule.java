package DatabaseState.StateObjects.Module;

import DatabaseState.StateObjects.Field.Field;

import MigrationOperations.ConstraintOperations.ConstraintOperation;
import MigrationOperations.ConstraintOperations.DeleteForeignKey;
import MigrationOperations.ConstraintOperations.DeletePrimaryKey;
import MigrationOperations.FieldOperations.FieldOperation;
import MigrationOperations.FieldOperations.ModifyField;
import MigrationOperations.ModuleOperations.ModuleOperation;

import java.util.LinkedHashMap;

/**
 * A module of the state with its fields keyed by name, in the order they were added.
 */
public abstract class SpleModule {
	public String name;
	public LinkedHashMap<String, Field> fieldsMap = new LinkedHashMap<>();
	
	public SpleModule(String name) {
		this.name = name;
	}
	
	public void addField(FieldOperation operation) {
		Field field = new Field(operation.name, operation.type);
		applyConstraints(field, operation);
		addSingleField(field);
	}
	
	public void addSingleField(Field field) {
		fieldsMap.put(field.name, field);
	}
	
	public void deleteField(String fieldName) {
		fieldsMap.remove(fieldName);
	}
	
	/**
	 * Adds the add-fields, drops the delete-fields, then gives each modified field its new type
	 * and constraint changes. A modified field must exist, or the call throws
	 * NullPointerException.
	 */
	public void modifyModuleFields(ModuleOperation operation) {
		for (FieldOperation fieldOperation : operation.addFieldOperations.values()) {
			addField(fieldOperation);
		}
		
		for (String fieldName : operation.deleteFieldOperations.keySet()) {
			deleteField(fieldName);
		}
		
		for (ModifyField fieldOperation : operation.modifyFieldOperations.values()) {
			Field field = fieldsMap.get(fieldOperation.name);
			field.type = fieldOperation.type;
			applyConstraints(field, fieldOperation);
		}
	}
	
	private void applyConstraints(Field field, FieldOperation operation) {
		for (ConstraintOperation constraint : operation.constraintsMap.values()) {
			if (constraint instanceof DeletePrimaryKey || constraint instanceof DeleteForeignKey) {
				field.constraintsMap.remove(constraint.name);
			}
			else {
				field.addConstraint(constraint);
			}
		}
	}
}
