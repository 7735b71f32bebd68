package ixrovo.go;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an OBO 1.2 flat file: format-version and date from the header, and from each [Term]
 * stanza its id, name, synonyms, is_a links, alt_ids and obsolete flag. Other tags and stanzas
 * are skipped.
 */
public class OBOParser {

	/** The quoted text of a synonym line; a quote inside it is escaped with a backslash. */
	private static final Pattern quotedText = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

	private String path;
	private HashMap<String, Term> termMap = new HashMap<String, Term>();
	private String formatVersion;
	private String date;

	public OBOParser(String path) {
		this.path = path;
	}

	/**
	 * Parses the file and returns a one-line summary. The terms read before a malformed stanza
	 * stay in the term map.
	 */
	public String doParse() throws IOException, OBOParserException {
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			boolean inHeader = true;
			Term term = null;
			int stanzaLine = 0;
			int lineNumber = 0;
			String line = null;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.startsWith("[")) {
					addTerm(term, stanzaLine);
					inHeader = false;
					term = null;
					if (line.equals("[Term]")) {
						term = new Term();
						stanzaLine = lineNumber;
					}
					continue;
				}
				int colon = line.indexOf(':');
				if (colon < 0 || (!inHeader && term == null)) {
					continue;
				}
				String tag = line.substring(0, colon);
				String value = line.substring(colon + 1).trim();
				if (inHeader) {
					if (tag.equals("format-version")) {
						formatVersion = value;
					} else if (tag.equals("date")) {
						date = value;
					}
				} else if (tag.equals("id")) {
					term.id = new TermID(value);
				} else if (tag.equals("name")) {
					term.name = value;
				} else if (tag.equals("synonym")) {
					Matcher m = quotedText.matcher(value);
					if (m.find()) {
						term.synonyms.add(m.group(1).replaceAll("\\\\(.)", "$1"));
					}
				} else if (tag.equals("is_a")) {
					// "HP:0000118 ! Phenotypic abnormality": the ID is the first word.
					term.parents.add(new TermID(value.split("\\s+")[0]));
				} else if (tag.equals("alt_id")) {
					term.alternatives.add(new TermID(value.split("\\s+")[0]));
				} else if (tag.equals("is_obsolete")) {
					term.obsolete = value.equals("true");
				}
			}
			addTerm(term, stanzaLine);
		} finally {
			in.close();
		}
		return "Parsed " + termMap.size() + " terms from " + path + " (format-version: " + formatVersion
				+ ", date: " + date + ")";
	}

	private void addTerm(Term term, int stanzaLine) throws OBOParserException {
		if (term == null) {
			return;
		}
		if (term.id == null) {
			throw new OBOParserException("[Term] without id at line " + stanzaLine + " of " + path);
		}
		termMap.put(term.id.toString(), term);
	}

	public HashMap<String, Term> getTermMap() {
		return termMap;
	}

	public String getFormatVersion() {
		return formatVersion;
	}

	public String getDate() {
		return date;
	}
}
