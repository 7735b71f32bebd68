/*
 * Builds a combined candidate gene list keyed by human Entrez ID from four sources and writes it
 * as a tab-separated file. main must call getHPO first, because getInterestingHPOTerms and
 * addInterestingGenesViaHPO read the static state it loads into HPOutils. Each add step looks up
 * or creates a LimbGene for the ID and appends one LimbGeneEvidence, so a gene found by several
 * sources or diseases carries several evidences. The mouse step first fills
 * mouseSymbol2humanEntrez through parseOrthologyData to map mouse symbols to human IDs. The output
 * lists the genes with the most evidences first.
 */
package valrono.genelists;

import hpo.DiseaseEntry;
import hpo.HPOutils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import ixrovo.go.Term;

public class SetupCranifacialGenes {
	
	private static String omimontologyPath = "/Users/jdoe/Documents/workspace/omimontology_uptodate/";
	private static String ncbidataPath = "/Users/jdoe/Data/biodata/NCBI/";

	private static HashMap<Integer, HashSet<String>> interestingGene2omims;
	/**
	 * Maps an uppercased symbol to its Entrez ID; getHPO builds it as the inverse of the mapper's
	 * entrez2symbol.
	 */
	private static HashMap<String, Integer> symbol2entrez;
	/**
	 * Maps an uppercased mouse symbol to a human Entrez ID; parseOrthologyData fills it and only
	 * addMouseCranioGenes reads it.
	 */
	private static HashMap<String, Integer> mouseSymbol2humanEntrez = new HashMap<String, Integer>();

	/**
	 * Source label put on every evidence from the HPO disease step.
	 */
	public static final String omimHPOSource = "Omim/HPO";
	
	public static void main(String[] args) throws IOException {
		
		// we collect genes annotated to certain omim terms or ...
		HashMap<Integer, LimbGene> entrez2limbGenes = new HashMap<Integer, LimbGene>();
		
		// set up ontologies and mapping file I need
		getHPO();
		
		HashSet<Term> interestingTerms = getInterestingHPOTerms();

		// first, add omim/hpo genes from HPO
		addInterestingGenesViaHPO(interestingTerms, entrez2limbGenes);
		
		// add genes from WNT pathway
		addWntGenes(entrez2limbGenes);
		
		// add genes from FGF/FGFR pathway
		addFgfGenes(entrez2limbGenes);
		
		addMouseCranioGenes(entrez2limbGenes);
		
		// write all gene to a file: gene/evidence type/evidence text
		BufferedWriter out = new BufferedWriter(new FileWriter("/Users/jdoe/Documents/projects/cranio/allData.txt"));
		// This header and the row layout below are what the old-list parser in
		// GetLimbGenesWithUberpheno expects: it skips the header and treats an empty first column
		// as a continuation row.
		out.write("Gene\tEvidence Type\tEvidence Text\n");
		ArrayList<LimbGene> limbGenes = new ArrayList<LimbGene>(entrez2limbGenes.values());
		// Sorted by evidence count, descending: a gene with 3 evidences comes before one with 1.
		// Collections.sort is stable, so ties keep the map's iteration order.
		Collections.sort(limbGenes, new Comparator<LimbGene>() {
			@Override
			public int compare(LimbGene o1, LimbGene o2) {
				// descending order
				return o2.evidences.size()-o1.evidences.size();
			}
		});
		for(LimbGene limbGene: limbGenes) {
			for(int i=0;i<limbGene.evidences.size();i++) {
				// Only a gene's first row names it as "SYMBOL (ID)"; its later rows start with an
				// empty column.
				if(i==0) {
					out.write(limbGene.symbol+" ("+limbGene.entrezId+")"+"\t");
				} else {
					out.write("\t");
				}
				LimbGeneEvidence evidence = limbGene.evidences.get(i);
				out.write(evidence.source+"\t"+evidence.comments+"\n");
			}
		}
		out.close();
		
	}
	
