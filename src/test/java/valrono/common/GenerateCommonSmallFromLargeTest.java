/*
 * Feeds the common-disease tool a three-row table of MeSH-keyed annotations at the fixed path it
 * reads, runs it in a child JVM, and checks one output file per disease. A disease with a DOID in
 * the third column is written as DOID-<id>.tab, otherwise as MESH-<id>.tab. Each file has a header
 * row and rows of 21 columns stamped with today's date.
 */
package valrono.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

public class GenerateCommonSmallFromLargeTest extends ToolRunner {

	@Test
	public void oneFilePerDiseaseWithDoidBeforeMesh() throws Exception {
		place("/Users/jdoe/Downloads/hp_common_annotations_all.tab",
				"D001249\tAsthma\t2841\tHP:0002099\tAsthma\t3\t10\t123, 456\n"
				+ "D001249\tAsthma\t2841\tHP:0012735\tCough\t1\t10\t789\n"
				+ "D003920\tDiabetes\t\tHP:0000819\tDiabetes mellitus\t2\t5\t111\n");
		String folder = "/Users/jdoe/git/hpo-annotation-data/common-diseases/";
		// The tool writes into this folder, so it must exist before the run.
		folder(folder);

		String output = run(GenerateCommonSmallFromLarge.class);
		assertEquals(0, exitCode, output);
		// The expected date uses the same day.month.year pattern that is asserted in the rows.
		String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		String[] doid = read(folder + "DOID-2841.tab").split("\n");
		assertEquals(3, doid.length);
		assertEquals(21, doid[0].split("\t").length);
		// The reference list loses its spaces, the counts become '3/10', and the MeSH ID is
		// appended to the description only when a DOID names the file.
		assertEquals("DOID-2841\tAsthma\t\t\t\t\tHP:0002099\tAsthma\t\t\tITM\tITM\t\t\t\t\t\t"
				+ "Parsed by BioLark from Pubmed abstract (additional info: 3/10). MESHID: D001249\t123,456\tHPO\t" + date,
				doid[1]);
		assertEquals("MESH-D003920\tDiabetes\t\t\t\t\tHP:0000819\tDiabetes mellitus\t\t\tITM\tITM\t\t\t\t\t\t"
				+ "Parsed by BioLark from Pubmed abstract (additional info: 2/5).\t111\tHPO\t" + date,
				read(folder + "MESH-D003920.tab").split("\n")[1]);
	}
}
