/*
 * Core module of the state, which owns its delta modules keyed by name besides the fields it
 * inherits from SpleModule. DatabaseState looks a core up by name and forwards each delta
 * operation here to create, drop or modify an entry of deltaModulesMap.
 */
package DatabaseState.StateObjects.Module;

import Exceptions.VmjMigrationException;

import MigrationOperations.FieldOperations.FieldOperation;
import MigrationOperations.ModuleOperations.DeltaOperation;

import java.util.LinkedHashMap;

/**
 * A core module with its delta modules keyed by name.
 */
public class CoreModule extends SpleModule {
	public LinkedHashMap<String, DeltaModule> deltaModulesMap = new LinkedHashMap<>();
	
	public CoreModule(String name) {
		super(name);
	}
	
	public void addDeltaModule(String deltaName, DeltaOperation operation) {
		DeltaModule deltaModule = new DeltaModule(deltaName);
		
		for (FieldOperation fieldOperation : operation.addFieldOperations.values()) {
			deltaModule.addField(fieldOperation);
		}
		
		// put replaces a delta of the same name, so its earlier fields are discarded.
		deltaModulesMap.put(deltaName, deltaModule);
	}
	
	public void dropDeltaModule(String deltaName) {
		// Dropping an absent delta leaves the map unchanged.
		deltaModulesMap.remove(deltaName);
	}
	
	/**
	 * The delta must exist, or the call throws NullPointerException.
	 */
	public void modifyDeltaModule(String deltaName, DeltaOperation operation) {
		deltaModulesMap.get(deltaName).modifyModuleFields(operation);
	}
	
	public DeltaModule getDeltaModule(String deltaName) throws VmjMigrationException {
		DeltaModule deltaModule = deltaModulesMap.get(deltaName);
		
		if (deltaModule == null) {
			throw new VmjMigrationException("Delta module " + deltaName + " not found in core module " + name);
		}
		
		return deltaModule;
	}
}
