package valrono.translation.wikipedia;

import com.google.common.base.Joiner;
import com.google.common.collect.HashMultimap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps page titles to page ids using the page and redirect dumps. Page ids
 * reached through a redirect are also added to the title of the redirecting
 * page.
 *
 */
public class CreatePagetitlemappings {

	/**
	 * Group 1 is the page id and group 2 the title, of rows in namespace 0 (articles) only. The lazy
	 * quantifiers keep each find() inside one row tuple of the multi-row INSERT line.
	 */
	private final static Pattern pattern_page = Pattern.compile("\\((\\d+?),0,'(.*?)','.*?',.+?,(.*?),");
	private final static Pattern pattern_redirect = Pattern.compile("\\((\\d+?),0,'(.*?)',");

	private final static Pattern ip = Pattern.compile("^[\\.\\d]+$");

	public static void main(String[] args) throws IOException {

		String dataFolder = "/home/jdoe/wikipedia/origdata/";
		String outFolder = "/home/jdoe/wikipedia/";

		// 1. put titles in page file and redirects in redirection file to
		// single multi-map
		HashMultimap<String, String> title2pageids = HashMultimap.create();
		HashMap<String, String> pageid2title = new HashMap<String, String>();

		BufferedReader in = new BufferedReader(new FileReader(dataFolder + "enwiki-latest-page.sql"));
		String line = null;
		int lineCount = 0;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.startsWith("INSERT INTO")) {
				continue;
			}
			lineCount++;
			if (lineCount % 100 == 0) {
				System.out.println(lineCount);
			}
			// Removes the statement prefix so the matcher sees only the tuple list.
			line = line.replace("INSERT INTO `page` VALUES ", "");
			Matcher m = pattern_page.matcher(line);

			while (m.find()) {
				String pageId = m.group(1);

				// Titles are unescaped and normalised to lower case with spaces, e.g. "Crohn\'s_disease"
				// becomes "crohn's disease". Every later lookup by title relies on this form.
				String title = m.group(2).replaceAll("\\\\(.)", "$1").toLowerCase().replaceAll("_", " ");
				Matcher ipMatcher = ip.matcher(title);
				if (ipMatcher.find()) {
					continue;
				}

				title2pageids.put(title, pageId);
				pageid2title.put(pageId, title);
			}
		}
		in.close();

		in = new BufferedReader(new FileReader(dataFolder + "enwiki-latest-redirect.sql"));
		line = null;
		lineCount = 0;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.startsWith("INSERT INTO")) {
				continue;
			}
			lineCount++;
			if (lineCount % 100 == 0) {
				System.out.println(lineCount);
			}
			line = line.replace("INSERT INTO `redirect` VALUES ", "");

			Matcher m = pattern_redirect.matcher(line);
			while (m.find()) {
				String pageId = m.group(1);

				String redirecttitle = m.group(2).replaceAll("\\\\(.)", "$1").toLowerCase().replaceAll("_", " ");
				Matcher ipMatcher2 = ip.matcher(redirecttitle);
				if (ipMatcher2.find()) {
					continue;
				}
				// Must run before the get below, so the view already holds at least this page id.
				title2pageids.put(redirecttitle, pageId);
				// Guava's HashMultimap.get returns a live view of the ids stored under this title.
				Set<String> pageIdsRespDisease = title2pageids.get(redirecttitle);

				// Only pages kept from the page dump are known here. Redirects from unknown ids
				// are reported and skipped.
				String titleOfPage = pageid2title.get(pageId);
				if (titleOfPage == null) {
					System.err.println("cannot get title for page " + pageId + " ->redir  " + redirecttitle);
					continue;
				}
				// Copies every id stored under the redirect title onto the title of the
				// redirecting page.
				title2pageids.putAll(titleOfPage, pageIdsRespDisease);
				title2pageids.put(redirecttitle, pageId);

			}

		}
		in.close();
		BufferedWriter out = new BufferedWriter(new FileWriter(outFolder + "title2pageids.txt"));
		// Each line is "title<TAB>id,id,...", e.g. "heart failure\t12,345". The id order is
		// unspecified.
		for (String title : title2pageids.keySet()) {
			out.write(title);
			out.write("\t");
			out.write(Joiner.on(",").join(title2pageids.get(title)));
			out.write("\n");
		}
		out.close();

	}

}
