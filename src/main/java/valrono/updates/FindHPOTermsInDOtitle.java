/*
 * Loads HPO with its OMIM associations, the Disease Ontology, and existing DO-to-HPO annotation
 * files, then text-mines each DO term's name and synonyms for HPO terms. DO terms that already
 * have annotations get new rows in one combined file, with terms implied by the existing
 * annotations left out. Unannotated terms first try exact whole-name mapping, which writes one
 * file per DO term into an exact directory; if that finds nothing but there is a qualifying exact
 * occurrence, a file per DO term goes into a fuzzy directory. Rows come from
 * getSingleAnnotationAsPhenote, and at the end the counts of terms written to fuzzy files are
 * printed from highest to lowest.
 */
package valrono.updates;

import com.google.common.base.Functions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Ordering;

import hpo.DiseaseEntry;
import hpo.DiseaseId;
import hpo.HPOutils;
import hpo.textmining.HpoTermOccurenceContainer;
import hpo.textmining.HpoTermOccurrence;
import hpo.textmining.HpoTextmingService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixrovo.go.OBOParser;
import ixrovo.go.OBOParserException;
import ixrovo.go.Ontology;
import ixrovo.go.Term;
import ixrovo.go.TermContainer;

public class FindHPOTermsInDOtitle {
	
	/**
	 * The header lists 21 tab-separated column names, matching the 21 fields of each row from
	 * getSingleAnnotationAsPhenote; it is written only at the top of the per-term files.
	 */
	static String header = "Disease ID\tDisease Name\tGene ID\tGene Name\tGenotype\tGene Symbol(s)\tPhenotype ID\tPhenotype Name\tAge of Onset ID\tAge of Onset Name\tEvidence ID\tEvidence Name\tFrequency\tSex ID\tSex Name\tNegation ID\tNegation Name\tDescription\tPub\tAssigned by\tDate Created\n";
	
