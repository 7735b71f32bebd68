package valrono.translation;

import hpo.HPOutils;

import java.util.HashMap;

import ixrovo.go.Term;

/**
 * The HPO names to translate and the XLIFF 1.2 pieces that the translations are written in.
 */
public class TranslateUtil {

	public enum TransType {
		label, synonyms
	}

	/**
	 * The lower-cased label and synonyms of every non-obsolete term of the OBO file, each to its
	 * term. A label wins over an equal synonym of another term.
	 */
	public static HashMap<String, Term> getHpoTargets(String oboPath) {
		HPOutils.setOboFile(oboPath);
		HPOutils.parseOntology();
		HashMap<String, Term> targets = new HashMap<String, Term>();
		HashMap<String, Term> synonymTargets = new HashMap<String, Term>();
		for (Term t : HPOutils.hpo_2) {
			if (t.isObsolete()) {
				continue;
			}
			targets.put(t.getName().toLowerCase(), t);
			if (t.getSynonyms() != null) {
				for (String syn : t.getSynonyms()) {
					synonymTargets.put(syn.toLowerCase(), t);
				}
			}
		}
		for (String syn : synonymTargets.keySet()) {
			if (!targets.containsKey(syn)) {
				targets.put(syn, synonymTargets.get(syn));
			}
		}
		return targets;
	}

	public static String getXLIFFHeader(String lang) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xliff version=\"1.2\" xmlns=\"urn:oasis:names:tc:xliff:document:1.2\">\n"
				+ "<file original=\"hp.obo\" datatype=\"plaintext\" source-language=\"en\" target-language=\""
				+ escape(lang) + "\">\n<body>\n";
	}

	public static String getXLIFFFooter() {
		return "</body>\n</file>\n</xliff>\n";
	}

	/**
	 * One trans-unit, its id the term's ID and the type, e.g. "HP:0001250_label".
	 */
	public static String getAsXliffTranslated(Term t, String source, String target, String lang, TransType type) {
		return "<trans-unit id=\"" + escape(t.getIDAsString() + "_" + type) + "\">\n"
				+ "<source xml:lang=\"en\">" + escape(source) + "</source>\n"
				+ "<target xml:lang=\"" + escape(lang) + "\" state=\"translated\">" + escape(target) + "</target>\n"
				+ "</trans-unit>\n";
	}

	/**
	 * As above, with the term's label, or its synonyms written "#a #b ", as the source.
	 */
	public static String getAsXliffTranslated(Term t, String target, String lang, TransType type) {
		String source = t.getName();
		if (type == TransType.synonyms) {
			source = "";
			if (t.getSynonyms() != null) {
				for (String syn : t.getSynonyms()) {
					source += "#" + syn + " ";
				}
			}
		}
		return getAsXliffTranslated(t, source, target, lang, type);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
