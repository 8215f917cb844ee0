/*
 * Writes migration XML files into a temporary folder, loads them with MigrationLoader into a
 * MigrationGraph, and checks the results. The tests cover how the graph links dependencies, marks
 * applied migrations and names the latest one, how DatabaseState replays one migration into cores,
 * fields, constraints and deltas, and how SeedingLoaderCsv rejects rows for unknown modules and
 * quotes values. The load helper writes under base/Migrations/p and points the loader at base with
 * product "p"; replay wraps it for a single migration without a dependency.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DatabaseState.DatabaseState;

import Exceptions.VmjMigrationException;

import Graph.GraphNode;
import Graph.MigrationGraph;

import Loader.MigrationLoader;

import Seeding.Loader.SeedingLoaderCsv;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the jobs rest on: migrations read by MigrationLoader and replayed by DatabaseState.
 */
class MigrationRulesTest {
	/**
	 * JUnit supplies a new empty directory for each test, so files from one test never reach
	 * another's graph.
	 */
	@TempDir
	Path base;
	
	/**
	 * Arguments come in triples of file name, dependency name and operations XML. A count not
	 * divisible by three fails with an index error, and no arguments loads an empty folder, as the
	 * first check in the graph test does.
	 */
	private MigrationGraph load(String... nameDependencyOperations) throws Exception {
		Path folder = Files.createDirectories(base.resolve(Path.of("Migrations", "p")));
		for (int i = 0; i < nameDependencyOperations.length; i += 3) {
			// An empty dependency name marks a root migration; every file also gets an empty
			// Seeding block.
			Files.writeString(folder.resolve(nameDependencyOperations[i]), "<Migration><Dependency name=\"" + nameDependencyOperations[i + 1] + "\"/>"
					+ nameDependencyOperations[i + 2] + "<Seeding><PreOperation/><PostOperation/></Seeding></Migration>");
		}
		MigrationLoader loader = new MigrationLoader();
		loader.setMigrationPath(base.toString());
		loader.setProductName("p");
		return loader.loadMigrationsIntoGraph();
	}
	
	private DatabaseState replay(String operations) throws Exception {
		DatabaseState state = new DatabaseState();
		// Only one file is written, so the graph's first node is that migration.
		state.applyMigrationToState(load("migrations0001.xml", "", operations).nodes.get(0));
		return state;
	}
	
	@Test
	void modifiesDropsAndAltersCoresAndDeltas() throws Exception {
		DatabaseState state = replay("<Operations>"
				+ "<Operation type=\"core\" name=\"a\" operation=\"add\">"
				+ "<Field name=\"id\" type=\"UUID\" operation=\"add\"><Constraint name=\"pk\" type=\"add\"/></Field>"
				+ "<Field name=\"x\" type=\"text\" operation=\"add\"/>"
				+ "<Field name=\"y\" type=\"int\" operation=\"add\"><Constraint name=\"fk\" type=\"add\" target=\"b\"/></Field></Operation>"
				+ "<Operation type=\"core\" name=\"c\" operation=\"add\"/>"
				+ "<Operation type=\"delta\" core=\"a\" name=\"d\" operation=\"add\">"
				+ "<Field name=\"p\" type=\"int\" operation=\"add\"/><Field name=\"q\" type=\"text\" operation=\"add\"/></Operation>"
				+ "<Operation type=\"delta\" core=\"a\" name=\"e\" operation=\"add\"/>"
				+ "<Operation type=\"core\" name=\"a\" operation=\"modify\">"
				+ "<Field name=\"id\" type=\"UUID\" operation=\"modify\"><Constraint name=\"pk\" type=\"delete\"/></Field>"
				+ "<Field name=\"x\" operation=\"delete\"/>"
				+ "<Field name=\"y\" type=\"bigint\" operation=\"modify\"><Constraint name=\"fk\" type=\"delete\" target=\"b\"/><Constraint name=\"pk\" type=\"add\"/></Field>"
				+ "<Field name=\"z\" type=\"text\" operation=\"add\"/></Operation>"
				+ "<Operation type=\"delta\" core=\"a\" name=\"d\" operation=\"modify\">"
				+ "<Field name=\"q\" operation=\"delete\"/>"
				+ "<Field name=\"p\" type=\"text\" operation=\"modify\"><Constraint name=\"fk\" type=\"add\" target=\"c\"/></Field></Operation>"
				+ "<Operation type=\"delta\" core=\"a\" name=\"e\" operation=\"drop\"/>"
				+ "<Operation type=\"core\" name=\"c\" operation=\"drop\"/></Operations>"
				+ "<Special><Operation type=\"AlterFieldToModule\" originModule=\"missing_comp\" originField=\"x\" targetModule=\"t\" targetField=\"tid\"/>"
				+ "<Operation type=\"AlterFieldToModule\" originModule=\"a_comp\" originField=\"z\" targetModule=\"t\" targetField=\"tid\">"
				+ "<Field name=\"tid\" type=\"UUID\" operation=\"add\"/></Operation></Special>");
		
		// Traced: in a, pk is dropped from id, x is deleted, and y becomes bigint with fk swapped
		// for pk. The special operation on a_comp retypes z to UUID with a key to the new module
		// t, and the one naming missing_comp leaves nothing behind. Dropping c and e removes them,
		// while d's p still keeps its key to c.
		assertEquals("1. a\n  Fields:\n"
				+ "    - id: UUID\n"
				+ "    - y: bigint\n            > Primary Key\n"
				+ "    - z: UUID\n            > Foreign Key to t\n"
				+ "  Deltas:\n    - d\n      Fields:\n"
				+ "        - p: text\n            > Foreign Key to c\n"
				+ "2. t\n  Fields:\n    - tid: UUID\n  Deltas:\n", state.toString());
	}
	
