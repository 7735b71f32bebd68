package hpo.textmining;

import ixrovo.go.Term;

/**
 * A term found in a text, with the sentence that it was found in.
 */
public class HpoTermOccurrence {

	private Term term;
	private boolean exactMatch;
	private String surrounding;

	HpoTermOccurrence(Term term, boolean exactMatch, String surrounding) {
		this.term = term;
		this.exactMatch = exactMatch;
		this.surrounding = surrounding;
	}

	public Term getTerm() {
		return term;
	}

	/**
	 * True when a name of the term stands in the text as a phrase, false when only all its words
	 * stand in one sentence.
	 */
	public boolean isExactMatch() {
		return exactMatch;
	}

	/**
	 * The sentence that holds the occurrence, as it stands in the text, line breaks included.
	 */
	public String getSurrounding() {
		return surrounding;
	}
}
