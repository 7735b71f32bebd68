/*
 * Loads the bundled hp.obo resource once for the whole class and checks how the text-mining
 * service finds term names in free text. It covers exact phrase hits, fuzzy hits where the words
 * of a name share a sentence, and lookup of a whole name. The mine helper flattens each occurrence
 * into a string of term ID, match kind and surrounding text, so each test compares plain strings
 * in the order the service returns them.
 */
package hpo.textmining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valrono.ToolRunner;

public class HpoTextmingServiceTest {

	private static HpoTextmingService service;

	@BeforeAll
	public static void parseOntology(@TempDir Path dir) throws Exception {
		// The service reads the ontology from a path, so the resource is first copied into a
		// temporary file.
		Path obo = dir.resolve("hp.obo");
		Files.writeString(obo, ToolRunner.resource("hp.obo"));
		service = new HpoTextmingService(obo.toString());
	}

	/** Each occurrence as "ID exact|fuzzy [sentence]". */
	private static ArrayList<String> mine(String text) {
		ArrayList<String> found = new ArrayList<String>();
		for (HpoTermOccurrence o : service.mineHpoTermsFromText(text).getAllOccurrences()) {
			// Fuzzy is the label for any occurrence that is not an exact match.
			found.add(o.getTerm().getIDAsString() + (o.isExactMatch() ? " exact [" : " fuzzy [") + o.getSurrounding() + "]");
		}
		return found;
	}

	@Test
	public void exactPhrasesAreWholeWordsIgnoringCaseAndLineBreaks() {
		ArrayList<String> found = mine("A CLEFT\n  Palate was seen! Then seizures, and neoplasms; Short-fingers.");
		assertEquals(3, found.size(), found.toString());
		// The exact hit spans a line break and extra spaces, and its surrounding text stops before
		// the '!' that ends the sentence.
		assertEquals("HP:0000175 exact [A CLEFT\n  Palate was seen]", found.get(0));
		// The test expects no separate occurrence for 'neoplasms', which keeps the count at three.
		assertEquals("HP:0001250 exact [Then seizures, and neoplasms]", found.get(1));
		// A hyphen is no white space between the words of a name.
		assertEquals("HP:0001156 fuzzy [Short-fingers]", found.get(2));
	}

	@Test
	public void fuzzyWhenAllWordsStandInOneSentenceButNotAsThePhrase() {
		// The fuzzy hit needs both words of the name inside one sentence, in any order.
		assertEquals("[HP:0000347 fuzzy [the jaw is small], HP:0001250 exact [Epileptic seizure]]",
				mine("the jaw is small. Epileptic seizure").toString());
		// The words are split by a sentence end, so there is no fuzzy hit either.
		assertEquals("[]", mine("small. jaw").toString());
		// Names of terms that are obsolete or outside Phenotypic abnormality are not mined.
		assertFalse(new HpoTextmingService().mineHpoTermsFromText("autosomal dominant inheritance").foundHpoTerm());
	}

	@Test
	public void exactMapNeedsTheWholeName() {
		// The lookup ignores case and accepts a synonym as well as a label.
		assertEquals("HP:0000175", service.checkForExactMap("PALATOSCHISIS").getIDAsString());
		// A text that only contains a name gives null.
		assertNull(service.checkForExactMap("cleft palate syndrome"));
	}
}
