/*
 * One node of the migration graph: a migration's module operations, its special operations and its
 * seed file names.
 */
package Graph;

import MigrationOperations.ModuleOperations.ModuleOperation;
import MigrationOperations.SpecialOperations.SpecialOperation;

import java.util.ArrayList;

/**
 * One migration file. dependency is the parent migration, null for none.
 */
public class GraphNode {
	public String name;
	public String dependencyName;
	/**
	 * Main walks this chain back from the latest migration to build the replay order, so it must
	 * be set before replay.
	 */
	public GraphNode dependency = null;
	public boolean applied = false;
	public ArrayList<ModuleOperation> operations;
	public ArrayList<SpecialOperation> specialOperations;
	public SeedingCommands seeding;
	
	public GraphNode(String name, String dependencyName, ArrayList<ModuleOperation> operations, ArrayList<SpecialOperation> specialOperations, SeedingCommands seeding) {
		this.name = name;
		this.dependencyName = dependencyName;
		this.operations = operations;
		this.specialOperations = specialOperations;
		this.seeding = seeding;
	}
	
	public void setDependency(GraphNode dependency) {
		this.dependency = dependency;
	}
}
