/*
 * Copies to a second file only those tab-separated title-to-page-id lines whose title is a key of
 * the target term map loaded from hp.obo, leaving each kept line unchanged.
 */
package valrono.translation.wikipedia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import ixrovo.go.Term;

import valrono.translation.TranslateUtil;

public class ExtractMatchingPages {

	public static void main(String[] args) throws IOException {
		HashMap<String, Term> targetTerms = TranslateUtil
				.getHpoTargets("/home/jdoe/wikipedia/origdata/hp.obo");

		String infile = "/home/jdoe/wikipedia/title2pageids.txt";

		BufferedReader in = new BufferedReader(new FileReader(infile));
		String line = null;
		BufferedWriter out = new BufferedWriter(new FileWriter(
				"/home/jdoe/wikipedia/title2pageids_targets.txt"));
		int lineCount = 0;
		while ((line = in.readLine()) != null) {
			String[] split = line.split("\t");
			String title = split[0];
			// The match is by exact string, so a line is kept only if the target keys use the same
			// lower-case, space-separated form as the titles written by the title mapping step.
			if (!targetTerms.containsKey(title)) {
				continue;
			}

			out.write(line + "\n");

		}
		out.close();
		in.close();
	}
}