	@Test
	void seedingAMissingCoreOrDeltaThrows() throws Exception {
		DatabaseState state = replay("<Operations><Operation type=\"core\" name=\"a\" operation=\"add\">"
				+ "<Field name=\"n\" type=\"text\" operation=\"add\"/></Operation></Operations>");
		SeedingLoaderCsv loader = new SeedingLoaderCsv();
		Path csv = base.resolve("seed.csv");
		
		// Core b was never added to the replayed state.
		Files.writeString(csv, "coreModule,deltaModule,n\nb,,v\n");
		assertThrows(VmjMigrationException.class, () -> loader.loadCsvSeedingToSql(csv.toString(), state));
		// Core a exists but has no delta d, which also throws.
		Files.writeString(csv, "coreModule,deltaModule,n\na,d,v\n");
		assertThrows(VmjMigrationException.class, () -> loader.loadCsvSeedingToSql(csv.toString(), state));
	}
	
	@Test
	void graphResolvesDependenciesLatestAndApplied() throws Exception {
		// An empty folder still reports migrations0000.xml as the latest name.
		assertEquals("migrations0000.xml", load().getLatestMigrationName());
		
		// The files are written out of order, and their dependencies form the chain 0001, 0002,
		// 0010.
		MigrationGraph graph = load("migrations0002.xml", "migrations0001.xml", "<Operations/>",
				"migrations0010.xml", "migrations0002.xml", "<Operations/>",
				"migrations0001.xml", "", "<Operations/>");
		graph.resolveDependency();
		// unknown.xml matches no node, so only migrations0001.xml becomes applied, giving the
		// counts of 1 and 2 below.
		graph.checkAppliedMigrations(new ArrayList<String>(List.of("migrations0001.xml", "unknown.xml")));
		
		assertEquals("migrations0010.xml", graph.getLatestMigrationName());
		for (GraphNode node : graph.nodes) {
			if (node.name.equals("migrations0001.xml")) {
				assertNull(node.dependency);
				assertTrue(node.applied);
			}
			else {
				assertEquals(node.name.equals("migrations0010.xml") ? "migrations0002.xml" : "migrations0001.xml", node.dependency.name);
			}
		}
		assertEquals(1, graph.getNodesByAppliedState(true).size());
		assertEquals(2, graph.getNodesByAppliedState(false).size());
	}
	
	@Test
	void castQuotesAllButNumericAndBooleanValues() {
		SeedingLoaderCsv loader = new SeedingLoaderCsv();
		
		assertEquals("true", loader.castValueBasedOnType("true", "boolean"));
		// The upper-case BIGINT still counts as numeric and stays unquoted, while UUID gets
		// quotes.
		assertEquals("5", loader.castValueBasedOnType("5", "BIGINT"));
		assertEquals("'5'", loader.castValueBasedOnType("5", "UUID"));
	}
}
