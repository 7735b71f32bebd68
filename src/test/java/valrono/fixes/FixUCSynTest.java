/*
 * Places a small OWL text at the path the synonym fixer reads, runs the fixer, and compares the
 * _mod.txt copy it writes. Only the all-caps exact synonym of several words becomes sentence case.
 * The one-word all-caps synonym, the mixed-case synonym and the all-caps label stay as they were.
 */
package valrono.fixes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

public class FixUCSynTest extends ToolRunner {

	@Test
	public void upperCaseSynonymsGetSentenceCase() throws Exception {
		String synonym = "AnnotationAssertion(<http://www.geneontology.org/formats/oboInOwl#hasExactSynonym> ";
		String unchanged = synonym + "obo:HP_0000347 \"SMALL\")\n"
				+ synonym + "obo:HP_0000348 \"Mixed Case Synonym\")\n"
				+ "AnnotationAssertion(rdfs:label obo:HP_0000175 \"CLEFT PALATE\")\n";
		String hpEdit = "/Users/jdoe/git/human-phenotype-ontology/src/ontology/hp-edit.owl";
		place(hpEdit, synonym + "obo:HP_0000175 \"CLEFT PALATE\")\n" + unchanged);

		String output = run(FixUCSyn.class);
		assertEquals(0, exitCode, output);
		assertEquals(synonym + "obo:HP_0000175 \"Cleft palate\")\n" + unchanged, read(hpEdit + "_mod.txt"));
	}
}
