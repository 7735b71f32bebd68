package ixrovo.go;

import java.util.ArrayList;

/**
 * A term of an OBO ontology, as its [Term] stanza gives it. Terms are equal when their IDs are.
 */
public class Term {

	TermID id;
	String name;
	boolean obsolete;
	ArrayList<String> synonyms = new ArrayList<String>();
	/** The targets of the is_a links. */
	ArrayList<TermID> parents = new ArrayList<TermID>();
	ArrayList<TermID> alternatives = new ArrayList<TermID>();

	public String getIDAsString() {
		return id.toString();
	}

	public String getName() {
		return name;
	}

	/**
	 * The synonym texts, or null when the term has none.
	 */
	public String[] getSynonyms() {
		if (synonyms.isEmpty()) {
			return null;
		}
		return synonyms.toArray(new String[synonyms.size()]);
	}

	public boolean isObsolete() {
		return obsolete;
	}

	/**
	 * The name followed by the ID in parentheses, e.g. "Seizures (HP:0001250)".
	 */
	@Override
	public String toString() {
		return name + " (" + id + ")";
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Term && ((Term) obj).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
