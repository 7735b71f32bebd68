package hpo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import ixrovo.go.OBOParser;
import ixrovo.go.OBOParserException;
import ixrovo.go.Ontology;
import ixrovo.go.Term;
import ixrovo.go.TermContainer;

import sonumina.math.graph.SlimDirectedGraphView;

/**
 * The HPO, its disease annotations and, when a bio data path is set, the genes of the diseases,
 * read from the files set beforehand. A file that cannot be read ends the run.
 */
public class HPOutils {

	private static String oboFile;
	private static String mim2termFile;
	private static String bioDataPath;
	private static OBOParser oboParser;

	public static Ontology hpo_2;
	/** The terms at and below Phenotypic abnormality (HP:0000118). */
	public static Ontology organAbnormalitySubgraph;
	public static SlimDirectedGraphView<Term> organAbnormalitySubgraphSlim;
	public static HashMap<DiseaseId, DiseaseEntry> diseaseId2entry;
	public static DiseaseGeneMapper diseaseGeneMapper;
	/** Each gene to the terms of the annotated diseases that it is mapped to. */
	public static HashMap<Integer, HashSet<Term>> entrezId2terms;

	public static void setOboFile(String file) {
		oboFile = file;
	}

	public static void setMim2termFile(String file) {
		mim2termFile = file;
	}

	public static void setBioDataPath(String path) {
		bioDataPath = path;
	}

	public static void parseOntology() {
		oboParser = new OBOParser(oboFile);
		try {
			System.out.println(oboParser.doParse());
		} catch (IOException | OBOParserException e) {
			throw new RuntimeException(e);
		}
		hpo_2 = new Ontology(new TermContainer(oboParser.getTermMap(), oboParser.getFormatVersion(), oboParser.getDate()));
	}

	public static void parseOntoAndAssociation() {
		parseOntology();
		HashMap<String, Term> organTerms = new HashMap<String, Term>();
		for (Term t : hpo_2.getSlimGraphView().getDescendants(hpo_2.getTerm("HP:0000118"))) {
			organTerms.put(t.getIDAsString(), t);
		}
		organAbnormalitySubgraph = new Ontology(new TermContainer(organTerms, oboParser.getFormatVersion(), oboParser.getDate()));
		organAbnormalitySubgraphSlim = organAbnormalitySubgraph.getSlimGraphView();
		try {
			parseAnnotations();
			if (bioDataPath != null) {
				diseaseGeneMapper = new DiseaseGeneMapper(bioDataPath);
				mapGenesToTerms();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the annotation table: DB, DB_Object_ID, DB_Name, Qualifier, HPO ID, ... A NOT row, or
	 * one whose term the ontology does not know, adds the disease but no annotation.
	 */
	private static void parseAnnotations() throws IOException {
		diseaseId2entry = new HashMap<DiseaseId, DiseaseEntry>();
		BufferedReader in = new BufferedReader(new FileReader(mim2termFile));
		String line = null;
		while ((line = in.readLine()) != null) {
			String[] split = line.split("\t");
			DiseaseId diseaseId = new DiseaseId(DiseaseId.DiseaseDatabase.valueOf(split[0]), split[1]);
			DiseaseEntry entry = diseaseId2entry.get(diseaseId);
			if (entry == null) {
				entry = new DiseaseEntry(diseaseId);
				entry.setName(split[2]);
				diseaseId2entry.put(diseaseId, entry);
			}
			Term t = hpo_2.getTermIncludingAlternatives(split[4]);
			if (!split[3].equals("NOT") && t != null) {
				entry.getAnnotations().add(t);
			}
		}
		in.close();
	}

	private static void mapGenesToTerms() {
		entrezId2terms = new HashMap<Integer, HashSet<Term>>();
		for (DiseaseId diseaseId : diseaseGeneMapper.diseaseId2entrezIds.keySet()) {
			DiseaseEntry entry = diseaseId2entry.get(diseaseId);
			if (entry == null || entry.getAnnotations().isEmpty()) {
				continue;
			}
			for (int entrez : diseaseGeneMapper.diseaseId2entrezIds.get(diseaseId)) {
				if (!entrezId2terms.containsKey(entrez)) {
					entrezId2terms.put(entrez, new HashSet<Term>());
				}
				entrezId2terms.get(entrez).addAll(entry.getAnnotations());
			}
		}
	}

	public static boolean isOrganAbnormalityTerm(Term t) {
		return organAbnormalitySubgraph.getTerm(t.getIDAsString()) != null;
	}
}
