/*
 * Holds one gene's symbol, Entrez ID and evidence list; equality and hashing use only the Entrez
 * ID, and toString gives the symbol, a tab, then the ID.
 */
package valrono.genelists;

import java.util.ArrayList;

public class LimbGene {
	String symbol;
	String entrezId;
	
	ArrayList<LimbGeneEvidence> evidences = new ArrayList<LimbGeneEvidence>();
	
	
	@Override
	public boolean equals(Object obj) {
		LimbGene gene = (LimbGene) obj;
		return gene.entrezId.equals(entrezId);
	}
	
	@Override
	public int hashCode() {
		return entrezId.hashCode();
	}

	@Override
	public String toString() {
		return symbol+"\t"+entrezId;
	}
}
