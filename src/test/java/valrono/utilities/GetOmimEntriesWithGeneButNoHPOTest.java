/*
 * Tests GetOmimEntriesWithGeneButNoHPO end to end. It places bundled resources and small
 * handwritten input files under absolute paths and creates the output folder. It then runs the
 * tool with no arguments. Afterwards it checks the printed summary counts, the per-entry
 * annotation files and the gene list written to that folder.
 */
package valrono.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

public class GetOmimEntriesWithGeneButNoHPOTest extends ToolRunner {

	@Test
	public void unannotatedPhenotypeEntriesWithGenes() throws Exception {
		String other = "/Users/jdoe/Downloads/other/";
		placeResource("/Users/jdoe/Downloads", "hp.obo");
		placeResource(other, "phenotype_annotation.tab");
		placeResource(other, "mim2gene_medgen");
		placeResource(other, "Homo_sapiens.gene_info");
		// Minimal XML with one disorder associated with the gene symbol FGFR3.
		place(other + "en_product6.xml", "<JDBOR><DisorderList><Disorder id=\"1\"><OrphaNumber>558</OrphaNumber>"
				+ "<DisorderGeneAssociationList><DisorderGeneAssociation><Gene id=\"2\"><OrphaNumber>1</OrphaNumber>"
				+ "<Symbol>FGFR3</Symbol></Gene></DisorderGeneAssociation></DisorderGeneAssociationList>"
				+ "</Disorder></DisorderList></JDBOR>\n");
		// Two records, 300100 titled with '#' and 300300 with '%', both listed as phenotype
		// entries in mim2gene.txt below.
		place(other + "omim.txt", "*RECORD*\n*FIELD* NO\n300100\n*FIELD* TI\n#300100 DISEASE A\n"
				+ "*RECORD*\n*FIELD* NO\n300300\n*FIELD* TI\n%300300 DISEASE B\n*THEEND*\n");
		// Entry 300200 has type gene rather than phenotype, so it must get no output file and no
		// gene-list line.
		place(other + "mim2gene.txt", "# Mim Number\tType\tGene IDs\tApproved Gene Symbols\n"
				+ "300100\tphenotype\t2261\tFGFR3\n300200\tgene\t7471\tWNT1\n300300\tphenotype\t6469\tSHH\n");
		String out = "/Users/jdoe/Dropbox/annotupdate/entrieswithgenes/re-run2013-08-15/";
		// The output directory is created before the run so that the tool can write its files
		// there.
		folder(out);

		String output = run(GetOmimEntriesWithGeneButNoHPO.class);
		assertEquals(0, exitCode, output);
		// OMIM:100100, 100200, 100300 and 200200 are annotated; 300200 is no phenotype entry.
		assertTrue(output.contains("diseases 7\ndiseasesWithHPO 4\ndiseasesWithoutHPO 2\n"
				+ "diseasesWithHPOAndGene 4\ndiseasesWithoutHPOAndGene 2\n"), output);
		// The line after the first must be a single row pairing DISEASE A with HP:0000001 (All),
		// with IEA evidence.
		assertEquals("OMIM:300100\tDISEASE A\t\t\t\t\tHP:0000001\tAll\t\t\tIEA\tIEA\t\t\t\t\t\t\tOMIM:300100\tHPO:jdoe\t12.01.2013",
				read(out + "OMIM-300100.tab").split("\n")[1]);
		assertTrue(read(out + "OMIM-300300.tab").contains("OMIM:300300\tDISEASE B\t"));
		String geneList = read(out + "geneList.txt");
		assertTrue(geneList.contains("FGFR3 (2261)\t[DISEASE A]\n"));
		assertTrue(geneList.contains("SHH (6469)\t[DISEASE B]\n"));
		// Only two lines are allowed, so WNT1 from the gene entry must be absent.
		assertEquals(2, geneList.split("\n").length);
	}
}
