package valrono.translation.wikipedia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixrovo.go.Term;

import valrono.translation.TranslateUtil;

/**
 * Since each term is now annotated with all translations, but labels and
 * synonyms are in same language combined here to assign the same to all
 * translations of that target
 * 
 *
 */
public class TermTranslationCompact {
	/**
	 * origSynonymList holds each synonym as "#syn ", e.g. "#a #b ". It stays "" when the term has
	 * no synonyms.
	 */
	public String origLabel="", origSynonymList="";

	public class Trans {
		public String translatedLabel = null;
		public HashSet<String> synonymList = new HashSet<String>();
	}

	private HashMap<String, Trans> languageCode2trans = new HashMap<String, Trans>();

	private List<TermTranslation> translations;

	public TermTranslationCompact(Term t, List<TermTranslation> translations) {
		this.translations = translations;
		origLabel = t.getName();
		StringBuffer synonyms = new StringBuffer();
		if (t.getSynonyms() != null && !t.getSynonyms().equals("")) {
			for (String syn : t.getSynonyms()) {
				synonyms.append("#");
				synonyms.append(syn);
				synonyms.append(" ");
			}

		}
		origSynonymList = synonyms.toString();

		for (TermTranslation translation : translations) {
			// An empty translated title gives no label or synonym.
			if (translation.getTranslatedString().equals("")) {
				continue;
			}
			String language = translation.getLanguageCode();
			Trans compactTrans;
			if (languageCode2trans.containsKey(language)) {
				compactTrans = languageCode2trans.get(language);
			} else {
				compactTrans = new Trans();
				languageCode2trans.put(language, compactTrans);
			}

			// Per language, only the first label-type translation becomes the label. Later labels
			// and all synonyms go to synonymList, de-duplicated by the set.
			if (compactTrans.translatedLabel == null
					&& translation.getTranslationType().equals(TranslateUtil.TransType.label)) {
				String translatedLabel = translation.getTranslatedString();
				// Start with upper case
				String ucFirst = Character.toUpperCase(translatedLabel
						.charAt(0)) + translatedLabel.substring(1);
				compactTrans.translatedLabel = ucFirst;
			} else {
				String translatedSynonym = translation.getTranslatedString();
				String ucFirst = Character.toUpperCase(translatedSynonym
						.charAt(0)) + translatedSynonym.substring(1);

				compactTrans.synonymList.add(ucFirst);
			}
		}

	}

	public Set<String> getAllLangs() {
		return languageCode2trans.keySet();
	}

	/**
	 * Throws NullPointerException for a language without translations. Returns null when the
	 * language has only synonyms.
	 */
	public String getTranslatedLabel(String lang) {
		return languageCode2trans.get(lang).translatedLabel;
	}

	/**
	 * Skips synonyms equal to the label, ignoring case. The result has a leading space, e.g. " #A
	 * #B", and is "" when nothing remains. The order follows the HashSet.
	 */
	public String getTranslatedSynonyms(String lang) {
		StringBuffer b = new StringBuffer();

		for (String syn : languageCode2trans.get(lang).synonymList) {
			if (syn.equalsIgnoreCase(languageCode2trans.get(lang).translatedLabel)) {
				continue;
			}
			
		b.append(" #");
		b.append(syn);
		}
		return b.toString();
	}

	public String getOrigLabel() {
		return origLabel;
	}

	public String getOrigSynonymList() {
		return origSynonymList;
	}

}
