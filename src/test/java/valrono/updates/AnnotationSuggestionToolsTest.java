/*
 * Three tests place inputs where a suggestion tool reads them, run the tool in a child JVM, and
 * check the annotation rows it proposes. The inputs are the bundled ontology and annotation
 * resources, or an OMIM text dump. Rows are tab-separated: disease ID and name, HPO ID and label,
 * IEA evidence, and a description of where the match came from. Each row ends with the source ID
 * and an HPO curator tag.
 */
package valrono.updates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

/**
 * The tools that suggest annotations from disease names and OMIM text, on input files placed at
 * the paths that their sources name.
 */
public class AnnotationSuggestionToolsTest extends ToolRunner {

	/**
	 * Folder the first two tools read from and write to.
	 */
	private static final String downloads = "/Users/exampleuser/Downloads/";

	@Test
	public void omimTitlesSuggestTermsNotYetImplied() throws Exception {
		placeResource(downloads, "hp.obo");
		placeResource(downloads, "phenotype_annotation.tab");

		String output = run(AlignDiseaseTitleWithHPO.class);
		assertEquals(0, exitCode, output);
		String[] lines = read(downloads + "diseasetitleannotation.txt").split("\n");
		String title = "cleft palate with seizures and neoplasm";
		// Seizures is annotated already, and the ORPHANET disease is no OMIM entry.
		assertEquals(7, lines.length);
		assertEquals(title, lines[0]);
		// Marker lines pair the matched term with the lowercased disease title.
		assertEquals("-> Cleft palate (HP:0000175) <-> " + title, lines[1]);
		// The row keeps the title as written in the annotation table and names both the matched
		// title and the source entry.
		assertTrue(lines[2].startsWith("OMIM:200100\tCLEFT PALATE WITH SEIZURES AND NEOPLASM\t\t\t\t\tHP:0000175\tCleft palate\t\t\tIEA\tIEA\t"
				+ "\t\t\t\t\tDisease name contained:" + title + "\tOMIM:200100\tHPO:exampleuser\t"), lines[2]);
		assertEquals("", lines[3]);
		// Neoplasm's marker follows the cleft palate block.
		assertEquals("-> Neoplasm (HP:0002664) <-> " + title, lines[5]);
	}

	@Test
	public void diseaseOntologyNamesSuggestTerms() throws Exception {
		placeResource(downloads, "hp.obo");
		placeResource(downloads, "phenotype_annotation.tab");
		// DOID:1 is a label exactly, DOID:2 holds two names split apart, DOID:3 holds Neoplasm,
		// and DOID:4 and DOID:5 are plain words.
		place(downloads + "HumanDO.obo", "format-version: 1.2\n\n"
				+ "[Term]\nid: DOID:4\nname: disease\n\n"
				+ "[Term]\nid: DOID:1\nname: Seizures\nsynonym: \"epilepsy\" EXACT []\n\n"
				+ "[Term]\nid: DOID:2\nname: cleft palate neoplasm syndrome\n\n"
				+ "[Term]\nid: DOID:3\nname: neoplasm of the jaw\nsynonym: \"small jaw tumor\" EXACT []\n\n"
				+ "[Term]\nid: DOID:5\nname: neoplasm\n");
		// An existing common-disease file already annotates DOID:3 with Micrognathia.
		place("/Users/exampleuser/git/hpo-annotation-data/common-diseases/DOID-3.tab",
				FindHPOTermsInDOtitle.header + "DO:DOID:3\tneoplasm of the jaw\t\t\t\t\tHP:0000347\tMicrognathia\n");
		// The tool writes into these folders, so they must exist; cleanup removes them afterwards.
		folder(downloads + "newDOannot_exact");
		folder(downloads + "newDOannot_fuzzy");

		String output = run(FindHPOTermsInDOtitle.class);
		assertEquals(0, exitCode, output);
		// Annotated already: only the new exact match that the annotation does not imply.
		String[] shared = read(downloads + "DOtitleannotation.txt").split("\n");
		assertEquals(1, shared.length);
		// The one shared row adds Neoplasm under the existing DO:DOID:3 entry.
		assertTrue(shared[0].startsWith("DO:DOID:3\tneoplasm of the jaw\t\t\t\t\tHP:0002664\tNeoplasm\t"), shared[0]);
		// A new disease gets its own file, named 'DO-' plus its ID with ':' as '_', holding a
		// header and one row per match.
		String[] exact = read(downloads + "newDOannot_exact/DO-DOID_1.tab").split("\n");
		assertEquals(2, exact.length);
		assertTrue(exact[1].contains("\tHP:0001250\tSeizures\t"));
		assertTrue(exact[1].contains("\tDisease name contained:Seizures\tDO:DOID:1\t"));
		String fuzzy = read(downloads + "newDOannot_fuzzy/DO-DOID_2.tab");
		assertTrue(fuzzy.startsWith(FindHPOTermsInDOtitle.header));
		// Both names inside DOID:2 give fuzzy hits in the same file.
		assertTrue(fuzzy.contains("\tHP:0000175\tCleft palate\t") && fuzzy.contains("\tHP:0002664\tNeoplasm\t"));
		// Neoplasm alone opens no file.
		assertFalse(new File(downloads + "newDOannot_fuzzy/DO-DOID_5.tab").exists());
		// The printed summary lists Cleft palate with a count of one.
		assertTrue(output.contains("Cleft palate (HP:0000175)\t1"));
	}

