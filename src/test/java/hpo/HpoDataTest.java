/*
 * Builds temporary data files, points the static file settings of HPOutils and DiseaseGeneMapper
 * at them, and checks what parseOntoAndAssociation loads: disease annotations, organ terms,
 * disease genes and the gene-to-term map. Two smaller tests check that a DiseaseId reads back as
 * written and that OmimParser reads records, titles and full text.
 */
package hpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixrovo.go.Term;

import valrono.ToolRunner;

/**
 * The annotation table, the disease genes and the OMIM records that the tools read.
 */
public class HpoDataTest {

	private static Path write(Path dir, String name, String content) throws Exception {
		Path file = dir.resolve(name);
		Files.writeString(file, content);
		return file;
	}

	private static Term term(String id) {
		return HPOutils.hpo_2.getTerm(id);
	}

	@Test
	public void annotationsGenesAndOrganTerms(@TempDir Path dir) throws Exception {
		HPOutils.setOboFile(write(dir, "hp.obo", ToolRunner.resource("hp.obo")).toString());
		// Shared tail of every annotation row, so that each row's first five columns (DB, ID,
		// name, qualifier, HPO ID) are the only ones parseAnnotations reads.
		String row = "\tOMIM:1\tIEA\t\t\t\tO\t\t2013.01.01\tHPO\n";
		// OMIM:1 repeats HP:0000175 and has a NOT row; OMIM:3 has only a NOT row, so it gets an
		// entry with no annotations.
		HPOutils.setMim2termFile(write(dir, "annotation.tab", "OMIM\t1\tONE\t\tHP:0000175" + row
				+ "OMIM\t1\tONE\t\tHP:0000175" + row + "OMIM\t1\tONE\t\tHP:0000006" + row
				+ "OMIM\t1\tONE\tNOT\tHP:0001250" + row + "OMIM\t2\tTWO\tNOT\tHP:0000347" + row
				+ "OMIM\t2\tTWO\t\tHP:0010443" + row + "OMIM\t3\tTHREE\tNOT\tHP:0000347" + row).toString());
		HPOutils.setBioDataPath(dir.toString());
		write(dir, "Homo_sapiens.gene_info", ToolRunner.resource("Homo_sapiens.gene_info"));
		// The header, the "-" gene and the "gene" type row of MIM 4 are skipped, so OMIM:4 gets no
		// genes.
		write(dir, "mim2gene_medgen", "#MIM number\tGeneID\ttype\n1\t6469\tphenotype\n1\t-\tphenotype\n"
				+ "2\t2261\tphenotype\n3\t7471\tphenotype\n4\t4487\tgene\n");
		// Only the disorder's own OrphaCode names it, not the gene's nested OrphaNumber; NOTAGENE
		// is not in gene_info and is dropped.
		write(dir, "en_product6.xml", "<JDBOR><DisorderList><Disorder id=\"9\"><OrphaCode>558</OrphaCode>"
				+ "<Gene><OrphaNumber>77</OrphaNumber><Symbol>FGFR2</Symbol></Gene><Gene><Symbol>NOTAGENE</Symbol></Gene>"
				+ "</Disorder></DisorderList></JDBOR>");
		DiseaseGeneMapper.setOrphanetPath(dir.toString());
		HPOutils.parseOntoAndAssociation();
		// Reset so that later parses in the same run do not read these files.
		DiseaseGeneMapper.setOrphanetPath(null);
		HPOutils.setBioDataPath(null);

		DiseaseEntry one = HPOutils.diseaseId2entry.get(new DiseaseId("OMIM:1"));
		assertEquals("ONE", one.getName());
		assertEquals(Arrays.asList(term("HP:0000175"), term("HP:0000175"), term("HP:0000006")), one.getAnnotations());
		// Repeats survive; HP:0000006 lies outside Phenotypic abnormality.
		assertEquals(Arrays.asList(term("HP:0000175"), term("HP:0000175")), one.getOrganAssociatedTerms());
		// HP:0010443 is not a term ID of its own, so it resolves through its alt_id to HP:0010442.
		assertEquals(Arrays.asList(term("HP:0010442")), HPOutils.diseaseId2entry.get(new DiseaseId("OMIM:2")).getAnnotations());
		assertTrue(HPOutils.diseaseId2entry.get(new DiseaseId("OMIM:3")).getAnnotations().isEmpty());
		assertTrue(HPOutils.isOrganAbnormalityTerm(term("HP:0000118")));
		assertTrue(!HPOutils.isOrganAbnormalityTerm(term("HP:0000006")));

		DiseaseGeneMapper mapper = HPOutils.diseaseGeneMapper;
		assertEquals("SHH", mapper.entrez2symbol.get(6469));
		assertEquals(new HashSet<Integer>(Arrays.asList(6469)), mapper.getEntrezFromDisease(new DiseaseId("OMIM:1")));
		assertNull(mapper.getEntrezFromDisease(new DiseaseId("OMIM:4")));
		assertEquals(new HashSet<Integer>(Arrays.asList(2263)), mapper.getEntrezFromDisease(new DiseaseId("ORPHANET:558")));
		// OMIM:1, OMIM:2, OMIM:3 and ORPHANET:558.
		assertEquals(4, mapper.diseaseId2entrezIds.size());
		// OMIM:3 has no annotation, so its gene has no terms.
		assertEquals(new HashSet<Term>(Arrays.asList(term("HP:0000175"), term("HP:0000006"))), HPOutils.entrezId2terms.get(6469));
		// ORPHANET:558 has no row in the annotation table either, so its gene is left out too.
		assertEquals(new HashSet<Integer>(Arrays.asList(6469, 2261)), HPOutils.entrezId2terms.keySet());
	}

