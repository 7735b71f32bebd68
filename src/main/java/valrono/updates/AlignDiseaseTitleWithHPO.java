/*
 * Loads the HPO ontology and its disease-to-term associations, text-mines the name of each OMIM
 * disease for HPO terms, and writes candidate annotations to a single text file. For each disease,
 * occurrences are dropped if their term is in the ancestor sets of the disease's existing
 * organ-abnormality annotations, if the term was already reported for that disease, or if the
 * match is not exact. Each surviving match is written as the truncated name, a term-and-context
 * line, and a tab-separated row built by getSingleAnnotationAsPhenote. HPOutils must be given both
 * file paths before parseOntoAndAssociation runs, because main then reads its static maps.
 */
package valrono.updates;

import hpo.DiseaseEntry;
import hpo.DiseaseId;
import hpo.HPOutils;
import hpo.textmining.HpoTermOccurenceContainer;
import hpo.textmining.HpoTermOccurrence;
import hpo.textmining.HpoTextmingService;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import ixrovo.go.Term;

public class AlignDiseaseTitleWithHPO {
	
	public static void main(String[] args) throws IOException {
		String oboFile = "/Users/exampleuser/Downloads/hp.obo";
		String mim2termFile = "/Users/exampleuser/Downloads/phenotype_annotation.tab";
		// Both paths must be set before parsing, since parseOntoAndAssociation fills the static
		// diseaseId2entry map and the organ-abnormality subgraph used in the loop.
		HPOutils.setOboFile(oboFile);
		HPOutils.setMim2termFile(mim2termFile);
		HPOutils.parseOntoAndAssociation();
		
		HpoTextmingService textminingService = new HpoTextmingService();
        
        BufferedWriter out = new BufferedWriter(new FileWriter("/Users/exampleuser/Downloads/diseasetitleannotation.txt"));
		for(DiseaseId did : HPOutils.diseaseId2entry.keySet()){
			// Only ids whose string form starts with "OMIM" are mined; every other database is
			// skipped.
			if(!did.toString().startsWith("OMIM")) continue;
			
			DiseaseEntry entry = HPOutils.diseaseId2entry.get(did);

			// The name is lowercased and cut to at most 100 characters; a 150-character name keeps
			// its first 100, and a 40-character name is kept whole because Math.min stops
			// substring from running past the end.
			String diseaseNames = entry.getName().toLowerCase().substring(0, Math.min(100, entry.getName().length()));
			HpoTermOccurenceContainer occurrences = textminingService.mineHpoTermsFromText(diseaseNames);
            if(!occurrences.foundHpoTerm()) continue;
            
            HashSet<Term> reportedTerms = new HashSet<Term>();
            HashSet<Term> allTermsAlreadyAnnotated = new HashSet<Term>();
            // Terms outside the organ-abnormality branch add nothing here, so mined terms are only
            // suppressed when they are ancestors of an organ-abnormality annotation.
            for(Term t : entry.getAllAssociatedTerms()){
            	if(HPOutils.isOrganAbnormalityTerm(t)){
            		allTermsAlreadyAnnotated.addAll(HPOutils.organAbnormalitySubgraphSlim.getAncestors(t));
            	}
            }
            
            // A term enters reportedTerms only after its lines are written, so a second occurrence
            // of the same term for this disease is skipped.
            for(HpoTermOccurrence ocurrence : occurrences.getAllOccurrences()){
            	if(reportedTerms.contains(ocurrence.getTerm())) continue;
            	if(allTermsAlreadyAnnotated.contains(ocurrence.getTerm())) continue;
            	if(!ocurrence.isExactMatch()) continue;
            		out.write(diseaseNames + "\n");
        		out.write("-> " + ocurrence.getTerm()+ " <-> " + ocurrence.getSurrounding() + "\n");
            	out.write(getSingleAnnotationAsPhenote(entry, ocurrence.getTerm(),ocurrence.getSurrounding()) + "\n");	
            	reportedTerms.add(ocurrence.getTerm());
            }

		}
		out.close();
	}
	
	
	


	/**
	 * Collects the term of every other annotation in the set, whatever its disease, then returns
	 * true as soon as one descendant of newAnnot's term in the slim subgraph is among them.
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
	 * Equality and hashing use only entry and t, so two annotations differing only in report count
	 * as one in a HashSet.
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
	 * Rejects names shorter than 7 characters and a few listed names; for example "myopathy" has 8
	 * characters and passes the length test, but the list rejects it.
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
	 * Builds one row of 21 tab-separated fields, in the column order of the header in
	 * FindHPOTermsInDOtitle, ending in a newline; gene, onset, frequency, sex and negation fields
	 * stay empty.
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
		// A null term leaves the phenotype id and name columns empty instead of throwing.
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
		// These three tabs cover the frequency, sex id and sex name columns.
		buffer.append("\t"); //No frequency, no sex qualifier
		buffer.append("\t");
		buffer.append("\t");
		buffer.append(negation0 + "\t");
		buffer.append(negationId + "\t");
		
		
		String description = "Disease name contained:"+ reportFromTitle;
		buffer.append(description + "\t");
		// The disease id also fills the publication column.
		buffer.append(entry.getDiseaseIdAsString() + "\t"); //Pubmed ID
		buffer.append("HPO:exampleuser\t"); //Assigned by
		buffer.append(date);
		buffer.append("\n");
		return buffer.toString();
	}
	
	
	
	/**
	 * Formats the current time as day, month and four-digit year joined by dots; a new
	 * SimpleDateFormat is made per call, so no formatter instance is shared.
	 */
	private static String todayAsString() {
		Date d = new Date(System.currentTimeMillis());
		DateFormat dfOutput = new SimpleDateFormat("dd.MM.yyyy");
		return dfOutput.format(d);
	}



}
