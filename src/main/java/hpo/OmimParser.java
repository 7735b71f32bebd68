package hpo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads OMIM's omim.txt: records begin at *RECORD*, fields at *FIELD* XX, and the file ends at
 * *THEEND*.
 */
public class OmimParser {

	/**
	 * Reads number (NO), title (TI) and, when withText is true, full text (TX) of every record.
	 */
	public static ArrayList<OmimEntry> parseOmim(String path, boolean withText) {
		ArrayList<OmimEntry> entries = new ArrayList<OmimEntry>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			OmimEntry entry = null;
			String field = null;
			ArrayList<String> lines = new ArrayList<String>();
			String line = null;
			while ((line = in.readLine()) != null) {
				if (!line.startsWith("*RECORD*") && !line.startsWith("*FIELD*") && !line.startsWith("*THEEND*")) {
					lines.add(line);
					continue;
				}
				setField(entry, field, String.join("\n", lines), withText);
				field = null;
				lines.clear();
				if (line.startsWith("*RECORD*")) {
					entry = new OmimEntry();
					entries.add(entry);
				} else if (line.startsWith("*FIELD*")) {
					field = line.substring("*FIELD*".length()).trim();
				} else {
					break;
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return entries;
	}

	private static void setField(OmimEntry entry, String field, String value, boolean withText) {
		if (field == null) {
			return;
		}
		if (field.equals("NO")) {
			entry.omimNumber = Integer.parseInt(value.trim());
		} else if (field.equals("TI")) {
			// "#101600 PFEIFFER SYNDROME;;\nACROCEPHALOSYNDACTYLY..." gives "PFEIFFER SYNDROME".
			String title = value.replace("\n", " ");
			if (title.contains(";;")) {
				title = title.substring(0, title.indexOf(";;"));
			}
			entry.title = title.replaceFirst("^\\s*[*#+%^]?\\d+", "").trim();
		} else if (field.equals("TX") && withText) {
			entry.fullText = value;
		}
	}
}
