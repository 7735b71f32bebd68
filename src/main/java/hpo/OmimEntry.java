package hpo;

/**
 * One record of OMIM's omim.txt.
 */
public class OmimEntry {

	int omimNumber;
	String title;
	String fullText;

	public int getOmimNumber() {
		return omimNumber;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The TX field, line breaks kept; null unless the file was parsed with its text.
	 */
	public String getFullText() {
		return fullText;
	}
}
