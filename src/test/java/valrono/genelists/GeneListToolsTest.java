/*
 * Runs the gene list tools in child JVMs after placing their inputs, then reads back the
 * allData.txt or the comparison lists they write. The first two tests share placeHpo, which puts
 * the bundled ontology, annotations and NCBI gene tables where the tools look for them. The third
 * test builds its ontologies inline. Every placed or read file is removed after each test by the
 * inherited cleanup.
 */
package valrono.genelists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

/**
 * The gene list tools, on input files placed at the paths that their sources name.
 */
public class GeneListToolsTest extends ToolRunner {

	/**
	 * Folder where both HPO-based tools read the ontology and the annotation table.
	 */
	private static final String omimontology = "/Users/jdoe/Documents/workspace/omimontology_uptodate";

	/**
	 * The NCBI folder differs between the two tools, so it is passed in; the annotation resource
	 * is placed under the .omim name.
	 */
	private void placeHpo(String ncbiFolder) throws Exception {
		place(omimontology + "/human-phenotype-ontology.obo", ToolRunner.resource("hp.obo"));
		place(omimontology + "/phenotype_annotation.omim", ToolRunner.resource("phenotype_annotation.tab"));
		placeResource(ncbiFolder, "mim2gene_medgen");
		placeResource(ncbiFolder, "Homo_sapiens.gene_info");
	}

	@Test
	public void limbGenesFromHpoPathwaysAndMouse() throws Exception {
		placeHpo("/Users/jdoe/Data/ncbidata");
		String folder = "/Users/jdoe/Documents/projects/partner-limb/";
		// Pathway rows include one with a trailing empty field, a symbol with no Entrez match, and
		// a lowercase symbol that appears uppercased in the output.
		place(folder + "pathwayGenes.csv", "Symbol;Pathway\nShh;Hedgehog signalling;\nNOGENE;x\nwnt1;Wnt signalling\n");
		// Mouse rows carry the Entrez ID in parentheses after the symbol; the extra empty fields
		// do not change the evidence text.
		place(folder + "mouseOrtho.csv", "Gene;Phenotype\nShh (6469);limb defects;;\nFgfr3 (2261);short limbs\n");

		String output = run(AddHPOGenesToPWandMouseLimbGenes.class);
		assertEquals(0, exitCode, output);
		// Only OMIM:100100 has two annotations below HP:0000924 that are not below HP:0003197
		// and not negated (one through an alt_id).
		assertTrue(output.contains("number omim entries: 1"), output);
		assertTrue(output.contains("no entrez found for: NOGENE"));
		String allData = read(folder + "allData.txt");
		// A gene's further evidence rows follow its first row with an empty gene column, in the
		// order HPO, pathways, mouse.
		assertTrue(allData.startsWith("Gene\tEvidence Type\tEvidence Text\n"
				+ "SHH (6469)\tOmim/HPO\tMIM:OMIM:100100/LIMB SYNDROME\n"
				+ "\tPathways\tPathway:Hedgehog signalling\n"
				+ "\tMPO\tMouse Ortho:limb defects\n"), allData);
		assertTrue(allData.contains("WNT1 (7471)\tPathways\tPathway:Wnt signalling\n"));
		assertTrue(allData.contains("FGFR3 (2261)\tMPO\tMouse Ortho:short limbs\n"));
		// The header, three SHH rows, WNT1 and FGFR3 give six lines.
		assertEquals(6, allData.split("\n").length);
	}

	@Test
	public void craniofacialGenesFromHpoPathwaysAndMouse() throws Exception {
		placeHpo("/Users/jdoe/Data/biodata/NCBI");
		String folder = "/Users/jdoe/Documents/projects/cranio/";
		place(folder + "Wnt.csv", "Gene;a;b;Evidence\nWNT1 (7471);x;y;Wnt target\n");
		// This table puts Entrez before the symbol, and the FGFR2 row lacks its evidence field,
		// which leaves 'Pathway:' empty.
		place(folder + "Ffg_plus.csv", "Entrez;Symbol;a;Evidence\n2261;fgfr3;x;FGF receptor\n2263;fgfr2;x\n");
		// Quotes around mouse symbols are stripped; the repeated Msx1 row, Foo without an Entrez
		// ID, and Bar add no lines.
		place(folder + "preliminary-mouse-cranio.csv",
				"Symbol;Entrez\n\"Msx1\";17701\n\"Foo\";\n\"Msx1\";17701\n\"Bar\";12345\n");
		// The MGI report links mouse Msx1 to human MSX1 with Entrez ID 4487.
		place("/Users/jdoe/Data/MGIdata/HMD_HumanPhenotype.rpt", "MSX1\t4487\tMsx1\tMGI:97168\tMP:0005382\n");

		String output = run(SetupCranifacialGenes.class);
		assertEquals(0, exitCode, output);
		assertTrue(output.contains("no human gene for mouse symbol: BAR"));
		String allData = read(folder + "allData.txt");
		assertTrue(allData.startsWith("Gene\tEvidence Type\tEvidence Text\n"
				+ "MSX1 (4487)\tOmim/HPO\tMIM:OMIM:200200/PIERRE ROBIN\n"
				+ "\tMGI\tMGI:Mouse Cranio Gene\n"), allData);
		assertTrue(allData.contains("WNT1 (7471)\tWNT pathway\tWnt target\n"));
		assertTrue(allData.contains("FGFR3 (2261)\tFGF pathway\tPathway:FGF receptor\n"));
		assertTrue(allData.contains("FGFR2 (2263)\tFGF pathway\tPathway:\n"));
		// Header, two MSX1 rows, WNT1, FGFR3 and FGFR2 give six lines.
		assertEquals(6, allData.split("\n").length);
	}