	@Test
	public void diseaseIdsReadBackAsWritten() {
		DiseaseId doid = new DiseaseId("DO:DOID:4");
		assertEquals(DiseaseId.DiseaseDatabase.DO, doid.getDiseaseDb());
		assertEquals("DOID:4", doid.getDiseaseIdInDb());
		assertEquals(new DiseaseId(DiseaseId.DiseaseDatabase.DO, "DOID:4"), doid);
		assertEquals("DO:DOID:4", doid.toString());
	}

	@Test
	public void omimRecordsAndTitles(@TempDir Path dir) throws Exception {
		// Reading stops at *THEEND*, so record 999999 is never read; the RF field is ignored.
		String omim = write(dir, "omim.txt", "*RECORD*\n*FIELD* NO\n101600\n*FIELD* TI\n#101600 PFEIFFER\nSYNDROME;;\n"
				+ "ACS5;;\n*FIELD* TX\n\nDESCRIPTION\nText; more.\n*FIELD* RF\n1. A ref.\n"
				+ "*RECORD*\n*FIELD* NO\n100050\n*FIELD* TI\n100050 AARSKOG SYNDROME\n"
				+ "*RECORD*\n*FIELD* NO\n100070\n*FIELD* TI\n^100070 MOVED TO 100050\n*THEEND*\n"
				+ "*RECORD*\n*FIELD* NO\n999999\n").toString();
		ArrayList<OmimEntry> entries = OmimParser.parseOmim(omim, true);
		assertEquals(3, entries.size());
		assertEquals(101600, entries.get(0).getOmimNumber());
		assertEquals("PFEIFFER SYNDROME", entries.get(0).getTitle());
		// The TX field keeps its leading blank line, and its ";" is plain text.
		assertEquals("\nDESCRIPTION\nText; more.", entries.get(0).getFullText());
		assertEquals("AARSKOG SYNDROME", entries.get(1).getTitle());
		assertEquals("MOVED TO 100050", entries.get(2).getTitle());
		assertNull(OmimParser.parseOmim(omim, false).get(0).getFullText());
	}
}
