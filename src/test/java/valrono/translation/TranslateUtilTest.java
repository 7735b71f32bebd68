/*
 * Appends to the bundled ontology a term whose label holds XML special characters and whose
 * synonyms clash with an existing label. It then checks the lowercase map of translation targets
 * and the XLIFF fragments built for a label and for synonyms.
 */
package valrono.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixrovo.go.Term;

import valrono.ToolRunner;

public class TranslateUtilTest {

	@Test
	public void targetsAndXliffUnits(@TempDir Path dir) throws Exception {
		Path obo = dir.resolve("hp.obo");
		// The synonym 'seizures' equals the lowercased label of HP:0001250.
		Files.writeString(obo, ToolRunner.resource("hp.obo")
				+ "\n[Term]\nid: HP:0009999\nname: Fits & <starts>\nsynonym: \"seizures\" EXACT []\nsynonym: \"Spells\" EXACT []\n");
		HashMap<String, Term> targets = TranslateUtil.getHpoTargets(obo.toString());
		// The label of HP:0001250 wins over the equal synonym of HP:0009999; the obsolete
		// "Seizures" is no target.
		assertEquals("HP:0001250", targets.get("seizures").getIDAsString());
		// Keys are lowercase, so the synonym 'Spells' is found as 'spells'.
		assertEquals("HP:0009999", targets.get("spells").getIDAsString());
		assertEquals(21, targets.size());

		Term fits = targets.get("spells");
		// The '&', '<' and '>' of the label are escaped as entities in the source text.
		assertEquals("<trans-unit id=\"HP:0009999_label\">\n<source xml:lang=\"en\">Fits &amp; &lt;starts&gt;</source>\n"
				+ "<target xml:lang=\"de\" state=\"translated\">Anfälle</target>\n</trans-unit>\n",
				TranslateUtil.getAsXliffTranslated(fits, "Anfälle", "de", TranslateUtil.TransType.label));
		// The synonym source joins each synonym behind '#' with a trailing space, and quotes in
		// the target become &quot;.
		assertEquals("<trans-unit id=\"HP:0009999_synonyms\">\n<source xml:lang=\"en\">#seizures #Spells </source>\n"
				+ "<target xml:lang=\"de\" state=\"translated\">#&quot;Anfall&quot;</target>\n</trans-unit>\n",
				TranslateUtil.getAsXliffTranslated(fits, "#\"Anfall\"", "de", TranslateUtil.TransType.synonyms));
		// Header plus footer form an empty but complete XLIFF document for the target language.
		assertEquals(TranslateUtil.getXLIFFHeader("de") + TranslateUtil.getXLIFFFooter(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xliff version=\"1.2\" xmlns=\"urn:oasis:names:tc:xliff:document:1.2\">\n"
				+ "<file original=\"hp.obo\" datatype=\"plaintext\" source-language=\"en\" target-language=\"de\">\n"
				+ "<body>\n</body>\n</file>\n</xliff>\n");
	}
}
