/*
 * Checks three Wikipedia tools. CreatePagetitlemappings turns page and redirect SQL dumps into
 * title2pageids.txt, and ExtractMatchingPages keeps the titles that match HPO names.
 * TranslateUsingWikipedia follows language links and writes one XLIFF file per language. Each test
 * places its own input at the fixed path its tool reads, so no test depends on another's output.
 */
package valrono.translation.wikipedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import valrono.ToolRunner;

/**
 * The Wikipedia translation tools, on input files placed at the paths that their sources name.
 */
public class WikipediaToolsTest extends ToolRunner {

	@Test
	public void pageTitlesMappedToPageIdsThroughRedirects() throws Exception {
		String origdata = "/home/jdoe/wikipedia/origdata/";
		place(origdata + "enwiki-latest-page.sql", "-- MySQL dump\n"
				+ "INSERT INTO `page` VALUES (10,0,'Cleft_palate','',0,0,0.5,'20200101','20200101',123,456,'wikitext',NULL),"
				+ "(11,0,'Seizure','',0,0,0.1,'20200101','20200101',1,2,'wikitext',NULL),"
				+ "(12,0,'Epileptic_seizure','',1,0,0.1,'20200101','20200101',1,2,'wikitext',NULL),"
				+ "(13,0,'127.0.0.1','',0,0,0.1,'20200101','20200101',1,2,'wikitext',NULL),"
				// A talk page of the same title and a title with an escaped apostrophe.
				+ "(14,1,'Seizure','',0,0,0.1,'20200101','20200101',1,2,'wikitext',NULL),"
				+ "(15,0,'Crohn\\'s_disease','',0,0,0.1,'20200101','20200101',1,2,'wikitext',NULL);\n");
		// Redirect 12 points to Seizure in the main namespace; 99 has no page row, and 14 points
		// into the talk namespace.
		place(origdata + "enwiki-latest-redirect.sql",
				"INSERT INTO `redirect` VALUES (12,0,'Seizure','',''),(99,0,'Unknown_page','',''),(14,1,'Seizures','','');\n");

		String output = run(CreatePagetitlemappings.class);
		assertEquals(0, exitCode, output);
		// The unknown source page is reported, yet its title is still written with that ID.
		assertTrue(output.contains("cannot get title for page 99 ->redir  unknown page"));
		HashSet<String> lines = new HashSet<String>();
		for (String line : read("/home/jdoe/wikipedia/title2pageids.txt").split("\n")) {
			String[] split = line.split("\t");
			// IDs of one title are sorted so the comparison does not depend on the order the tool
			// lists them.
			String[] ids = split[1].split(",");
			Arrays.sort(ids);
			lines.add(split[0] + "\t" + String.join(",", ids));
		}
		// Titles are lowercased with spaces for underscores and the escaped apostrophe restored. A
		// redirect joins the IDs of its page and its target, so 'seizure' and 'epileptic seizure'
		// both get 11,12, and talk pages add nothing.
		assertEquals(new HashSet<String>(Arrays.asList("cleft palate\t10", "seizure\t11,12",
				"epileptic seizure\t11,12", "unknown page\t99", "crohn's disease\t15")), lines);
	}

	@Test
	public void onlyTitlesOfHpoNamesAreKept() throws Exception {
		place("/home/jdoe/wikipedia/origdata/hp.obo", ToolRunner.resource("hp.obo"));
		// The last line repeats a kept title with different case.
		place("/home/jdoe/wikipedia/title2pageids.txt",
				"cleft palate\t10\nseizures\t11\nepileptic seizure\t11,12\npython\t77\nCleft palate\t10\n");

		String output = run(ExtractMatchingPages.class);
		assertEquals(0, exitCode, output);
		// Matching lines are kept in input order; 'python' and the capitalized repeat are dropped.
		assertEquals("cleft palate\t10\nseizures\t11\nepileptic seizure\t11,12\n",
				read("/home/jdoe/wikipedia/title2pageids_targets.txt"));
	}

	@Test
	public void oneXliffFilePerTargetLanguage() throws Exception {
		place("/Users/jdoe/Downloads/hp.obo", ToolRunner.resource("hp.obo"));
		String processed = "/Users/jdoe/Documents/projects/wikipedia/processed/";
		// Both cleft palate titles point to page 10, so the label and the synonym reach the same
		// language links.
		place(processed + "title2pageids_targets.txt",
				"cleft palate\t10\npalatoschisis\t10\nseizures\t11\nepileptic seizure\t12\n");
		String langlinks = "/Users/jdoe/Documents/projects/wikipedia/originalData/enwiki-latest-langlinks.sql.gz";
		// Registers the file for cleanup and creates its folders; the gzip bytes are written over
		// it below.
		place(langlinks, "");
		ByteArrayOutputStream sql = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(sql);
		// The French link of page 12 has an empty title.
		gzip.write(("INSERT INTO `langlinks` VALUES (10,'de','Gaumenspalte'),(10,'fr','Fente palatine'),"
				+ "(11,'de','Krampfanfall'),(12,'de','Epileptischer Anfall'),(10,'es','Fisura palatina'),"
				+ "(10,'de','Kategorie:Gaumen'),(99,'de','Anderes'),(11,'fr','Crise d\\'epilepsie'),(12,'fr','');\n")
				.getBytes(StandardCharsets.UTF_8));
		gzip.close();
		FileOutputStream out = new FileOutputStream(langlinks);
		out.write(sql.toByteArray());
		out.close();

		String output = run(TranslateUsingWikipedia.class);
		assertEquals(0, exitCode, output);
		String de = read(processed + "HPO_de.xml");
		assertTrue(de.startsWith("<?xml"));
		assertTrue(de.endsWith("</xliff>\n"));
		assertTrue(de.contains("<trans-unit id=\"HP:0000175_label\">\n<source xml:lang=\"en\">Cleft palate</source>\n"
				+ "<target xml:lang=\"de\" state=\"translated\">Gaumenspalte</target>"));
		assertTrue(de.contains("<source xml:lang=\"en\">Seizures</source>\n"
				+ "<target xml:lang=\"de\" state=\"translated\">Krampfanfall</target>"));
		// The German title reached through the synonym equals the label, so it is no synonym.
		assertFalse(de.contains("HP:0000175_synonyms"));
		// The German title for the synonym page is kept with only its first letter capitalized,
		// after a space and '#'.
		assertTrue(de.contains("<trans-unit id=\"HP:0001250_synonyms\">\n<source xml:lang=\"en\">#Epileptic seizure </source>\n"
				+ "<target xml:lang=\"de\" state=\"translated\"> #Epileptischer anfall</target>"));
		String fr = read(processed + "HPO_fr.xml");
		assertTrue(fr.contains(">Fente palatine</target>"));
		// The dump's escaped apostrophe is unescaped, and the empty title is no synonym.
		assertTrue(fr.contains(">Crise d'epilepsie</target>"), fr);
		assertFalse(fr.contains("HP:0001250_synonyms"));
		// The Italian file has no units, since no link has that language.
		assertFalse(read(processed + "HPO_it.xml").contains("<trans-unit"));
	}
}
