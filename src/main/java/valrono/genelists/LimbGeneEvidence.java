/*
 * One evidence row; toString joins the term name, term ID, comments and source with tabs.
 */
package valrono.genelists;

public class LimbGeneEvidence {
	String source;
	String comments = "";
	
	String annotatedTermId = "";
	String annotatedTermName = "";
	
	@Override
	public String toString() {
		return annotatedTermName + "\t" + annotatedTermId + "\t"+ comments +"\t"+source;
	}
}
