/*
 * Tests for TableComp, which turns CSV tables into event text using an NMM description of each
 * entry. Each test writes a CSV and a matching NMM into a temporary folder, passes their paths to
 * TableComp.main joined with "*", and checks the .event file written beside each CSV. The error
 * test runs TableComp in a separate java process so that a failing run can stop with a nonzero
 * status, which the test then checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableCompTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// 8-byte entries at 0x8B2644: Id is 1 byte at 0, Power 2 bytes at 2 (its block has a # line),
	// Price 4 bytes at 4.
	private static final String NMM = "1\nTable\n0x8B2644\n2\n8\nNULL\nTEXT\n\n"
			+ "Id\n0\n1\nNEHU\nNULL\n\n"
			+ "Power\n2\n2\nNEDS\nNULL\n# signed\n\n"
			+ "Price\n4\n4\nNEHU\nNULL\n\n";

	/** Writes name.csv and name.nmm to the temporary folder and returns the CSV's path. */
	private String table(String name, String csv) throws IOException {
		// The NMM takes the CSV's base name, so each table gets its own copy of the same layout.
		Files.write(new File(dir.getRoot(), name + ".nmm").toPath(), NMM.getBytes(StandardCharsets.UTF_8));
		File file = new File(dir.getRoot(), name + ".csv");
		Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void orgTablePlacesEachCellAtItsOffset() throws IOException {
		// Columns come in any order and the first header cell is not an address, so ORG uses the
		// NMM offset; fields come out by offset, and byte 1, which no field covers, is a 0.
		TableComp.main(new String[] { "*" + table("t", "Row,Price,Id,Power\nA,0x1000,1,20\nB,300,2,35\n") });
		assertEquals("\nALIGN 4\nPUSH\nORG 0x8B2644\n"
				+ "BYTE 1 0 ; SHORT 20 ; WORD 0x1000\n"
				+ "BYTE 2 0 ; SHORT 35 ; WORD 300\nPOP\n", read("t.event"));
	}

	@Test
	public void inlineTableWritesALabelInsteadOfOrg() throws IOException {
		TableComp.main(new String[] { "*" + table("t", "INLINE Items,Id\nA,7\n") });
		// Only Id is given, so the other seven bytes of the 8-byte entry come out as zeros.
		assertEquals("\nALIGN 4\nItems:\nBYTE 7 0 0 0 0 0 0 0\n", read("t.event"));
	}

	@Test
	public void unknownColumnIsWrittenByteByByteAfterThePreviousField() throws IOException {
		TableComp.main(new String[] { "*" + table("t",
				"0x8B2644,Power,##UNKNOWN##,##UNKNOWN##,##UNKNOWN##\nA,20,0xABC\nB,35,5,,0x12\n") });
		assertTrue(read("t.event").contains("\nBYTE 0 0 ; SHORT 20 ; BYTE 0x0A 0xBC 0 0\nBYTE 0 0 ; SHORT 35 ; BYTE 05 0x12 0 0\n"));
	}

	@Test
	public void severalTablesInOneArgumentEachGetTheirOwnEvent() throws IOException {
		TableComp.main(new String[] { "*" + table("a", "0x8B2644,Id\nA,1\n") + "*" + table("b", "INLINE B,Id\nX,2\n") });
		assertTrue(read("a.event").contains("ORG 0x8B2644\nBYTE 1 0"));
		assertTrue(read("b.event").contains("\nB:\nBYTE 2 0"));
	}

	/** Runs TableComp in a child java with its standard error in the file err, and returns its exit status. */
	private int run(String arg) throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// The classpath is the folder or jar that TableComp was loaded from.
		String classes = new File(TableComp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Each run replaces err, so a read shows only that run's message.
		return new ProcessBuilder(java, "-cp", classes, "TableComp", arg).redirectError(new File(dir.getRoot(), "err"))
				.start().waitFor();
	}

	@Test
	public void errorStopsTheRunWithAMessageNamingThatTable() throws Exception {
		String bad = table("bad", "0x8B2644,Bogus\nA,1\n");
		// good comes before bad, so its event is written before the error stops the run.
		assertNotEquals(0, run("*" + table("good", "0x8B2644,Id\nA,1\n") + "*" + bad));
		assertEquals("ERROR: In " + bad + "\nNo entry Bogus exists in its NMM.\n", read("err"));
		assertTrue(new File(dir.getRoot(), "good.event").exists());
		assertFalse(new File(dir.getRoot(), "bad.event").exists());

		String missing = new File(dir.getRoot(), "missing.csv").getPath();
		assertNotEquals(0, run("*" + missing));
		assertEquals("ERROR: " + missing + " not found.\n", read("err"));
	}
}
