package hpo;

/**
 * A disease by its database and its ID there, written "DB:id", e.g. OMIM:101600 or DO:DOID:4.
 */
public class DiseaseId implements Comparable<DiseaseId> {

	public enum DiseaseDatabase {
		OMIM, DO, ORPHANET, DECIPHER
	}

	private DiseaseDatabase diseaseDb;
	private String diseaseIdInDb;

	public DiseaseId(DiseaseDatabase diseaseDb, String diseaseIdInDb) {
		this.diseaseDb = diseaseDb;
		this.diseaseIdInDb = diseaseIdInDb;
	}

	/**
	 * Reads "DB:id": the database is the text before the first colon.
	 */
	public DiseaseId(String diseaseId) {
		this(DiseaseDatabase.valueOf(diseaseId.substring(0, diseaseId.indexOf(':'))),
				diseaseId.substring(diseaseId.indexOf(':') + 1));
	}

	public DiseaseDatabase getDiseaseDb() {
		return diseaseDb;
	}

	public String getDiseaseIdInDb() {
		return diseaseIdInDb;
	}

	@Override
	public String toString() {
		return diseaseDb + ":" + diseaseIdInDb;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DiseaseId && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(DiseaseId other) {
		return toString().compareTo(other.toString());
	}
}
