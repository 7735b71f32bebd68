package hpo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The genes of diseases, from NCBI's mim2gene_medgen and Homo_sapiens.gene_info in the bio data
 * folder and, when an Orphanet folder is set, Orphanet's en_product6.xml.
 */
public class DiseaseGeneMapper {

	private static String orphanetPath;

	public HashMap<Integer, String> entrez2symbol = new HashMap<Integer, String>();
	public HashMap<DiseaseId, HashSet<Integer>> diseaseId2entrezIds = new HashMap<DiseaseId, HashSet<Integer>>();

	/**
	 * Makes every later mapper read the Orphanet disorders of en_product6.xml in this folder too.
	 */
	public static void setOrphanetPath(String folder) {
		orphanetPath = folder;
	}

	DiseaseGeneMapper(String bioDataPath) throws IOException {
		HashMap<String, Integer> symbol2entrez = new HashMap<String, Integer>();
		// Homo_sapiens.gene_info: tax_id, GeneID, Symbol, ...
		BufferedReader in = new BufferedReader(new FileReader(new File(bioDataPath, "Homo_sapiens.gene_info")));
		String line = null;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("#")) {
				continue;
			}
			String[] split = line.split("\t");
			int entrez = Integer.parseInt(split[1]);
			entrez2symbol.put(entrez, split[2]);
			symbol2entrez.put(split[2], entrez);
		}
		in.close();

		// mim2gene_medgen: MIM number, GeneID, type, ...; a phenotype row names the gene of a disease.
		in = new BufferedReader(new FileReader(new File(bioDataPath, "mim2gene_medgen")));
		while ((line = in.readLine()) != null) {
			String[] split = line.split("\t");
			if (line.startsWith("#") || !split[2].equals("phenotype") || split[1].equals("-")) {
				continue;
			}
			addGene(new DiseaseId(DiseaseId.DiseaseDatabase.OMIM, split[0]), Integer.parseInt(split[1]));
		}
		in.close();

		if (orphanetPath != null) {
			parseOrphanet(symbol2entrez);
		}
	}

	/**
	 * Maps each Disorder's OrphaNumber (or OrphaCode) to the genes of its associations whose
	 * symbol gene_info knows.
	 */
	private void parseOrphanet(HashMap<String, Integer> symbol2entrez) throws IOException {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(orphanetPath, "en_product6.xml"));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		NodeList disorders = document.getElementsByTagName("Disorder");
		for (int i = 0; i < disorders.getLength(); i++) {
			Element disorder = (Element) disorders.item(i);
			String orphaNumber = null;
			// A gene has an OrphaNumber of its own, so only the disorder's own child counts.
			for (Node n = disorder.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeName().equals("OrphaNumber") || n.getNodeName().equals("OrphaCode")) {
					orphaNumber = n.getTextContent().trim();
				}
			}
			NodeList symbols = disorder.getElementsByTagName("Symbol");
			for (int j = 0; j < symbols.getLength(); j++) {
				Integer entrez = symbol2entrez.get(symbols.item(j).getTextContent().trim());
				if (entrez != null) {
					addGene(new DiseaseId(DiseaseId.DiseaseDatabase.ORPHANET, orphaNumber), entrez);
				}
			}
		}
	}

	private void addGene(DiseaseId diseaseId, int entrez) {
		if (!diseaseId2entrezIds.containsKey(diseaseId)) {
			diseaseId2entrezIds.put(diseaseId, new HashSet<Integer>());
		}
		diseaseId2entrezIds.get(diseaseId).add(entrez);
	}

	/**
	 * The Entrez IDs of the genes of this disease, or null when it has none.
	 */
	public HashSet<Integer> getEntrezFromDisease(DiseaseId diseaseId) {
		return diseaseId2entrezIds.get(diseaseId);
	}
}
