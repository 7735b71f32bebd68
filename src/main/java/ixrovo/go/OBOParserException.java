package ixrovo.go;

/**
 * A stanza of an OBO file that cannot be read as a term.
 */
public class OBOParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public OBOParserException(String message) {
		super(message);
	}
}
