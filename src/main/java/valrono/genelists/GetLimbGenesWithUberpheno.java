/*
 * Compares an earlier gene list with the human genes whose cross-species phenotype annotations
 * fall under a chosen set of terms, and sorts every gene into output files. main first reads the
 * earlier list. It then collects terms: the descendants of one HPO term and one MP term from their
 * own ontologies, plus the ZP- and MP-derived descendants of that HPO term inside the
 * cross-species ontology. Next it reads the annotation file, keeps the lines whose term is in that
 * set, and builds one LimbGene per Entrez ID with one LimbGeneEvidence per line. Finally it splits
 * the union of IDs into old-only, new-only and shared files through writeGene.
 */
package valrono.genelists;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrovo.go.OBOParser;
import ixrovo.go.OBOParserException;
import ixrovo.go.Ontology;
import ixrovo.go.Term;
import ixrovo.go.TermContainer;

import sonumina.math.graph.SlimDirectedGraphView;

public class GetLimbGenesWithUberpheno {
	
	public static void main(String[] args) {
		
		// An instance is needed only because getOntology is an instance method; the other helpers
		// are static.
		GetLimbGenesWithUberpheno service = new GetLimbGenesWithUberpheno();
		
		// trying to find limb associations (first level) in uberphenotype
		// compare the known genes of the previous list against the cross species annotations
		
		HashMap<String, LimbGene> oldList = getGeneIdsOnPreviousList("/Users/jdoe/Dropbox/genelists/limbgenes/input/allData.txt");
		
		// Keys are Entrez IDs kept as text, so the later matching against the new list compares
		// strings, not numbers.
		System.out.println("old list contained "+ oldList.keySet().size() + " genes");
		
		// get the limb terms, starting from the mouse and human terms
		HashSet<Term> limbTerms = new HashSet<Term>();
		
		Ontology hpo         = service.getOntology("/Users/jdoe/Dropbox/genelists/limbgenes/input/hp.obo");
		SlimDirectedGraphView<Term> hposlim = hpo.getSlimGraphView();
		Term tnhpo			 = hpo.getTerm("HP:0002813");
		// The set merges Term objects from separate ontologies, so the later membership test
		// depends on Term's equals and hashCode.
		limbTerms.addAll(hposlim.getDescendants(tnhpo));
		
		Ontology mpo         = service.getOntology("/Users/jdoe/Dropbox/genelists/limbgenes/input/MPheno_OBO.ontology");
		SlimDirectedGraphView<Term> mposlim = mpo.getSlimGraphView();
	
		Term tnmpo			 = mpo.getTerm("MP:0002115");
		limbTerms.addAll(mposlim.getDescendants(tnmpo));
		
		// additionally, grab the limb generated terms from the uberpheno ontology!!!
		// to do this, get the descendants of hpo limb term from the uberpheno ontology
		Ontology uberpheno = service.getOntology("/Users/jdoe/Dropbox/genelists/limbgenes/input/crossSpeciesPheno.obo");
		SlimDirectedGraphView<Term> uslim = uberpheno.getSlimGraphView();
		// The same HPO ID is looked up again in the cross-species ontology, because annotations
		// are checked against that ontology's Term objects.
		Term tupheno = uberpheno.getTerm("HP:0002813");
		ArrayList<Term> descUpheno = uslim.getDescendants(tupheno);
		// only keep the descendant terms coming from ZP or MP
		for(Term limbTerm: descUpheno) {
			// Filtering is on the term's string form: a descendant is kept only if it contains
			// "(ZP:" or "(MP:", and the other descendants found here are dropped.
			if(limbTerm.toString().contains("(ZP:") || limbTerm.toString().contains("(MP:")) {
				limbTerms.add(limbTerm);
			}
		}
		
		// print term names
		for(Term t: limbTerms) {
			System.out.println(" - "+t);
		}
		
		// now get the annotations from the new list
		HashMap<String, LimbGene> newList = new HashMap<String, LimbGene>();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Dropbox/genelists/limbgenes/input/HSgenes_crossSpeciesPhenoAnnotation.txt"));
		
			String line = null;
			
			// Example: "123;ABC;Foo syndrome (XP:1);Abc (G:9/XP:2)" gives group 1 "123", group 2
			// "ABC" (lazy, up to the first ';'), group 3 "Foo syndrome ", group 4 "XP:1" and group
			// 5 "Abc (G:9/XP:2)"; group 3 is greedy, so the term is the last parenthesised part
			// that is followed by ';' and more text.
			Pattern p 				= Pattern.compile("^(\\d+);(.+?);(.+)\\((.+)?\\);(.+)$");
			// Applied to group 5: "Abc (G:9/XP:2)" yields symbol "Abc", ID "G:9" and term "XP:2";
			// text without a trailing "(x/y)" falls to the human branch.
			Pattern evidencePattern = Pattern.compile("(.+) \\((.+)/(.+)\\)$");

			// <entrez>;<entrezsym>;<disease>(<termid>);<evidence>
			while((line=in.readLine())!=null) {
				
				Matcher m = p.matcher(line);
				
				// Lines that do not match the pattern are skipped silently.
				if (m.find()) {
					
					if(m.groupCount()!=5) {
						throw new RuntimeException("error parsing line: "+line);
					}
					
					String hsGeneId 		= m.group(1);
					String hsGeneSymbol 	= m.group(2);
					String disease 			= m.group(3);
					String termId 			= m.group(4);
					String evidence			= m.group(5);
					
					// A term ID missing from the cross-species ontology stops the whole run
					// instead of skipping the line.
					Term annot_upheno = uberpheno.getTerm(termId);
					if(annot_upheno==null) {
						throw new RuntimeException("error in line "+line);
					}

					if(limbTerms.contains(annot_upheno)) {
						
						LimbGene newGene;
						// Several lines for one gene accumulate on one LimbGene; the ID and symbol
						// are simply set again each time.
						if(newList.containsKey(hsGeneId)) {
							newGene = newList.get(hsGeneId);
						} else {
							newGene = new LimbGene();
						}
						newGene.entrezId = hsGeneId;
						newGene.symbol   = hsGeneSymbol;
						
						LimbGeneEvidence ev = new LimbGeneEvidence();
						Matcher matcher = evidencePattern.matcher(evidence);
						if(matcher.find()) {
							String geneSym = matcher.group(1);
							String geneId = matcher.group(2);
							String mpterm = matcher.group(3);
							// Stored as ID then symbol, e.g. "G:9/Abc".
							ev.comments = geneId+"/"+geneSym;
							
							// If neither marker occurs, source stays null; if both occur,
							// ZEBRAFISH wins because it is checked second.
							if(evidence.contains("MGI:")) ev.source = "MOUSE";
							if(evidence.contains("ZEBRAF")) ev.source = "ZEBRAFISH";
						} else {
							ev.comments = evidence;
							// Without an "(x/y)" suffix, the evidence text itself is taken as the
							// human annotation.
							ev.source = "HUMAN";
						}
						
						ev.annotatedTermId = annot_upheno.getIDAsString();
						ev.annotatedTermName = annot_upheno.getName();
					
						newGene.evidences.add(ev);
						
						newList.put(hsGeneId, newGene);
					}
					
				}
				
			}
			
			System.out.println("newlist: "+newList.size());
			
			// Taking the union of both key sets means each ID is classified exactly once below.
			HashSet<String> allIds = new HashSet<String>();
			allIds.addAll(oldList.keySet());
			allIds.addAll(newList.keySet());
			System.out.println("all ids: "+allIds.size());
			
			BufferedWriter out_both 	= new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/genelists/limbgenes/both_old_and_new.txt"));
			BufferedWriter out_new_1 	= new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/genelists/limbgenes/only_new_min1.txt"));
			BufferedWriter out_new_2 	= new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/genelists/limbgenes/only_new_min2.txt"));
			BufferedWriter out_only_old = new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/genelists/limbgenes/only_old.txt"));
			BufferedWriter outnew 		= new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/genelists/limbgenes/new.txt"));
			
			int inOldCount  = 0;

			int inNew_single_Count = 0;
			int inNew_multipe_Count = 0;

			int inBothCount = 0;
			for(String id: allIds) {
				boolean inOld = oldList.containsKey(id);
				boolean inNew = newList.containsKey(id);
				
				if(inOld && inNew) {
					
					inBothCount++;
					// Shared genes are written with the new list's evidences, not the old ones.
					writeGene(out_both,newList.get(id));
					
				} else if(inOld) {
					
					inOldCount++;
					writeGene(out_only_old,oldList.get(id));
					
				} else if(inNew) {
					
					LimbGene g = newList.get(id);
					// The split counts evidence lines, not distinct terms or species: a gene with
					// two annotation lines goes to the min2 file and one with a single line to
					// min1; both kinds also go to new.txt.
					if(g.evidences.size()>1) {
						writeGene(out_new_2,g);
						inNew_multipe_Count++;
					} else {
						writeGene(out_new_1,g);
						inNew_single_Count++;
					}
					
					writeGene(outnew,g);
					
				} 
			}
			
			System.out.println("in both: "+inBothCount);
			System.out.println("only in new single: "+inNew_single_Count);
			System.out.println("only in new multiple: "+inNew_multipe_Count);
			System.out.println("only in old: "+inOldCount);
			
			// Closing flushes each buffered writer; without it the output files can stay empty or
			// cut short.
			in.close();
			out_new_1.close();
			out_new_2.close();
			out_both.close();
			out_only_old.close();
			outnew.close();
			
			System.out.println("done");
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one tab-separated line per evidence: symbol, Entrez ID, term name, term ID, comments,
	 * source. Old-list genes get empty term fields because their parser never sets them. A failed
	 * write is printed and the remaining evidences are still attempted.
	 */
	private static void writeGene(BufferedWriter out_both, LimbGene limbGene) {
		for(LimbGeneEvidence ev: limbGene.evidences) {
			try {
				out_both.write(limbGene.toString()+"\t"+ev.toString()+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// get old gene IDs (I keep it simple for the moment)
	private static HashMap<String,LimbGene> getGeneIdsOnPreviousList(String file) {
		
		// Reads the layout that SetupCranifacialGenes.main writes: a header starting with
		// "Gene\t", then rows of gene, source and text, where only a gene's first row names it and
		// its later rows start with an empty column.
		HashMap<String, LimbGene> ret = new HashMap<String, LimbGene>();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
		
			String line = null;
			// Example: "ABC (123)" gives symbol "ABC" and ID "123".
			Pattern p = Pattern.compile("^(.+?) \\((\\d+)\\)");
			
			// Carries the last named gene forward to its continuation rows.
			String currentId = null;
			String currentSymbol = null;
			while((line=in.readLine())!=null) {
				if(line.startsWith("Gene\t")) continue;
				String[] split = line.split("\t");
				String id = null;
				String sym = null;
				
				// An empty first column means this row is another evidence for the gene named
				// above.
				if(split[0].equals("")) {
					id = currentId;
					sym = currentSymbol;
				} else {
					Matcher m = p.matcher(split[0]);
					m.find();
					id = m.group(2);
					sym = m.group(1);
					currentId = id;
					currentSymbol = sym;
				}
				// Column 1 becomes the source and column 2 the comments; the term fields keep
				// their empty defaults.
				String source = split[1];
				String evidence = split[2];
				
				LimbGene l;
				if(ret.containsKey(id)) {
					l = ret.get(id);
				} else {
					l = new LimbGene();
				}
				l.entrezId = id;
				l.symbol = sym;
				LimbGeneEvidence ev = new LimbGeneEvidence();
				ev.source = source;
				ev.comments = evidence;
				l.evidences.add(ev);
				ret.put(id, l);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A read error stops the run, since the later comparison needs the complete old list.
			throw new RuntimeException();
		}
		
		return ret;
		
	}

	/**
	 * Parses an OBO file and wraps the parser's term map, format version and date in an Ontology.
	 * The parse result is printed, and on a read or parse error the exception is printed and
	 * construction still goes on with the parser's getters.
	 */
	private Ontology getOntology(String f) {
		OBOParser oboParser = new OBOParser(f);
		
		try {
			System.out.println(oboParser.doParse());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OBOParserException e) {
			e.printStackTrace();
		}
		
		TermContainer termContainer = new TermContainer(oboParser.getTermMap(), oboParser.getFormatVersion(), oboParser.getDate());
		return new Ontology(termContainer);
		
	}

}
