/*
 * Keeps an in-memory model of the schema as core modules keyed by name, each holding fields and
 * delta modules, and changes it by replaying migrations. applyMigrationToState takes one graph
 * node and runs its module operations in list order, dispatching each by type to the add, drop and
 * modify helpers. It then runs the node's special operations, which can move a field out into a
 * new core module. Every helper reads or writes the shared coreModulesMap, so a delta or modify
 * operation only works after the core it names has been added. toString renders the whole model as
 * a numbered, indented text listing.
 */
package DatabaseState;

import DatabaseState.StateObjects.Constraint.FieldConstraint;
import DatabaseState.StateObjects.Constraint.ForeignKey;
import DatabaseState.StateObjects.Constraint.PrimaryKey;
import DatabaseState.StateObjects.Field.Field;
import DatabaseState.StateObjects.Module.CoreModule;
import DatabaseState.StateObjects.Module.DeltaModule;

import Exceptions.VmjMigrationException;

import Graph.GraphNode;

import MigrationOperations.ConstraintOperations.AddForeignKey;
import MigrationOperations.FieldOperations.AddField;
import MigrationOperations.FieldOperations.FieldOperation;
import MigrationOperations.ModuleOperations.AddCore;
import MigrationOperations.ModuleOperations.AddDelta;
import MigrationOperations.ModuleOperations.CoreOperation;
import MigrationOperations.ModuleOperations.DeleteCore;
import MigrationOperations.ModuleOperations.DeleteDelta;
import MigrationOperations.ModuleOperations.DeltaOperation;
import MigrationOperations.ModuleOperations.ModifyCoreField;
import MigrationOperations.ModuleOperations.ModifyDeltaField;
import MigrationOperations.ModuleOperations.ModuleOperation;
import MigrationOperations.SpecialOperations.AlterFieldToModule;
import MigrationOperations.SpecialOperations.SpecialOperation;

import java.util.LinkedHashMap;

public class DatabaseState {
	/**
	 * LinkedHashMap keeps insertion order, which fixes the numbering in toString. Putting an
	 * existing name again keeps that entry's old position.
	 */
	public LinkedHashMap<String, CoreModule> coreModulesMap = new LinkedHashMap<>();
	
