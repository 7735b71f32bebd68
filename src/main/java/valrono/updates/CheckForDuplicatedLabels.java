package valrono.updates;

import com.google.common.collect.HashMultimap;

import hpo.HPOutils;

import ixrovo.go.Ontology;
import ixrovo.go.Term;

/**
 * Check for duplicated labels in HPO obo file
 * 
 *
 */
public class CheckForDuplicatedLabels {

	/**
	 * Main method
	 * @param args first argument is the path to the HPO obo file
	 */
	public static void main(String[] args) {
		
		HPOutils.setOboFile(args[0]);
		HPOutils.parseOntology();
		Ontology hpo = HPOutils.hpo_2;
		
		
		
		HashMultimap<String, Term> label2terms = HashMultimap.create();

		for(Term t : hpo){
			if(t.isObsolete()) continue; // Ignore obsolete terms
			
			// Names and synonyms share one lowercased key space, so labels differing only in case
			// collide. Each key holds a set, so a synonym equal to its own term's name still
			// counts once.
			label2terms.put(t.getName().toLowerCase(), t);
			
			if(t.getSynonyms() != null){
				for(String syn : t.getSynonyms()){
					label2terms.put(syn.toLowerCase(), t);
				}
			}

		}
		
		/*
		 * Now start to detect label occuring more than once
		 */
		boolean problem = false;
		for(String s : label2terms.keySet()){
			if(label2terms.get(s).size() > 1){
				System.out.println("PROBLEM WITH MULTIPLE OCCURENCE OF LABEL: " + s);
				System.out.println("FOUND AS LABEL FOR TERMS: ");

				for(Term t : label2terms.get(s)){
					System.out.println("  - "+ t);
				}

				System.out.println();
				problem = true;

			}
		}
		
		
		// A non-zero exit status when any label is shared lets calling scripts fail on it.
		if(problem){
			System.out.println("Returning with error code 1");
			System.exit(1);
		}else{
			System.out.println("Returning with error code 0 (This is good)");
			System.exit(0);
		}
		
	}

}
