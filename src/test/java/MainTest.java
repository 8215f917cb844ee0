/*
 * Runs Main end to end on the example folder and checks what it prints. run swaps System.out for a
 * buffer and restores it in finally, so output stays visible after a failing call. The tests cover
 * seed order and the final state for migrate, a template round trip for seeding-template, feature
 * mapping for modules, and the usage fallback.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Seeding.Loader.SeedingLoaderXml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three commands, run on example/ as a user runs them.
 */
class MainTest {
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
	
	@Test
	void migrateSeedsPendingMigrationsAndPrintsState() throws Exception {
		// No applied migrations are passed, so every migration is pending and prints its seeds.
		String output = run("migrate", "example", "bookstore");
		
		// PreOperation CSV seed is built against the state before migration 2: publisher is still text
		int preSeed = output.indexOf("INSERT INTO BOOK_COMP (bookid, title, price, publisher, modulesequence, objectname) VALUES ('1b7e4a52-5c1e-4d6b-9f0a-2f3c4d5e6f70', 'Dune', 10, 'Chilton', '1', 'Book');\n"
				+ "INSERT INTO book_IMPL VALUES ('1b7e4a52-5c1e-4d6b-9f0a-2f3c4d5e6f70');\n"
				+ "INSERT INTO BOOK_DISCOUNT (percentage) VALUES (15);");
		int applied = output.indexOf("Delete Core:draft");
		int postSeed = output.indexOf("INSERT INTO BOOK_COMP (bookId, title, price) VALUES ('9a1f2b3c-4d5e-4f60-8a7b-6c5d4e3f2a10', 'Emma', 7.5);\n"
				+ "INSERT INTO BOOK_DISCOUNT (percentage, code) VALUES (20, 'SPRING');");
		// indexOf gives -1 for a missing string, and this chain rejects that; it also proves pre
		// seeds print before migration 2's operations and post seeds after them.
		assertTrue(preSeed >= 0 && preSeed < applied && applied < postSeed, output);
		
		assertTrue(output.contains("    - publisher: UUID\n            > Foreign Key to publisher\n"), output);
		assertTrue(output.contains("3. publisher\n  Fields:\n    - publisherId: UUID\n    - name: text\n  Deltas:\n"), output);
		// The draft core was deleted, so it must not appear as a numbered core.
		assertFalse(output.contains("draft\n  Fields"), output);
		
		// With both migrations marked applied, none is pending and no seed SQL is printed, though
		// the state is still replayed.
		assertFalse(run("migrate", "example", "bookstore", "migrations0001.xml", "migrations0002.xml").contains("INSERT"));
	}
	
	@Test
	void seedingTemplateLoadsBackWithCoreAndDeltaColumnsApart(@TempDir Path base) throws Exception {
		// Works on a copy under a temporary base, since the command writes its template under
		// base/Seeding/bookstore.
		Path migrations = Files.createDirectories(base.resolve(Path.of("Migrations", "bookstore")));
		for (File file : new File("example/Migrations/bookstore").listFiles()) {
			Files.copy(file.toPath(), migrations.resolve(file.getName()));
		}
		
		String seedingPath = base.resolve(Path.of("Seeding", "bookstore")).toString();
		assertTrue(run("seeding-template", base.toString(), "bookstore").endsWith(seedingPath + System.lineSeparator()));
		
		File[] templates = new File(seedingPath).listFiles();
		assertEquals(1, templates.length);
		// Fills every placeholder with 1 so the template loads back as SQL.
		Files.writeString(templates[0].toPath(), Files.readString(templates[0].toPath()).replace("<!--Insert value here-->", "1"));
		
		String sql = new SeedingLoaderXml().loadXmlSeedingToSql(templates[0].getPath());
		// With limit -1 trailing pieces are kept, so pieces minus one counts the BOOK_COMP inserts
		// exactly; one insert shows the delta columns went to BOOK_DISCOUNT rather than to a
		// second core row.
		assertEquals(1, sql.split("INTO BOOK_COMP", -1).length - 1, sql);
		assertTrue(sql.contains("INSERT INTO BOOK_COMP (bookId, title, price, stock, buyerId, publisher) VALUES ('1', '1', 1, 1, '1', '1');\n"
				+ "INSERT INTO BOOK_DISCOUNT (percentage, code) VALUES (1, '1');\n"), sql);
		assertTrue(sql.contains("INSERT INTO PUBLISHER_COMP (publisherId, name) VALUES ('1', '1');\n"), sql);
	}
	
	@Test
	void modulesMapsOnlySelectedFeatures() throws Exception {
		String output = run("modules", "example/features", "example/config.json", "bookstore");
		
		assertTrue(output.contains("Selected features: [Book, Discount]\n"
				+ "Core modules: {book=modules/book}\n"
				+ "Product modules: {bookstore.discount=modules/book}\n"
				+ "Additions: {discount-report=[discount_report.sql]}\n"), output);
	}
	
	@Test
	void unknownCommandPrintsUsage() throws Exception {
		assertTrue(run("unknown").startsWith("Usage: migrate"));
	}
}
