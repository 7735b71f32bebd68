/*
 * Tests two command-line checks on OBO files. Each test writes a temporary hp.obo, runs the tool
 * through the inherited run helper and then reads the exitCode field that the helper leaves
 * behind. A handcrafted problem file must yield status 1 and specific report lines. Then the same
 * path is overwritten with the bundled hp.obo resource, which must yield status 0.
 */
package valrono.updates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valrono.ToolRunner;

/**
 * The two ontology checks report a problem with exit status 1 and a clean file with 0.
 */
public class CheckToolsTest extends ToolRunner {

	/**
	 * Term 3's synonym equals term 2's name once case is ignored, so the label is duplicated. Term
	 * 4 also reuses that name but is obsolete. Term 3's direct is_a to term 1 repeats the path it
	 * already has through term 2.
	 */
	private static final String problemObo = "format-version: 1.2\n\n"
			+ "[Term]\nid: HP:0000001\nname: All\n\n"
			+ "[Term]\nid: HP:0000002\nname: Short stature\nis_a: HP:0000001\n\n"
			+ "[Term]\nid: HP:0000003\nname: Dwarfism\nsynonym: \"SHORT STATURE\" EXACT []\nis_a: HP:0000002\nis_a: HP:0000001\n\n"
			+ "[Term]\nid: HP:0000004\nname: Short stature\nis_obsolete: true\n";

	@Test
	public void duplicatedLabelsAreReported(@TempDir Path dir) throws Exception {
		Path obo = dir.resolve("hp.obo");
		Files.writeString(obo, problemObo);
		String output = run(CheckForDuplicatedLabels.class, obo.toString());
		assertEquals(1, exitCode);
		assertTrue(output.contains("PROBLEM WITH MULTIPLE OCCURENCE OF LABEL: short stature"));
		assertTrue(output.contains("  - Short stature (HP:0000002)"));
		assertTrue(output.contains("  - Dwarfism (HP:0000003)"));
		// The obsolete term must not appear among the duplicates, even though its name matches.
		assertFalse(output.contains("HP:0000004"));

		Files.writeString(obo, ToolRunner.resource("hp.obo"));
		output = run(CheckForDuplicatedLabels.class, obo.toString());
		// Passing the output as the assertion message shows the tool's report if the bundled file
		// unexpectedly fails.
		assertEquals(0, exitCode, output);
		assertTrue(output.contains("Returning with error code 0"));
	}

	@Test
	public void redundantLinksAreReported(@TempDir Path dir) throws Exception {
		Path obo = dir.resolve("hp.obo");
		Files.writeString(obo, problemObo);
		String output = run(CheckRedundantLinks.class, obo.toString());
		assertEquals(1, exitCode);
		assertTrue(output.contains("   - Dwarfism (HP:0000003) -> All (HP:0000001)"));
		// Splitting on the phrase gives one more piece than there are matches, so exactly one
		// redundant link is expected.
		assertEquals(1, output.split("Redundant subclass assertion found").length - 1);

		Files.writeString(obo, ToolRunner.resource("hp.obo"));
		output = run(CheckRedundantLinks.class, obo.toString());
		assertEquals(0, exitCode, output);
	}
}