	public static void main(String[] args) throws IOException {
		String oboFile = "/Users/exampleuser/Downloads/hp.obo";
		String doFile = "/Users/exampleuser/Downloads/HumanDO.obo";
		String mim2termFile = "/Users/exampleuser/Downloads/phenotype_annotation.tab";
		HPOutils.setOboFile(oboFile);
		HPOutils.setMim2termFile(mim2termFile);
		// HPO must be parsed first because parseDoAnnot resolves phenotype ids against
		// HPOutils.hpo_2.
		HPOutils.parseOntoAndAssociation();
		
		
		/*
		 * First parse DO and existing annot
		 */
		Ontology diseaseOntology = parseOboOnto(doFile);
		HashMultimap<Term, Term> do2annot = parseDoAnnot("/Users/exampleuser/git/hpo-annotation-data/common-diseases", diseaseOntology, HPOutils.hpo_2);
		
		HpoTextmingService textminingService = new HpoTextmingService();
        
        BufferedWriter out = new BufferedWriter(new FileWriter("/Users/exampleuser/Downloads/DOtitleannotation.txt"));

        // This counts how many DO terms had each HPO term written to a fuzzy file, and it feeds
        // the ranking printed at the end.
        HashMultiset<Term> multiset = HashMultiset.create();
        
		for(Term doTerm : diseaseOntology){
			
			// The entry is built from the DO id and name, so every row for this term carries them
			// in its first two columns.
			DiseaseEntry entry = new DiseaseEntry(new DiseaseId(DiseaseId.DiseaseDatabase.DO, doTerm.getIDAsString()));
			entry.setName(doTerm.getName());
			
			
			/*
			 * Gather DO disease names
			 */
			HashSet<String> allNames = new HashSet<String>();
			// allNames keeps the original case for exact-map lookups, while diseaseNames is
			// lowercased and joined with " ;; "; for example, name "Foo" with synonym "Bar" gives
			// "foo ;; bar".
			allNames.add(doTerm.getName());
			String diseaseNames = doTerm.getName().toLowerCase();
			if(doTerm.getSynonyms() != null){
				for(String syn : doTerm.getSynonyms()){
					diseaseNames += " ;; " + syn.toLowerCase();
					allNames.add(syn);
				}
			}
			HpoTermOccurenceContainer occurrences = textminingService.mineHpoTermsFromText(diseaseNames);
	        // DO terms with no mined occurrence skip both branches below, so exact whole-name
	        // mapping is never tried for them.
	        if(!occurrences.foundHpoTerm()) continue;
	        
	        
	        /*
	         * Now remove all occurences where the term is an ancestor of already annotated terms
	         */
	        
	        HashSet<Term> allTermsAlreadyAnnotated = new HashSet<Term>();
	        HashSet<Term> reportedTerms = new HashSet<Term>();
	        
	        if(do2annot.containsKey(doTerm)){
	            Set<Term> termsAlreadyAnnotated = do2annot.get(doTerm);
	            for(Term t : termsAlreadyAnnotated){
	            	if(HPOutils.isOrganAbnormalityTerm(t)){
	            		// Existing organ-abnormality annotations and their ancestors form the
	            		// exclusion set, so a mined term more general than an existing annotation
	            		// is not reported.
	            		allTermsAlreadyAnnotated.addAll(HPOutils.organAbnormalitySubgraphSlim.getAncestors(t));
	            	}
	            }

	    		for(HpoTermOccurrence ocurrence : occurrences.getAllOccurrences()){
	            	if(reportedTerms.contains(ocurrence.getTerm())) continue;
	            	if(allTermsAlreadyAnnotated.contains(ocurrence.getTerm())) continue;
	            	if(!ocurrence.isExactMatch()) continue;

	            	// The row already ends in a newline, so the extra one leaves a blank line
	            	// after each row in the combined file.
	            	out.write(getSingleAnnotationAsPhenote(entry, ocurrence.getTerm(),ocurrence.getSurrounding()) + "\n");	
	            	reportedTerms.add(ocurrence.getTerm());
	    		}
	        }else{
	        	
	        	/*
	        	 * Searching for exact mappoing matches
	        	 */
	        	boolean foundExactMap = searchForExactMap(textminingService,allNames, doTerm, entry);
	        	// The fuzzy path runs only when no name of the DO term mapped exactly to an HPO
	        	// term.
	        	if(!foundExactMap){
					
					/*
					 * Let's assume that we are interested in obtaining fuzzy matching results with at least one exact 
					 * match in order to reduce the dimension of the result
					 */
					boolean hasOneExactMatch = false;
	
		    		// The scan stops at the first exact occurrence whose term id differs from
		    		// "HP:0002664"; that id gates only whether the file is created.
		    		for(HpoTermOccurrence ocurrence : occurrences.getAllOccurrences()){
		            	if(reportedTerms.contains(ocurrence.getTerm())) continue;
		            	
		            	if(ocurrence.isExactMatch() && !ocurrence.getTerm().getIDAsString().equals("HP:0002664")){
		            		hasOneExactMatch = true;
		            		break;
		            	}
		    		}
	
		    		if(hasOneExactMatch){
		    			// The DO id has its colons replaced by underscores, so an id "a:b" becomes
		    			// "DO-a_b.tab".
		    			String fileName = "DO-"+doTerm.getIDAsString().replaceAll(":", "_") + ".tab";
		    			System.out.println(fileName);
		    			BufferedWriter outNewFuzzyEntry = new BufferedWriter(new FileWriter("/Users/exampleuser/Downloads/newDOannot_fuzzy/" + fileName));
				        outNewFuzzyEntry.write(header);
				        
				        
		        		// This loop writes every exact occurrence, including the id skipped in the
		        		// scan above, and each term is written at most once.
		        		for(HpoTermOccurrence ocurrence : occurrences.getAllOccurrences()){
			            	if(reportedTerms.contains(ocurrence.getTerm())) continue;
			            	if(!ocurrence.isExactMatch()) continue;
			
			            	outNewFuzzyEntry.write(getSingleAnnotationAsPhenote(entry, ocurrence.getTerm(),ocurrence.getSurrounding()));
			            	reportedTerms.add(ocurrence.getTerm());
			            	multiset.add(ocurrence.getTerm());
		        		}
		        		outNewFuzzyEntry.close();
		    		}
	        	}

	        }

		}
		out.close();
		// Counts are copied into a map so that Ordering can sort the terms by count through
		// Functions.forMap.
		HashMap<Term, Integer> t2c = new HashMap<Term, Integer>();
		for(Term t : multiset.elementSet()){
			t2c.put(t, multiset.count(t));
		}
		
		// The list is sorted ascending by count and then reversed, giving descending counts; terms
		// with equal counts keep an order taken from HashMap iteration.
		List<Term> sortedKeys=Ordering.natural().onResultOf(Functions.forMap(t2c)).immutableSortedCopy(t2c.keySet()).reverse();
		for(Term t : sortedKeys){
			System.out.println(	t + "\t" + t2c.get(t));
		}	

	}
	
	
	/**
	 * Checks each name for an exact whole-name HPO mapping, in HashSet order, and writes one row
	 * per distinct mapped term with the matching name as the report. The file is opened only on
	 * the first hit, so DO terms with no mapping create no file. The return value is true exactly
	 * when at least one row was written.
	 */
	private static boolean searchForExactMap( HpoTextmingService textminingService,HashSet<String> allNames, Term doTerm, DiseaseEntry entry) throws IOException{
		boolean fileOpen = false;
		BufferedWriter outNewExactEntry = null;
		
		HashSet<Term> reportedTerms = new HashSet<Term>();
		for(String name : allNames){
			Term mappedHpo = textminingService.checkForExactMap(name);
			if(mappedHpo != null && !reportedTerms.contains(mappedHpo)){
				if(!fileOpen){
	    			String fileName = "DO-"+doTerm.getIDAsString().replaceAll(":", "_") + ".tab";
	    			outNewExactEntry = new BufferedWriter(new FileWriter("/Users/exampleuser/Downloads/newDOannot_exact/" + fileName));
		        	outNewExactEntry.write(header);	
		        	fileOpen = true;
				}
		        
				outNewExactEntry.write(getSingleAnnotationAsPhenote(entry, mappedHpo,name));
				reportedTerms.add(mappedHpo);
			}			
		}
		
		
		// An open file means at least one row was written; closing it flushes the buffer.
		if(fileOpen){
			outNewExactEntry.close();
			return true;
		}else{
			return false;
		}

	}





