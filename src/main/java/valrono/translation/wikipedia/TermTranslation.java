/*
 * Holds one candidate translation of an ontology term: the term, the English title that matched
 * it, the translated title and its language code. The constructor classifies the match once, as
 * label or synonym. Instances are grouped per term and later merged per language.
 */
package valrono.translation.wikipedia;

import ixrovo.go.Term;

import valrono.translation.TranslateUtil;

/**
 * Term and its translation with this information
 * 
 *
 */
public class TermTranslation {

	private Term t;
	private String origString,translatedString, languageCode;
private TranslateUtil.TransType translationType;
 
	
	
	public TermTranslation(Term t, String origString,
			String translatedString, String languageCode) {
		super();
		this.t = t;
		this.origString = origString;
		this.translatedString = translatedString;
		this.languageCode = languageCode;
// The type is fixed at construction from the term and the matched title and never recomputed.
translationType = getTypeMatched(t,origString);
	}
	
	/**
	 * Only the term name is lower-cased here, so the match relies on targetString already being
	 * lower case. For example, the name "Abnormal gait" with "abnormal gait" gives label, while
	 * any other string, such as a synonym title, gives synonyms.
	 */
	private static TranslateUtil.TransType getTypeMatched(Term t, String targetString) {
		
		if(t.getName().toLowerCase().equals(targetString)){
			return TranslateUtil.TransType.label;
		}
				return 		TranslateUtil.TransType.synonyms;
	
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TermTranslation [origString=");
		builder.append(origString);
		builder.append(", translatedString=");
		builder.append(translatedString);
		builder.append(", languageCode=");
		builder.append(languageCode);
		builder.append(", translationType=");
		builder.append(translationType);
		builder.append("]");
		return builder.toString();
	}

	public Term getT() {
		return t;
	}

	public String getOrigString() {
		return origString;
	}

	public String getTranslatedString() {
		return translatedString;
	}


	public String getLanguageCode() {
		return languageCode;
	}

	public TranslateUtil.TransType getTranslationType() {
		return translationType;
	}

	/**
	 * Uses the same four fields as equals and leaves out origString, so the two stay consistent.
	 * Two synonym matches of one term that reach the same translated title in one language are
	 * therefore equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((languageCode == null) ? 0 : languageCode.hashCode());
		result = prime * result + ((t == null) ? 0 : t.hashCode());
		result = prime
				* result
				+ ((translatedString == null) ? 0 : translatedString.hashCode());
		result = prime
				* result
				+ ((translationType == null) ? 0 : translationType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TermTranslation other = (TermTranslation) obj;
		if (languageCode == null) {
			if (other.languageCode != null) {
				return false;
			}
		} else if (!languageCode.equals(other.languageCode)) {
			return false;
		}
		if (t == null) {
			if (other.t != null) {
				return false;
			}
		} else if (!t.equals(other.t)) {
			return false;
		}
		if (translatedString == null) {
			if (other.translatedString != null) {
				return false;
			}
		} else if (!translatedString.equals(other.translatedString)) {
			return false;
		}
		// TransType is an enum, so comparing by identity is enough.
		if (translationType != other.translationType) {
			return false;
		}
		return true;
	}


	
	
}
