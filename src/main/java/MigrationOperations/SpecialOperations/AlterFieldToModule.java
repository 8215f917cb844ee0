package MigrationOperations.SpecialOperations;

import MigrationOperations.FieldOperations.AddField;

import java.util.LinkedHashMap;

/**
 * Turns a field of the origin module into a foreign key to a new target module that holds the
 * given fields.
 */
public class AlterFieldToModule extends SpecialOperation {
	public String originModule;
	public String originField;
	public String targetModule;
	public String targetField;
	public LinkedHashMap<String, AddField> addFieldOperations = new LinkedHashMap<>();
	
	public AlterFieldToModule(String originModule, String originField, String targetModule, String targetField) {
		this.originModule = originModule;
		this.originField = originField;
		this.targetModule = targetModule;
		this.targetField = targetField;
	}
}