	/**
	 * Reads every file in the directory, keeping only lines that start with "DO:"; column 0 minus
	 * its "DO:" prefix is the DO id and column 6 is the phenotype id, matching the header order. A
	 * line with fewer than 7 fields throws ArrayIndexOutOfBoundsException, and listFiles returns
	 * null for a path that is not a directory.
	 */
	private static HashMultimap<Term, Term> parseDoAnnot(String path, Ontology diseaseOntology, Ontology hpo) throws IOException{
		HashMultimap<Term, Term> annots = HashMultimap.create();
		for(File file : new File(path).listFiles()){

			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while((line = in.readLine()) != null){
				if(line.startsWith("Disease ID")) continue;
				if(!line.startsWith("DO:")) continue;
				
				String[] split = line.split("\t");
				
				String diseaseIdRaw = split[0];
				diseaseIdRaw = diseaseIdRaw.replaceAll("DO:", "");
				new DiseaseId(DiseaseId.DiseaseDatabase.DO, diseaseIdRaw);

                // Both lookups also accept alternative ids, and the multimap keeps each DO-HPO
                // pair only once.
                Term t = hpo.getTermIncludingAlternatives(split[6]);

                Term doTerm = diseaseOntology.getTermIncludingAlternatives(diseaseIdRaw);
                annots.put(doTerm, t);
			}
			in.close();
		}
		
		return annots;
	}
	


	/**
	 * Works like the method of the same name in AlignDiseaseTitleWithHPO: it returns true when a
	 * descendant of newAnnot's term is the term of another annotation in the set.
	 */
	private static boolean getIsCovered(NewAnnotation newAnnot,	HashSet<NewAnnotation> newAnnots) {
		HashSet<Term> termsCovered = new HashSet<Term>();
		for(NewAnnotation n : newAnnots){
			if(n.equals(newAnnot)) continue;
			Term t = n.t;
			termsCovered.add(t);
		}
		
		for(Term desc : HPOutils.organAbnormalitySubgraphSlim.getDescendants(newAnnot.t)){
			if(termsCovered.contains(desc)){
				return true;
			}
		}
		return false;
	}





