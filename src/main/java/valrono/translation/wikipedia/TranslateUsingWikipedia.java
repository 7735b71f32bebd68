/*
 * Builds per-language XLIFF translations of ontology terms from the Wikipedia language link dump.
 * It first loads the filtered title-to-page-id file and inverts it to page id to titles. It then
 * streams the gzipped langlinks dump, counting links per language and, for target languages,
 * recording a TermTranslation for every target title on a linked page. The translations are merged
 * per term into TermTranslationCompact objects, rendered into one string per language between a
 * header and a footer, and written to one file per language.
 */
package valrono.translation.wikipedia;

import com.google.common.base.Functions;
import com.google.common.base.Splitter;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Ordering;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import ixrovo.go.Term;

import valrono.translation.TranslateUtil;

/**
 * Translates HPO term labels and synonyms via the Wikipedia language links
 * and writes one XLIFF file per target language.
 *
 */
public class TranslateUsingWikipedia {

	/**
	 * Keys and values are identical and only the keys are read. They select which link languages
	 * are kept and which XLIFF files are written.
	 */
	private final static HashMap<String, String> languageCode2targetLanguage = new HashMap<String, String>();
	static {
		languageCode2targetLanguage.put("de", "de");
		languageCode2targetLanguage.put("fr", "fr");
		languageCode2targetLanguage.put("pt", "pt");
		languageCode2targetLanguage.put("ja", "ja");
		languageCode2targetLanguage.put("hi", "hi");
		languageCode2targetLanguage.put("zh", "zh");
		languageCode2targetLanguage.put("it", "it");
		languageCode2targetLanguage.put("ar", "ar");
	}

	/**
	 * Groups are page id, language code and translated title, the title still escaped as in the dump.
	 */
	private final static Pattern pattern_langlinks = Pattern
			.compile("\\((\\d+?),'(.*?)','(.*?)'\\)");

	public static void main(String[] args) throws IOException {

		HashMap<String, Term> targetTerms = TranslateUtil
				.getHpoTargets("/Users/jdoe/Downloads/hp.obo");

		HashMultimap<String, String> title2pageids = HashMultimap.create();
		HashMultimap<String, String> pageid2titles = HashMultimap.create();

		// Each line is "title<TAB>id1,id2,…". A page id can belong to several titles because
		// redirects add their ids to other titles, so the inverse map must be a multimap.
		BufferedReader in = new BufferedReader(
				new FileReader(
						"/Users/jdoe/Documents/projects/wikipedia/processed/title2pageids_targets.txt"));
		String line = null;
		while ((line = in.readLine()) != null) {
			String[] split = line.split("\t");
			String title = split[0];
			// trimResults strips spaces around each id so that ids match the page ids parsed from
			// the langlinks dump exactly.
			Iterable<String> pageIds = Splitter.on(',').trimResults()
					.split(split[1]);
			title2pageids.putAll(title, pageIds);
			for (String pageid : pageIds) {
				pageid2titles.put(pageid, title);
			}

		}
		in.close();
		System.out.println("number of found target terms: "
				+ title2pageids.keySet().size());

		// Counts links for every language, before the target-language filter, and is used only for
		// the statistics printed after parsing.
		HashMap<String, Integer> lang2count = new HashMap<String, Integer>();

		// there could be terms without translation,e.g. because title
		// not matching or no further translation link
		ListMultimap<Term, TermTranslation> term2translation = ArrayListMultimap
				.create();
		// The dump is gzip-compressed and is decoded as UTF-8 so that non-Latin titles survive.
		InputStream is = new GZIPInputStream(new FileInputStream(
				"/Users/jdoe/Documents/projects/wikipedia/originalData/enwiki-latest-langlinks.sql.gz"));

		in = new BufferedReader(new InputStreamReader(is, "UTF8"));
		line = null;
		HashMap<String, String> lang2xliffTranslation = new HashMap<String, String>();
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.startsWith("INSERT INTO")) {
				continue;
			}

			line = line.replace("INSERT INTO `langlinks` VALUES ", "");

			Matcher m = pattern_langlinks.matcher(line);