	/**
	 * Maps the mouse genes in the CSV to human genes by symbol and adds one MGI evidence to each;
	 * column 0 is the quoted mouse symbol and column 1 the mouse Entrez ID.
	 */
	private static void addMouseCranioGenes(
			HashMap<Integer, LimbGene> entrez2limbGenes) {
		
		parseOrthologyData();
		
		// Deduplication is by mouse Entrez ID, so two mouse genes that map to one human gene add
		// two evidences.
		HashSet<Integer> processEntrezIds = new HashSet<Integer>();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Documents/projects/cranio/preliminary-mouse-cranio.csv"));
			String line = null;
			
			// skip header
			in.readLine();
			while ((line = in.readLine()) != null) {
			
				String[] lineElements = line.split(";", -1);
				
				// The limit -1 keeps trailing empty fields, so a line with nothing after the first
				// ';' has an empty element 1.
				if(lineElements[1].equals("")) continue; // go to next line if we have don't have an entrez value
				
				int mouseentrez = Integer.parseInt(lineElements[1]);

				// each mouse gene is only processed once
				if(processEntrezIds.contains(mouseentrez)) continue;
				processEntrezIds.add(mouseentrez);
				
				System.out.println("\nline: "+line);
				
				// Quotes are stripped and the case is raised to match the uppercased map keys,
				// e.g. a quoted Abc becomes ABC.
				String mouseSymbol = lineElements[0].replaceAll("\"", "");
				mouseSymbol = mouseSymbol.toUpperCase();
				
				// Mouse genes without an orthology entry are reported and skipped.
				if(!mouseSymbol2humanEntrez.containsKey(mouseSymbol)) {
					System.out.println("no human gene for mouse symbol: "+mouseSymbol);
					continue;
				}
				int hsEntrez = mouseSymbol2humanEntrez.get(mouseSymbol);
				
				String evidenceText = "Mouse Cranio Gene";
				
				LimbGene gene = null;
				if(entrez2limbGenes.containsKey(hsEntrez)) {
					gene = entrez2limbGenes.get(hsEntrez);
					System.out.println("got gene from existing ones");
				} else {
					gene = new LimbGene();
					gene.entrezId = ""+hsEntrez;
					gene.symbol = mouseSymbol.toUpperCase();
					System.out.println("set up a new gene");
				}
				
				LimbGeneEvidence evidence = new LimbGeneEvidence();
				evidence.source = "MGI";
				
				// comments starts as an empty string, so this gives "MGI:Mouse Cranio Gene".
				evidence.comments += "MGI:"+evidenceText;
				gene.evidences.add(evidence);
				
				entrez2limbGenes.put(hsEntrez,gene);
				
			}
				
			in.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		
		System.out.println("with mouse we have "+entrez2limbGenes.size());
		
	}