	@Test
	public void uberphenoLimbGenesComparedWithEarlierList() throws Exception {
		String input = "/Users/jdoe/Dropbox/genelists/limbgenes/input/";
		// The earlier list holds two genes, SHH and TBX5, with the MPO row continuing SHH.
		place(input + "allData.txt", "Gene\tEvidence Type\tEvidence Text\n"
				+ "SHH (6469)\tOmim/HPO\tMIM:OMIM:100100/LIMB SYNDROME\n\tMPO\tMouse Ortho:x\n"
				+ "TBX5 (6910)\tPathways\tPathway:y\n");
		place(input + "hp.obo", ToolRunner.resource("hp.obo"));
		place(input + "MPheno_OBO.ontology", "format-version: 1.2\n\n"
				+ "[Term]\nid: MP:0002115\nname: abnormal skeleton extremities\n\n"
				+ "[Term]\nid: MP:0000550\nname: abnormal forelimb morphology\nis_a: MP:0002115\n");
		// Human, mouse and zebrafish terms sit under one limb bone term, while Cleft palate stands
		// outside it.
		place(input + "crossSpeciesPheno.obo", "format-version: 1.2\n\n"
				+ "[Term]\nid: HP:0002813\nname: Abnormality of limb bone morphology\n\n"
				+ "[Term]\nid: HP:0001156\nname: Brachydactyly\nis_a: HP:0002813\n\n"
				+ "[Term]\nid: MP:0000551\nname: absent forelimb\nis_a: HP:0002813\n\n"
				+ "[Term]\nid: ZP:0000001\nname: fin absent\nis_a: HP:0002813\n\n"
				+ "[Term]\nid: HP:0000175\nname: Cleft palate\n");
		// Rows give Entrez ID, symbol, term with ID, and source. ABC's term is outside the limb
		// branch, and the last line does not have this shape.
		place(input + "HSgenes_crossSpeciesPhenoAnnotation.txt",
				"6469;SHH;Some disease (HP:0001156);SHH (OMIM)\n"
				+ "2261;FGFR3;absent forelimb (MP:0000551);Fgfr3 (MGI:95524/MP:0000551)\n"
				+ "2261;FGFR3;fin absent (ZP:0000001);fgfr3 (ZEBRAFISH:1/ZP:0000001)\n"
				+ "1234;ABC;Cleft palate (HP:0000175);ABC (OMIM)\n"
				+ "a line of another shape\n");

		String output = run(GetLimbGenesWithUberpheno.class);
		assertEquals(0, exitCode, output);
		assertTrue(output.contains("old list contained 2 genes"));
		String folder = "/Users/jdoe/Dropbox/genelists/limbgenes/";
		// SHH is on both lists; human evidence is tagged HUMAN and named by the ontology term
		// rather than the disease text.
		assertEquals("SHH\t6469\tBrachydactyly\tHP:0001156\tSHH (OMIM)\tHUMAN\n", read(folder + "both_old_and_new.txt"));
		// TBX5 is only on the earlier list and keeps its old evidence with empty term columns.
		assertEquals("TBX5\t6910\t\t\tPathway:y\tPathways\n", read(folder + "only_old.txt"));
		String twoEvidences = "FGFR3\t2261\tabsent forelimb\tMP:0000551\tMGI:95524/Fgfr3\tMOUSE\n"
				+ "FGFR3\t2261\tfin absent\tZP:0000001\tZEBRAFISH:1/fgfr3\tZEBRAFISH\n";
		// FGFR3 has two evidences, mouse and zebrafish, each with the source ID moved before the
		// symbol.
		assertEquals(twoEvidences, read(folder + "only_new_min2.txt"));
		assertEquals(twoEvidences, read(folder + "new.txt"));
		// The file is empty, since ABC's only term lies outside the limb branch.
		assertEquals("", read(folder + "only_new_min1.txt"));
	}
}
