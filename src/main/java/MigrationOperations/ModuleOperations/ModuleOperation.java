/*
 * Base of every module operation: the module name and three field-operation maps keyed by field
 * name. Creating a module reads only addFieldOperations, while modifying applies all three in the
 * order adds, deletes, modifies.
 */
package MigrationOperations.ModuleOperations;

import MigrationOperations.FieldOperations.AddField;
import MigrationOperations.FieldOperations.DeleteField;
import MigrationOperations.FieldOperations.ModifyField;

import java.util.LinkedHashMap;

/**
 * An operation on one module, with its field operations keyed by field name.
 */
public abstract class ModuleOperation {
	public String moduleName;
	public LinkedHashMap<String, AddField> addFieldOperations = new LinkedHashMap<>();
	public LinkedHashMap<String, DeleteField> deleteFieldOperations = new LinkedHashMap<>();
	public LinkedHashMap<String, ModifyField> modifyFieldOperations = new LinkedHashMap<>();
	
	public ModuleOperation(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public String getModuleName() {
		return moduleName;
	}
}
