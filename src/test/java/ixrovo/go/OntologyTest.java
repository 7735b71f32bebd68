/*
 * Writes small OBO texts to temporary files, parses them, and checks both the parser's raw output
 * and the Ontology built from its term map. doParse must run before the term map, format version
 * or date are read. The Ontology then wraps a TermContainer made from those three values. The
 * tests cover stanza fields, alternative IDs, obsolete terms, the order of ancestors and
 * descendants in the graph view, a parse error, and the search for a redundant is_a link.
 */
package ixrovo.go;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sonumina.math.graph.SlimDirectedGraphView;

public class OntologyTest {

	/**
	 * Each call writes the same file name into the given folder, so a test calls it at most once
	 * per temporary folder.
	 */
	private static OBOParser parse(Path dir, String obo) throws Exception {
		Path file = dir.resolve("test.obo");
		Files.writeString(file, obo);
		OBOParser parser = new OBOParser(file.toString());
		parser.doParse();
		return parser;
	}

	/**
	 * Collects IDs into a set so that comparisons ignore the order in which terms are iterated.
	 */
	private static HashSet<String> ids(Iterable<Term> terms) {
		HashSet<String> ids = new HashSet<String>();
		for (Term t : terms) {
			ids.add(t.getIDAsString());
		}
		return ids;
	}

	@Test
	public void termStanzasAreRead(@TempDir Path dir) throws Exception {
		OBOParser parser = parse(dir, "format-version: 1.2\ndate: 01:02:2026 10:00\n\n"
				+ "[Term]\nid: HP:1\nname: Root\ndef: \"The root.\" []\n\n"
				+ "[Term]\nid: HP:2\nname: Child\nalt_id: HP:3\n"
				+ "synonym: \"Kid \\\"small\\\"\" EXACT []\nsynonym: \"Offspring\" RELATED [HPO:x]\n"
				+ "is_a: HP:1 ! Root\nis_a: HP:9 ! not in the file\n\n"
				+ "[Typedef]\nid: part_of\nname: part of\n\n"
				+ "[Term]\nid: HP:4\nname: Gone\nis_obsolete: true\n");
		assertEquals("1.2", parser.getFormatVersion());
		assertEquals("01:02:2026 10:00", parser.getDate());
		Ontology ontology = new Ontology(new TermContainer(parser.getTermMap(), parser.getFormatVersion(), parser.getDate()));
		// The Typedef stanza and the alt_id HP:3 add no term of their own, while the obsolete HP:4
		// is still kept.
		assertEquals(new HashSet<String>(Arrays.asList("HP:1", "HP:2", "HP:4")), ids(ontology));
		Term child = ontology.getTerm("HP:2");
		assertEquals("Child (HP:2)", child.toString());
		// Escaped quotes inside a synonym are unescaped, and synonyms keep their file order
		// whatever their scope.
		assertArrayEquals(new String[] { "Kid \"small\"", "Offspring" }, child.getSynonyms());
		// A term with no synonym lines gives null, not an empty array.
		assertNull(ontology.getTerm("HP:1").getSynonyms());
		assertTrue(ontology.getTerm("HP:4").isObsolete());
		// HP:3 is only an alternative ID, so the plain lookup misses it while the lookup including
		// alternatives returns the term that declares it.
		assertNull(ontology.getTerm("HP:3"));
		assertEquals(child, ontology.getTermIncludingAlternatives("HP:3"));
		SlimDirectedGraphView<Term> graph = ontology.getSlimGraphView();
		// The is_a to HP:9, which has no stanza, adds no node. Ancestors start with the term
		// itself, and the root's descendants list the root first, then the child.
		assertEquals(Arrays.asList(child, ontology.getTerm("HP:1")), graph.getAncestors(child));
		assertEquals(Arrays.asList(ontology.getTerm("HP:1"), child), graph.getDescendants(ontology.getTerm("HP:1")));
	}

	@Test
	public void termWithoutIdIsMalformed(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("test.obo");
		Files.writeString(file, "[Term]\nid: HP:1\nname: Root\n\n[Term]\nname: No id\n\n[Term]\nid: HP:2\nname: Later\n");
		OBOParser parser = new OBOParser(file.toString());
		try {
			parser.doParse();
			// Reaching this point means doParse threw nothing.
			fail();
		} catch (OBOParserException e) {
			// The message must point to the header of the stanza without an id, which is the fifth
			// line of the file.
			assertTrue(e.getMessage().contains("line 5"), e.getMessage());
		}
		// Terms read before the error stay in the term map.
		assertNotNull(parser.getTermMap().get("HP:1"));
	}

	@Test
	public void redundantIsaNeedsAPathThroughAnotherParent(@TempDir Path dir) throws Exception {
		OBOParser parser = parse(dir, "[Term]\nid: HP:1\nname: Root\n\n"
				+ "[Term]\nid: HP:2\nname: A\nis_a: HP:1\n\n[Term]\nid: HP:3\nname: B\nis_a: HP:2\n\n"
				+ "[Term]\nid: HP:4\nname: C\nis_a: HP:3\nis_a: HP:1\n\n[Term]\nid: HP:5\nname: X\nis_a: HP:1\n\n"
				+ "[Term]\nid: HP:6\nname: E\nis_a: HP:2\nis_a: HP:5\nis_a: HP:9\n");
		// No format version or date is passed; the redundancy check needs only the terms.
		Ontology ontology = new Ontology(new TermContainer(parser.getTermMap(), null, null));
		// HP:4 is_a HP:1 directly and also through HP:3 and HP:2, so the direct link to HP:1 is
		// the redundant one returned.
		assertEquals("HP:1", ontology.findARedundantISARelation(ontology.getTerm("HP:4")).toString());
		// HP:6 reaches HP:1 through both HP:2 and HP:5, but neither parent lies above the other,
		// so no direct link is redundant.
		assertNull(ontology.findARedundantISARelation(ontology.getTerm("HP:6")));
		// HP:3 has a single parent, so no other path can exist.
		assertNull(ontology.findARedundantISARelation(ontology.getTerm("HP:3")));
	}
}