	/**
	 * Equality and hashing ignore report, so annotations are identified by disease entry and term
	 * alone.
	 */
	private static class NewAnnotation{
		DiseaseEntry entry;
		Term t;
		String report;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((entry == null) ? 0 : entry.hashCode());
			result = prime * result + ((t == null) ? 0 : t.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof NewAnnotation))
				return false;
			NewAnnotation other = (NewAnnotation) obj;
			if (entry == null) {
				if (other.entry != null)
					return false;
			} else if (!entry.equals(other.entry))
				return false;
			if (t == null) {
				if (other.t != null)
					return false;
			} else if (!t.equals(other.t))
				return false;
			return true;
		}
	}





	/**
	 * Keeps only names of at least 7 characters that are not in the listed set.
	 */
	private static void addTermName(String termName,
			HashSet<String> targetNames) {
		if(termName.length() < 7) return;
		
		if(termName.equals("milia")) return;
		if(termName.equals("congenital anomalies")) return;
		if(termName.equals("myopathy")) return;
		if(termName.equals("clonus")) return;
		if(termName.equals("edema")) return;
		
		
		targetNames.add(termName);
	}


	
	
	
	
	/**
	 * Produces the same 21-field row as the header, with evidence set to IEA and the DO id
	 * repeated in the publication column.
	 */
	public static String getSingleAnnotationAsPhenote(DiseaseEntry entry, Term termFound, String reportFromTitle){
		StringBuffer buffer = new StringBuffer();
		
		String ageOfOnsetIdTmp = "";
		String ageOfOnsetTmp = "";
		String evidenceId = "IEA";
		String evidenceCode = "IEA";
		
		String negation0 = "";
		String negationId = "";//not required
		
		String termId = "";
		String termName = "";
		if(termFound != null){
			termId = termFound.getIDAsString();
			termName = termFound.getName();
		}
		
		String date = todayAsString();
		buffer.append(entry.getDiseaseIdAsString() + "\t");
		buffer.append(entry.getName() + "\t");		
		

		buffer.append("\t"); //Gene ID
		buffer.append("\t"); //Gene name
		buffer.append("\t"); //Genotype Name
		buffer.append("\t"); //Gene Symbol(s)


		buffer.append(termId + "\t");
		buffer.append(termName + "\t");
		buffer.append(ageOfOnsetIdTmp + "\t"); //No age of onset known yet
		buffer.append(ageOfOnsetTmp + "\t");
		buffer.append(evidenceCode + "\t");
		buffer.append(evidenceId + "\t");
		buffer.append("\t"); //No frequency, no sex qualifier
		buffer.append("\t");
		buffer.append("\t");
		buffer.append(negation0 + "\t");
		buffer.append(negationId + "\t");
		
		
		String description = "Disease name contained:"+ reportFromTitle;
		buffer.append(description + "\t");
		buffer.append(entry.getDiseaseIdAsString() + "\t"); //Pubmed ID
		buffer.append("HPO:exampleuser\t"); //Assigned by
		buffer.append(date);
		buffer.append("\n");
		return buffer.toString();
	}
	
	
	
	/**
	 * Returns the current date as dd.MM.yyyy, using a formatter created per call.
	 */
	private static String todayAsString() {
		Date d = new Date(System.currentTimeMillis());
		DateFormat dfOutput = new SimpleDateFormat("dd.MM.yyyy");
		return dfOutput.format(d);
	}

	
	
	
	
	/**
	 * Parse errors are printed and swallowed, so the caller still gets an Ontology built from
	 * whatever the parser holds.
	 */
	public static Ontology parseOboOnto(String oboPath) {
		OBOParser oboParser = new OBOParser(oboPath);
		
		try {
			// This prints the value that doParse returns.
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
