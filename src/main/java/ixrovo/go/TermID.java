package ixrovo.go;

/**
 * The ID of a term, such as HP:0000118, MP:0002115 or DOID:4; equal when the text is.
 */
public class TermID {

	private String id;

	TermID(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TermID && ((TermID) obj).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