			while (m.find()) {
				String pageId = m.group(1);
				String languageCode = m.group(2).toLowerCase();
				// Backslash escapes are removed and the title is lower-cased. For example,
				// "L\'ataxie" becomes "l'ataxie".
				String translatedTitle = m.group(3).replaceAll("\\\\(.)", "$1").toLowerCase();
				// A title containing a colon is dropped before it is counted, so lang2count
				// excludes such links.
				if (translatedTitle.contains(":")) {
					continue;
				}

				int c = 0;
				if (lang2count.containsKey(languageCode)) {
					c = lang2count.get(languageCode);
				}
				c++;
				lang2count.put(languageCode, c);
			
				if (!languageCode2targetLanguage.containsKey(languageCode)) {
					continue;
				}
				
				// Only pages that some target title maps to produce translations.
				if (!pageid2titles.containsKey(pageId)) {
					continue;
				}

				Set<String> translatedTargets = pageid2titles.get(pageId);
				boolean verbose = false;

				// One TermTranslation is recorded per title on the page. A page reached through a
				// label title and a redirect title gives the term one label entry and one synonym
				// entry for the same translated title.
				for (String targetString : translatedTargets) {
					Term t = targetTerms.get(targetString);

					// Every title in pageid2titles comes from the filtered file, so a missing term
					// means the filtered file and the ontology disagree, and the run stops.
					if (t == null) {
						System.out.println("error obtaining term for "
								+ targetString);

						System.exit(1);
					}
					TermTranslation transl = new TermTranslation(t,
							targetString, translatedTitle, languageCode);
					term2translation.put(t, transl);

				}
			}

		}
		in.close();
		// Orders the languages by link count, highest first, by reversing the ascending natural
		// order of the counts.
		List<String> sortedKeys = Ordering.natural()
				.onResultOf(Functions.forMap(lang2count))
				.immutableSortedCopy(lang2count.keySet()).reverse();
		for (String t : sortedKeys) {
			// Only languages with more than 10000 links are printed.
			if (lang2count.get(t) > 10000) {
				System.out.println(t + "\t" + lang2count.get(t));
			}

		}

		System.out.println("terms with transl: "+term2translation.keySet().size());
		System.out.println("squeeze translations");
		HashMap<Term, TermTranslationCompact> term2translationCompact = makeTranslationsCompact(term2translation);
		// Dropping the reference lets the per-link translations be garbage-collected before the
		// large XLIFF strings are built.
		term2translation=null;
		
		
		
		
		// Headers must be in place before any unit is appended, because appending concatenates
		// onto the stored string.
		for (String lang : languageCode2targetLanguage.keySet()) {
			lang2xliffTranslation
					.put(lang, TranslateUtil.getXLIFFHeader(lang));
		}
		for(Term t:term2translationCompact.keySet()){
			System.out.println("Term: "+t);
			TermTranslationCompact translationCompact = term2translationCompact.get(t);
			appendTranslation(lang2xliffTranslation, t,translationCompact);
			
		}

		// Footers are appended after all terms so that each file closes after its last unit.
		for (String lang : languageCode2targetLanguage.keySet()) {
			appendFooter(lang2xliffTranslation, lang,
					TranslateUtil.getXLIFFFooter());
		}

		for (String lang : lang2xliffTranslation.keySet()) {
			BufferedWriter out = new BufferedWriter(new FileWriter(
					"/Users/jdoe/Documents/projects/wikipedia/processed/HPO_"
							+ lang + ".xml"));
			out.write(lang2xliffTranslation.get(lang));
			out.close();
		}

	}

	/**
	 * Adds up to two units per language. A label unit is added only when a non-empty translated
	 * label exists. A synonym unit is added only when the term has original synonyms and the
	 * joined translated synonyms, which exclude any equal to the label, are non-empty.
	 */
	private static void appendTranslation(
			HashMap<String, String> lang2xliffTranslation, Term t,
			TermTranslationCompact translationCompact) {
		
		String origLabel = translationCompact.origLabel;
		String origSynonyms = translationCompact.origSynonymList;
		// Languages here come only from link languages that passed the target filter, so each one
		// already has a header entry.
		for(String lang : translationCompact.getAllLangs()){
			String translatedLabel =  translationCompact.getTranslatedLabel(lang);
			if(translatedLabel!=null && !translatedLabel.equals("")){
			String old = lang2xliffTranslation
					.get(lang);
			
			String xliffTransUnit = TranslateUtil.getAsXliffTranslated(t, origLabel,translatedLabel,
					lang, TranslateUtil.TransType.label);
			old = old + xliffTransUnit;
			lang2xliffTranslation.put(lang, old);
			}

			if(!origSynonyms.equals("")){
				String translatedSynonyms =  translationCompact.getTranslatedSynonyms(lang);
				if(translatedSynonyms!=null && !translatedSynonyms.equals("")){
				
				String old = lang2xliffTranslation
						.get(lang);
				
				String xliffTransUnitSyn = TranslateUtil.getAsXliffTranslated(t, origSynonyms,translatedSynonyms,
						lang, TranslateUtil.TransType.synonyms);
				
				old = old + xliffTransUnitSyn;
				lang2xliffTranslation.put(lang, old);
				}
			}
		}
	
	}

	/**
	 * Builds one compact object per term from all of that term's translations, across every
	 * language.
	 */
	private static HashMap<Term, TermTranslationCompact> makeTranslationsCompact(
			ListMultimap<Term, TermTranslation> term2translation) {

		HashMap<Term, TermTranslationCompact> term2compactTransalation = new HashMap<>();
		for(Term t: term2translation.keySet()){
			List<TermTranslation> translations = term2translation.get(t);
			TermTranslationCompact translationsCompact = new TermTranslationCompact(t, translations);
			term2compactTransalation.put(t, translationsCompact);
				
		}
		return term2compactTransalation;
	}

	/**
	 * Concatenates the footer onto the string already stored for lang.
	 */
	private static void appendFooter(
			HashMap<String, String> lang2xliffTranslation, String lang,
			String xliffFooter) {

		String old = lang2xliffTranslation.get(lang);
		old = old + xliffFooter;
		lang2xliffTranslation.put(lang, old);
	}

	/**
	 * Appends a single translation unit built from one TermTranslation, without the original
	 * string, to the string of its language.
	 */
	private static void appendTranslation(
			HashMap<String, String> lang2xliffTranslation,
			TermTranslation translation) {

		String old = lang2xliffTranslation.get(translation.getLanguageCode());

		String xliffTransUnit = TranslateUtil.getAsXliffTranslated(translation.getT(),
				translation.getTranslatedString(),
				translation.getLanguageCode(),
				translation.getTranslationType());
		old = old + xliffTransUnit;
		lang2xliffTranslation.put(translation.getLanguageCode(), old);

	}
}