	@Test
	public void omimFullTextSuggestsTerms() throws Exception {
		String data = "/Users/jdoe/Downloads/external_data/";
		placeResource(data, "hp.obo");
		// Each record gives the number under NO, the title up to ';;' under TI, and text under TX;
		// 'cleft' and 'palate' are split by a line break.
		place(data + "omim.txt", "*RECORD*\n*FIELD* NO\n101600\n*FIELD* TI\n#101600 PFEIFFER SYNDROME;;\n"
				+ "ACROCEPHALOSYNDACTYLY, TYPE V\n*FIELD* TX\n\nDESCRIPTION\n\nPatients have a cleft\npalate. "
				+ "Seizures occur; the palate shows a cleft.\n\n"
				+ "*RECORD*\n*FIELD* NO\n100100\n*FIELD* TI\n100100 OTHER\n*FIELD* TX\nCleft palate.\n*THEEND*\n");
		// Lists the OMIM numbers to annotate, one per line.
		place("/Users/jdoe/Downloads/annotateme.txt", "101600\n");

		String output = run(SuggestAnnotationsFromOmimsFulltext.class);
		assertEquals(0, exitCode, output);
		String[] rows = read("/Users/jdoe/Downloads/new_exact/OMIM-101600.tab").split("\n");
		// The header plus three hits: cleft palate and seizures from the first two sentences, then
		// cleft palate again from its words in reverse order.
		assertEquals(4, rows.length);
		assertTrue(rows[1].startsWith("OMIM:101600\tPFEIFFER SYNDROME\t\t\t\t\tHP:0000175\tCleft palate\t"), rows[1]);
		// The quoted context joins the title with the text up to the sentence end, dropping line
		// breaks without adding spaces.
		assertTrue(rows[1].contains("\tOMIM-TX: 'PFEIFFER SYNDROME DESCRIPTIONPatients have a cleftpalate'\tOMIM:101600\tHPO:jdoe\t"), rows[1]);
		assertTrue(rows[2].contains("\tHP:0001250\tSeizures\t"));
		assertTrue(rows[3].contains("\tHP:0000175\tCleft palate\t") && rows[3].contains("'the palate shows a cleft'"));
		// 100100 is not in annotateme.txt, so it gets no file despite its cleft palate.
		assertFalse(new File("/Users/jdoe/Downloads/new_exact/OMIM-100100.tab").exists());
	}
}
