/*
 * Command-line entry point. "migrate" replays migrations oldest first, prints the SQL of pending
 * migrations' seeds around their operations, then prints the final state. "seeding-template"
 * replays the same chain without seeds and writes an XML template built from the final state.
 * "modules" prints what a MigrationManager reports for a feature folder, a JSON config and a
 * feature name.
 */
import DatabaseState.DatabaseState;

import Graph.GraphNode;
import Graph.MigrationGraph;

import Loader.MigrationLoader;

import ModelReader.MigrationManager;

import Seeding.Loader.SeedingLoaderCsv;
import Seeding.Loader.SeedingLoaderXml;
import Seeding.Writer.SeedingWriterXml;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Starts the program: java -jar backend.jar COMMAND ARGS
 */
public class Main {
	public static void main(String[] args) throws Exception {
		String command = args.length > 0 ? args[0] : "";
		
		if (command.equals("migrate") || command.equals("seeding-template")) {
			// With base "example" and product "bookstore" this is example/Seeding/bookstore on
			// Unix; seed files are read from it and the template is written into it.
			String seedingPath = args[1] + File.separator + "Seeding" + File.separator + args[2];
			DatabaseState state = replayMigrations(args, command.equals("migrate"), seedingPath);
			
			if (command.equals("migrate")) {
				System.out.println(state);
			}
			else {
				new File(seedingPath).mkdirs();
				new SeedingWriterXml().writeXmlSeedingFile(state, seedingPath);
				System.out.println(seedingPath);
			}
		}
		else if (command.equals("modules")) {
			MigrationManager manager = new MigrationManager(args[1], args[2], args[3]);
			
			System.out.println("Selected features: " + manager.getSelectedFeatures());
			System.out.println("Core modules: " + manager.getCoreModules());
			System.out.println("Product modules: " + manager.getProductModules());
			System.out.println("Additions: " + manager.getAdditions());
		}
		else {
			System.out.println("Usage: migrate <basePath> <product> [appliedMigration ...] | seeding-template <basePath> <product> | modules <featureFolder> <configJson> <feature>");
		}
	}
	
	/**
	 * Replays the migrations from the first to the latest. With seeding, every pending migration
	 * prints the SQL of its PreOperation seeds before it is applied and of its PostOperation seeds
	 * after.
	 */
	private static DatabaseState replayMigrations(String[] args, boolean seeding, String seedingPath) throws Exception {
		MigrationLoader loader = new MigrationLoader();
		loader.setMigrationPath(args[1]);
		loader.setProductName(args[2]);
		
		MigrationGraph graph = loader.loadMigrationsIntoGraph();
		graph.resolveDependency();
		// Each argument after the product names an applied migration; with three arguments
		// subList(3, 3) is empty.
		graph.checkAppliedMigrations(new ArrayList<String>(Arrays.asList(args).subList(3, args.length)));
		
		String latestMigrationName = graph.getLatestMigrationName();
		LinkedList<GraphNode> replayOrder = new LinkedList<GraphNode>();
		for (GraphNode node : graph.nodes) {
			if (node.name.equals(latestMigrationName)) {
				// Walks from the latest migration back through its dependencies, and addFirst
				// turns the walk into oldest-first order; nodes off this chain are never replayed.
				for (GraphNode current = node; current != null; current = current.dependency) {
					replayOrder.addFirst(current);
				}
			}
		}
		
		ArrayList<GraphNode> pendingNodes = graph.getNodesByAppliedState(false);
		DatabaseState state = new DatabaseState();
		for (GraphNode node : replayOrder) {
			// Every node on the chain updates the state, since the state starts empty, but only
			// pending nodes print seed SQL.
			boolean seedNode = seeding && pendingNodes.contains(node);
			if (seedNode) {
				printSeeds(node.seeding.preOperation, seedingPath, state);
			}
			
			state.applyMigrationToState(node);
			
			if (seedNode) {
				printSeeds(node.seeding.postOperation, seedingPath, state);
			}
		}
		
		return state;
	}
	
	private static void printSeeds(ArrayList<String> fileNames, String seedingPath, DatabaseState state) throws Exception {
		for (String fileName : fileNames) {
			String seedFile = seedingPath + File.separator + fileName;
			
			// Only the CSV loader is given the current state; any other file is loaded as XML.
			if (fileName.endsWith(".csv")) {
				System.out.println(new SeedingLoaderCsv().loadCsvSeedingToSql(seedFile, state));
			}
			else {
				System.out.println(new SeedingLoaderXml().loadXmlSeedingToSql(seedFile));
			}
		}
	}
}
