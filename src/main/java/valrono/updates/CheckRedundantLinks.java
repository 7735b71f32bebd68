/*
 * Parses the HPO file named by the first argument and prints every term for which the ontology
 * reports a redundant is-a link, together with that superclass. The process exits with status 1 if
 * any such link was found, and with 0 otherwise.
 */
package valrono.updates;

import hpo.HPOutils;

import ixrovo.go.Ontology;
import ixrovo.go.Term;
import ixrovo.go.TermID;

public class CheckRedundantLinks {
	
	public static void main(String[] args) {
		
		HPOutils.setOboFile(args[0]);
		HPOutils.parseOntology();
		Ontology hpo = HPOutils.hpo_2;
		
		boolean foundRedundantLink = false;
		for(Term t : hpo){
			// The lookup yields one TermID or null per term, so at most one redundant link is
			// printed for each term.
			TermID redundant = hpo.findARedundantISARelation(t);
			if(redundant != null){
				foundRedundantLink = true;
				Term superClass = hpo.getTerm(redundant);
				System.out.println("Redundant subclass assertion found: ");
				System.out.println("   - " + t + " -> " + superClass);
				System.out.println();
			}
		}
		
		if(foundRedundantLink){
			System.out.println("Returning with error code 1");
			System.exit(1);
		}else{
			System.out.println("Returning with error code 0 (This is good)");
			System.exit(0);
		}
		
		
	}

}
