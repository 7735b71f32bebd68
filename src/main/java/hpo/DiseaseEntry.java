package hpo;

import java.util.ArrayList;
import java.util.HashSet;

import ixrovo.go.Term;

/**
 * A disease with its name and the terms of its annotation rows.
 */
public class DiseaseEntry {

	private DiseaseId diseaseId;
	private String name;
	private ArrayList<Term> annotations = new ArrayList<Term>();

	public DiseaseEntry(DiseaseId diseaseId) {
		this.diseaseId = diseaseId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DiseaseId getDiseaseId() {
		return diseaseId;
	}

	public String getDiseaseIdAsString() {
		return diseaseId.toString();
	}

	/**
	 * The annotated term of each annotation row, a term annotated twice standing twice.
	 */
	public ArrayList<Term> getAnnotations() {
		return annotations;
	}

	public HashSet<Term> getAllAssociatedTerms() {
		return new HashSet<Term>(annotations);
	}

	/**
	 * The annotated terms at or below Phenotypic abnormality, repeats kept.
	 */
	public ArrayList<Term> getOrganAssociatedTerms() {
		ArrayList<Term> organTerms = new ArrayList<Term>();
		for (Term t : annotations) {
			if (HPOutils.isOrganAbnormalityTerm(t)) {
				organTerms.add(t);
			}
		}
		return organTerms;
	}
}
