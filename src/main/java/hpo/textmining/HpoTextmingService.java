package hpo.textmining;

import hpo.HPOutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrovo.go.Ontology;
import ixrovo.go.Term;

/**
 * Finds HPO terms in a text by the label and synonyms of each non-obsolete term at or below
 * Phenotypic abnormality (HP:0000118), ignoring case. A name is found exactly where it stands as
 * a whole-word phrase, with any white space between its words, and fuzzily where all its words
 * (two or more) stand in one sentence but not as the phrase. Sentences end at . ; ! and ?.
 */
public class HpoTextmingService {

	private static final Pattern sentenceEnd = Pattern.compile("[.;!?]");
	/** A word: a run of letters and digits. */
	private static final Pattern word = Pattern.compile("[\\p{L}\\p{N}]+");

	/** A name of a term: the phrase that finds it and its lower-cased words. */
	private static class HpoName {
		Term term;
		Pattern phrase;
		ArrayList<String> words = new ArrayList<String>();
	}

	private HashMap<String, Term> name2term = new HashMap<String, Term>();
	private HashMap<String, ArrayList<HpoName>> firstWord2names = new HashMap<String, ArrayList<HpoName>>();

	/**
	 * Mines the ontology that HPOutils has parsed.
	 */
	public HpoTextmingService() {
		addNames(HPOutils.hpo_2);
	}

	/**
	 * Parses the OBO file through HPOutils and mines that ontology.
	 */
	public HpoTextmingService(String oboFile) {
		HPOutils.setOboFile(oboFile);
		HPOutils.parseOntology();
		addNames(HPOutils.hpo_2);
	}

	private void addNames(Ontology hpo) {
		for (Term t : hpo.getSlimGraphView().getDescendants(hpo.getTerm("HP:0000118"))) {
			if (t.isObsolete()) {
				continue;
			}
			addName(t.getName(), t);
			if (t.getSynonyms() != null) {
				for (String syn : t.getSynonyms()) {
					addName(syn, t);
				}
			}
		}
	}

	private void addName(String name, Term t) {
		HpoName hpoName = new HpoName();
		hpoName.term = t;
		Matcher m = word.matcher(name.toLowerCase());
		while (m.find()) {
			hpoName.words.add(m.group());
		}
		if (hpoName.words.isEmpty()) {
			return;
		}
		StringBuilder phrase = new StringBuilder();
		for (String part : name.trim().split("\\s+")) {
			if (phrase.length() > 0) {
				phrase.append("\\s+");
			}
			phrase.append(Pattern.quote(part));
		}
		phrase.append("(?![\\p{L}\\p{N}])");
		hpoName.phrase = Pattern.compile(phrase.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		name2term.put(name.toLowerCase(), t);
		String firstWord = hpoName.words.get(0);
		if (!firstWord2names.containsKey(firstWord)) {
			firstWord2names.put(firstWord, new ArrayList<HpoName>());
		}
		firstWord2names.get(firstWord).add(hpoName);
	}

	/**
	 * The term one of whose names equals the whole of name, ignoring case; null when none does.
	 */
	public Term checkForExactMap(String name) {
		return name2term.get(name.toLowerCase());
	}

	public HpoTermOccurenceContainer mineHpoTermsFromText(String text) {
		ArrayList<HpoTermOccurrence> occurrences = new ArrayList<HpoTermOccurrence>();
		Matcher end = sentenceEnd.matcher(text);
		int start = 0;
		while (start <= text.length()) {
			int stop = end.find() ? end.start() : text.length();
			mineSentence(text, start, stop, occurrences);
			start = stop + 1;
		}
		return new HpoTermOccurenceContainer(occurrences);
	}

	/**
	 * Adds the exact occurrences in the sentence from start to end, in text order, then the fuzzy
	 * ones.
	 */
	private void mineSentence(String text, int start, int end, ArrayList<HpoTermOccurrence> occurrences) {
		String surrounding = text.substring(start, end).trim();
		HashSet<HpoName> exactNames = new HashSet<HpoName>();
		LinkedHashSet<String> words = new LinkedHashSet<String>();
		Matcher w = word.matcher(text).region(start, end);
		while (w.find()) {
			String firstWord = w.group().toLowerCase();
			words.add(firstWord);
			if (!firstWord2names.containsKey(firstWord)) {
				continue;
			}
			for (HpoName name : firstWord2names.get(firstWord)) {
				if (name.phrase.matcher(text).region(w.start(), end).lookingAt()) {
					exactNames.add(name);
					occurrences.add(new HpoTermOccurrence(name.term, true, surrounding));
				}
			}
		}
		for (String firstWord : words) {
			if (!firstWord2names.containsKey(firstWord)) {
				continue;
			}
			for (HpoName name : firstWord2names.get(firstWord)) {
				if (name.words.size() > 1 && !exactNames.contains(name) && words.containsAll(name.words)) {
					occurrences.add(new HpoTermOccurrence(name.term, false, surrounding));
				}
			}
		}
	}
}