	public void applyMigrationToState(GraphNode graphNode) {
		// All module operations run before any special operation, so a special operation sees the
		// cores created in the same node.
		for (ModuleOperation operation : graphNode.operations) {
			applyModuleOperationToState(operation);
		}
		
		for (SpecialOperation specialOperation : graphNode.specialOperations) {
			try {
				applySpecialOperationToState(specialOperation);
			} catch (VmjMigrationException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks the helper by runtime type. An operation of any other type matches no branch and
	 * leaves the state unchanged. Exceptions from the helpers, such as one caused by a missing
	 * core, are not caught here and reach the caller.
	 */
	public void applyModuleOperationToState(ModuleOperation operation) {
		if (operation instanceof DeleteCore) {
			deleteCoreModule((DeleteCore)operation);
			
			System.out.println("Delete Core:" + operation.getModuleName());
		}
		else if (operation instanceof DeleteDelta) {
			dropDeltaModule((DeleteDelta)operation);
			
			System.out.println("Delete Delta: " + ((DeleteDelta)operation).getCoreName() + " - " + operation.getModuleName());
		}
		else if (operation instanceof AddCore) {
			addCoreModule((AddCore)operation);
			
			System.out.println("Create Core:" + operation.getModuleName());
		}
		else if (operation instanceof AddDelta) {
			addDeltaModule((AddDelta)operation);
			
			System.out.println("Add Delta: " + ((AddDelta)operation).getCoreName() + " - " + operation.getModuleName());
		}
		else if (operation instanceof ModifyCoreField) {
			modifyCoreModule((ModifyCoreField)operation);
		}
		else if (operation instanceof ModifyDeltaField) {
			modifyDeltaModule((ModifyDeltaField)operation);
		}
	}
	
	public void applySpecialOperationToState(SpecialOperation operation) throws VmjMigrationException {
		if (operation instanceof AlterFieldToModule) {
			alterFieldToModule((AlterFieldToModule)operation);
		}
	}
	
	/**
	 * Builds a new core from every add-field entry of the operation; its delete and modify maps
	 * are not read. A core that already has the same name is replaced wholesale.
	 */
	public void addCoreModule(CoreOperation operation) {
		CoreModule newCoreModule = new CoreModule(operation.moduleName);
		
		for (FieldOperation fieldOperation : operation.addFieldOperations.values()) {
			newCoreModule.addField(fieldOperation);
		}
		
		coreModulesMap.put(newCoreModule.name, newCoreModule);
	}
	
	public void deleteCoreModule(CoreOperation operation) {
		// Removing a name that is absent does nothing. A removed core takes its delta modules with
		// it.
		coreModulesMap.remove(operation.moduleName);
	}
	
	public void addDeltaModule(DeltaOperation operation) {
		// This is a direct map lookup. If the named core is absent it returns null, and the next
		// call throws NullPointerException rather than the VmjMigrationException that
		// getCoreModule throws.
		CoreModule coreModule = coreModulesMap.get(operation.coreName);
		
		coreModule.addDeltaModule(operation.moduleName, operation);
	}
	
	public void dropDeltaModule(DeltaOperation operation) {
		CoreModule coreModule = coreModulesMap.get(operation.coreName);
		
		coreModule.dropDeltaModule(operation.moduleName);
	}
	
	public void modifyCoreModule(CoreOperation operation) {
		// Looks up moduleName because a core modify operation names the core itself, while the
		// delta helpers look up coreName.
		CoreModule coreModule = coreModulesMap.get(operation.moduleName);
		
		coreModule.modifyModuleFields(operation);
	}
	
	public void modifyDeltaModule(DeltaOperation operation) {
		CoreModule coreModule = coreModulesMap.get(operation.coreName);
		
		coreModule.modifyDeltaModule(operation.moduleName, operation);
	}
	
	public CoreModule getCoreModule(String moduleName) throws VmjMigrationException {
		CoreModule coreModule = coreModulesMap.get(moduleName);
		
		if (coreModule == null) {
			throw new VmjMigrationException("Core module " + moduleName + " not found in database state");
		}
		
		return coreModule;
	}
	
	public void alterFieldToModule(AlterFieldToModule operation) throws VmjMigrationException {
		// Get origin core module
		String[] originName = operation.originModule.split("_");
		String originCore = originName[0];
		
		CoreModule originModule = getCoreModule(originCore);
		
		// Drop origin field
		originModule.deleteField(operation.originField);
		
		// Create new field
		Field replacementField = new Field(operation.originField, "UUID");
		// The foreign key name follows the same fk - target pattern the loader builds, so target
		// payment gives fk - payment.
		replacementField.addConstraint(new AddForeignKey("fk - " + operation.targetModule, operation.targetModule));
		
		// Add the replacement field to the origin module
		originModule.addSingleField(replacementField);
		
		// Create target core module
		CoreModule replacementModule = new CoreModule(operation.targetModule);
		
		// Only each field's name and type are carried into the new core; constraints loaded on
		// these AddField operations are not copied.
		for(AddField addField : operation.addFieldOperations.values()) {
			replacementModule.addSingleField(new Field(addField.name, addField.type));
		}
		
		// An existing core with the target name is replaced.
		coreModulesMap.put(replacementModule.name, replacementModule);
	}
	
	
	@Override
	public String toString() {
		String state = "";
		
		int number = 1;
		// Cores are numbered from 1 in map order. Each one lists its fields, with each field's
		// constraints on lines starting with >, and then its deltas with their own fields.
		for (CoreModule coreModule : coreModulesMap.values()) {
			state = state.concat(number + ". " + coreModule.name + "\n");
			
			state = state.concat("  Fields:\n");
			for (Field field : coreModule.fieldsMap.values()) {
				state = state.concat("    - " + field.name + ": " + field.type + "\n");
				
				for (FieldConstraint constraint : field.constraintsMap.values()) {
					state = state.concat("            > ");
					
					// A constraint that is neither a primary nor a foreign key still prints the >
					// marker, followed by nothing.
					if (constraint instanceof PrimaryKey) {
						state = state.concat("Primary Key");
					}
					else if (constraint instanceof ForeignKey) {
						state = state.concat("Foreign Key to " + ((ForeignKey)constraint).target);
					}
					
					state = state.concat("\n");
				}
			}
			
			state = state.concat("  Deltas:\n");
			for (DeltaModule deltaModule : coreModule.deltaModulesMap.values()) {
				state = state.concat("    - " + deltaModule.name + "\n");
				state = state.concat("      Fields:\n");
				
				for (Field field : deltaModule.fieldsMap.values()) {
					state = state.concat("        - " + field.name + ": " + field.type + "\n");
					
					for (FieldConstraint constraint : field.constraintsMap.values()) {
						state = state.concat("            > ");
						
						if (constraint instanceof PrimaryKey) {
							state = state.concat("Primary Key");
						}
						else if (constraint instanceof ForeignKey) {
							state = state.concat("Foreign Key to " + ((ForeignKey)constraint).target);
						}
						
						state = state.concat("\n");
					}
				}
			}
			
			number++;
		}
		
		return state;
	}
	
	
	// Other methods
	public boolean hasCoreModule(String moduleName) {
		// Lets callers test for a core without handling the exception that getCoreModule throws.
		return coreModulesMap.containsKey(moduleName);
	}
}