	/**
	 * After one header line, reads the Entrez ID from column 0, the symbol from column 1 and
	 * optional evidence text from column 3 of a semicolon-separated file.
	 */
	private static void addFgfGenes(HashMap<Integer, LimbGene> entrez2limbGenes) {
		try {
			BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Documents/projects/cranio/Ffg_plus.csv"));
			String line = null;
			
			// skip header
			in.readLine();
			while ((line = in.readLine()) != null) {
			
				String[] lineElements = line.split(";");
				
				String symbol = lineElements[1].toUpperCase();
				int entrez = Integer.parseInt(lineElements[0]);
				String evidenceText = "";
				// split without a limit drops trailing empty fields, so a missing or empty column
				// 3 leaves the text empty and the comment becomes just "Pathway:".
				if(lineElements.length>3) {
					evidenceText = lineElements[3];
				}

				LimbGene gene = null;
				if(entrez2limbGenes.containsKey(entrez)) {
					gene = entrez2limbGenes.get(entrez);
				} else {
					gene = new LimbGene();
					gene.entrezId = ""+entrez;
					gene.symbol = symbol;
				}
				
				LimbGeneEvidence evidence = new LimbGeneEvidence();
				evidence.source = "FGF pathway";
				evidence.comments += "Pathway:"+evidenceText;
				gene.evidences.add(evidence);
				
				entrez2limbGenes.put(entrez,gene);
				
			}
				
			in.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		
		System.out.println("with pathway FGF have "+entrez2limbGenes.size());

	}

	/**
	 * Column 0 holds the symbol and the ID separated by whitespace; column 3 holds the evidence
	 * text.
	 */
	private static void addWntGenes(HashMap<Integer, LimbGene> entrez2limbGenes) {
		
		try {
			BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Documents/projects/cranio/Wnt.csv"));
			String line = null;
			
			// skip header
			in.readLine();
			
			while ((line = in.readLine()) != null) {
			
				String[] lineElements = line.split(";");

				String symAndEntrez = lineElements[0];
				
				String[] split2 = symAndEntrez.split("\\s+");
				String symbol = split2[0];
				String entrezStr = split2[1];
				// Non-digits are removed, e.g. "(123)" becomes "123"; a token with no digits makes
				// parseInt throw.
				entrezStr = entrezStr.replaceAll("\\D", "");
				int entrez = Integer.parseInt(entrezStr);

				// Unlike the FGF reader there is no length check here: a line with fewer than four
				// fields, after trailing empty fields are dropped, throws.
				String evidenceText = lineElements[3];

				LimbGene gene = null;
				if(entrez2limbGenes.containsKey(entrez)) {
					gene = entrez2limbGenes.get(entrez);
				} else {
					gene = new LimbGene();
					gene.entrezId = ""+entrez;
					gene.symbol = symbol;
				}
				
				LimbGeneEvidence evidence = new LimbGeneEvidence();
				evidence.source = "WNT pathway";
				evidence.comments += evidenceText;
				gene.evidences.add(evidence);
				
				entrez2limbGenes.put(entrez,gene);
				
			}
				
			in.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}

		System.out.println("with WNT i have "+entrez2limbGenes.size());

	}

	private static HashSet<Term> getInterestingHPOTerms() {
		
		// interesting terms: all descendants of the head term in the organ abnormality subgraph,
		// without the head term itself
		
		HashSet<Term> interestingTerms = new HashSet<Term>();
		
		Term abnHead = HPOutils.organAbnormalitySubgraph.getTerm("HP:0000234");
		ArrayList<Term> interesting = HPOutils.organAbnormalitySubgraphSlim.getDescendants(abnHead);
		
		// remove parent (need to be careful to use the same term as calling the descendants)
		System.out.println("removed:"+interesting.remove(abnHead));
		// The printed boolean above tells whether the head term was in the list; remove drops only
		// its first occurrence.
		interestingTerms.addAll(interesting);
		
		System.out.println("finally i have "+interestingTerms.size()+" interesting terms");
		return interestingTerms;
	}

	/**
	 * Adds the genes of each disease whose organ-associated terms hit the interesting set at least
	 * twice, and a repeated term counts each time. Example: annotations A, B and C, with A and C
	 * interesting, give a count of 2, so each gene of that disease gets an evidence.
	 */
	private static void addInterestingGenesViaHPO(
			HashSet<Term> interestingTerms,
			HashMap<Integer, LimbGene> entrez2limbGenes) {
		
		// now, heavy lifting: add genes associated to omim diseases having at least 2 annotations to 
		// one of the interesting terms
		int numberOmim = 0;
		for(DiseaseEntry entry: HPOutils.diseaseId2entry.values()) {
			ArrayList<Term> annotations = entry.getOrganAssociatedTerms();
			int numberInterestingAnnotations = 0;
			for(Term t: annotations) {
				if(interestingTerms.contains(t)) {
					numberInterestingAnnotations++;
				}
			}
			if(numberInterestingAnnotations>=2) {
				numberOmim ++;
				
				// add to list
				HashSet<Integer> genesOfMim = HPOutils.diseaseGeneMapper.getEntrezFromDisease(entry.getDiseaseId());
				// Diseases without mapped genes are still counted but add nothing.
				if(genesOfMim != null) {
					for(int e: genesOfMim) {
						LimbGene gene = null;
						if(entrez2limbGenes.containsKey(e)) {
							gene = entrez2limbGenes.get(e);
						} else {
							gene = new LimbGene();
							gene.entrezId = ""+e;
							
							String symbol = HPOutils.diseaseGeneMapper.entrez2symbol.get(e);
							// Without a symbol, the ID fills the symbol field, e.g. "123
							// (entrezId)".
							if(symbol==null) {
								System.out.println("no symbol found for: "+e);
								gene.symbol = e+" (entrezId)";
							} else {
								gene.symbol = symbol;
							}
						}
						
						LimbGeneEvidence evidence = new LimbGeneEvidence();
						evidence.source = omimHPOSource;
						// A gene linked to several qualifying diseases gets one evidence per
						// disease.
						evidence.comments += "MIM:"+entry.getDiseaseId()+"/"+entry.getName();
						gene.evidences.add(evidence);
						
						entrez2limbGenes.put(e,gene);
					}
				}
			}
		}
		System.out.println("number omim entries: "+numberOmim);
		
		System.out.println("finally i have "+entrez2limbGenes.size());
		
	}

	/**
	 * The paths must be set before parseOntoAndAssociation runs; the static state it parses is
	 * what the HPO steps read.
	 */
	private static void getHPO() {
		
		String oboFile = omimontologyPath+"human-phenotype-ontology.obo";
		String mim2termFile = omimontologyPath+"phenotype_annotation.omim";
		
		HPOutils.setOboFile(oboFile);
		HPOutils.setMim2termFile(mim2termFile);
		HPOutils.setBioDataPath(ncbidataPath);
		HPOutils.parseOntoAndAssociation();
		
		symbol2entrez = new HashMap<String, Integer>();
		// If two IDs share a symbol after uppercasing, the one iterated last wins.
		for(int e: HPOutils.diseaseGeneMapper.entrez2symbol.keySet()) {
			symbol2entrez.put(HPOutils.diseaseGeneMapper.entrez2symbol.get(e).toUpperCase(), e);
		}
	}
	
	/**
	 * Lines are split on tabs; index 1 is parsed as the human Entrez ID and index 2 as the mouse
	 * symbol. A repeated mouse symbol keeps the last human ID, and a non-numeric ID throws
	 * NumberFormatException, which this method does not catch.
	 */
	private static void parseOrthologyData() {
		// column 1: human entrez id, column 2: mouse symbol
		File orthoFile = new File("/Users/jdoe/Data/MGIdata/HMD_HumanPhenotype.rpt");
		try {
			BufferedReader in = new BufferedReader(new FileReader(orthoFile));
			String line = null;
			while((line=in.readLine())!=null) {
				String[] lineElements = line.split("\t");
				int humanEntrez = Integer.parseInt(lineElements[1].trim());
				String mouseSymbol = lineElements[2].trim().toUpperCase();
				mouseSymbol2humanEntrez.put(mouseSymbol, humanEntrez);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}
}
