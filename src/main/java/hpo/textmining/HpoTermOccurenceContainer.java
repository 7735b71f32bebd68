package hpo.textmining;

import java.util.ArrayList;

/**
 * The term occurrences found in one text, in text order.
 */
public class HpoTermOccurenceContainer {

	private ArrayList<HpoTermOccurrence> occurrences;

	HpoTermOccurenceContainer(ArrayList<HpoTermOccurrence> occurrences) {
		this.occurrences = occurrences;
	}

	public boolean foundHpoTerm() {
		return !occurrences.isEmpty();
	}

	public ArrayList<HpoTermOccurrence> getAllOccurrences() {
		return occurrences;
	}
}
