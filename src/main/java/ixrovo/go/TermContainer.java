package ixrovo.go;

import java.util.HashMap;

/**
 * The terms of one ontology by their ID, with the format version and date of its file.
 */
public class TermContainer {

	HashMap<String, Term> terms;
	String formatVersion;
	String date;

	public TermContainer(HashMap<String, Term> terms, String formatVersion, String date) {
		this.terms = terms;
		this.formatVersion = formatVersion;
		this.date = date;
	}
}
