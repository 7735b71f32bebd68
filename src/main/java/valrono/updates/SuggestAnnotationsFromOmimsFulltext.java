package valrono.updates;

import hpo.DiseaseId;
import hpo.OmimEntry;
import hpo.OmimParser;
import hpo.textmining.HpoTermOccurenceContainer;
import hpo.textmining.HpoTermOccurrence;
import hpo.textmining.HpoTextmingService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import ixrovo.go.Term;

import org.apache.commons.cli.ParseException;

/**
 * Mines the title and full text of selected OMIM entries for HPO terms. For each entry with at
 * least one match, it writes a phenote-format tab file.
 */
public class SuggestAnnotationsFromOmimsFulltext {
	
	/** String with the human-readable header line, i.e. the column labels of a phenote file. */
	private static final String phenoteHeaderLine = "Disease ID\tDisease Name\tGene ID\tGene Name\tGenotype\tGene Symbol(s)\tPhenotype ID\tPhenotype Name\tAge of Onset ID\tAge of Onset Name\tEvidence ID\tEvidence Name\tFrequency\tSex ID\tSex Name\tNegation ID\tNegation Name\tDescription\tPub\tAssigned by\tDate Created\n";
	
	public static void main(String[] args) throws IOException, ParseException {
		
		String outfolder = "/Users/jdoe/Downloads/";
		String externalDataPath = "/Users/jdoe/Downloads/external_data/";
		
		System.out.println("User defined parameters set to:");
		File outfolderFile = new File(outfolder);
		System.out.println("out path: "+outfolderFile.getAbsolutePath()+" (exists: "+outfolderFile.exists()+")");
		
		File dataPathFile = new File(externalDataPath);
		System.out.println("data path: "+dataPathFile.getAbsolutePath()+" (exists: "+dataPathFile.exists()+")");
		
		
		
		String omimTxtFile = dataPathFile.getAbsolutePath()+"/omim.txt";
		String oboFile = dataPathFile.getAbsolutePath()+"/hp.obo";
		
		// parse all omim entries
		ArrayList<OmimEntry> parsedOmimEntries = OmimParser.parseOmim(omimTxtFile, true);
		
		HpoTextmingService textminingService = new HpoTextmingService(oboFile);
		
		// set up a new folder in which all updated annotation files will be saved
		System.out.println("Creating folder for new annotation files...");
		String newAnnotationsExactFilesFolder = createFolder(outfolderFile,"new_exact");
		
		
		// Each line of this file is kept verbatim and compared with getDiseaseIdInDb(), so leading
		// or trailing whitespace on a line stops it from matching.
		HashSet<String> omimIdsInterestedIn = getInterestingOmimEntries("/Users/jdoe/Downloads/annotateme.txt");
		
		// loop over OMIM entries and perform text-mining on them
		for(OmimEntry entry : parsedOmimEntries){
			
			DiseaseId diseaseId = new DiseaseId("OMIM:"+entry.getOmimNumber());
			String omimId = diseaseId.getDiseaseIdInDb();
			if(!omimIdsInterestedIn.contains(omimId)){
				continue;
			}
			
			// The space keeps the last title word from fusing with the first full-text word, so
			// terms in the title are also found.
			HpoTermOccurenceContainer result = textminingService.mineHpoTermsFromText(entry.getTitle()+" "+entry.getFullText());
			
			//
			// write the EXACT phenote string and save it to a file
			//
			String phenoteSuggestionedEntryExact = getAsPhenote(entry, result);
			// save to file, but only if there is more than the header line
			if(phenoteSuggestionedEntryExact.length() > phenoteHeaderLine.length()){
				// One file per entry, named OMIM-<number>.tab inside the new_exact folder. A file
				// from an earlier run with the same name is overwritten.
				BufferedWriter outNewEntriesExact = new BufferedWriter(new FileWriter(newAnnotationsExactFilesFolder+"OMIM-"+entry.getOmimNumber()+".tab"));
				outNewEntriesExact.write(phenoteSuggestionedEntryExact);
				outNewEntriesExact.close();
			}
		}
	}
	
	/**
	 * Every line is added as-is, including empty ones, and duplicate lines collapse into one
	 * element.
	 */
	private static HashSet<String> getInterestingOmimEntries(String fileName) throws IOException{
		HashSet<String> ret = new HashSet<String>();
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		String line = null;
		while((line = in.readLine()) != null){
			
			ret.add(line);
		}
		
		in.close();
		
		return ret;
	}
	
	/**
	 * Returns the folder path whether or not mkdir succeeded; a failure is only printed. mkdir
	 * creates only the last level, so outfolderFile must already exist.
	 */
	public static String createFolder(File outfolderFile, String folderName){
		// The trailing slash is required because callers append file names directly to the
		// returned string.
		String newAnnotationFilesFolder = outfolderFile+"/"+folderName+"/";
		File f;
		f = new File(newAnnotationFilesFolder);
		if (!(f.exists() && f.isDirectory())) { // only create folder if it doesnt
											// exist
			try {
				if (f.mkdir()) {
					System.out.println(" ... Directory \""+folderName+"\" Created");
				} else {
					System.out.println(" ... Directory \""+folderName+"\" is not created");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newAnnotationFilesFolder;
	}
	
	
	/**
	 * Returns a string in the format of a phenote file as a string
	 * @param entry
	 * @param result
	 * @return
	 */
	private static String getAsPhenote(OmimEntry entry, HpoTermOccurenceContainer result){
		
		// put the header line as first line into the string buffer
		StringBuffer buffer = new StringBuffer(phenoteHeaderLine);
		
		// nothing to do for this entry if no terms where found
		if(!result.foundHpoTerm()){
			return buffer.toString();
		}
		
		// add a line to the string buffer for each hpo term found
		for(HpoTermOccurrence match : result.getAllOccurrences()){	
			
			Term matchedTerm = match.getTerm();
			String extendenMatchedKeyword = match.getSurrounding();
			// One row per occurrence, so a term found twice yields two rows.
			buffer.append(getSingleAnnotationAsPhenote(entry, matchedTerm, extendenMatchedKeyword));
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * Returns the given HPO term as a string in the format
	 * of a phenote line such that it fits into a phenote file.
	 * @param entry
	 * @param matchedTerm
	 * @param extendenMatchedKeyword 
	 * @return
	 */
	private static String getSingleAnnotationAsPhenote(OmimEntry entry, Term matchedTerm, String extendenMatchedKeyword){
		// Removes LF characters so a snippet spanning lines stays in one row. Carriage returns are
		// not removed.
		extendenMatchedKeyword = extendenMatchedKeyword.replaceAll("\\n", "");
		StringBuffer buffer = new StringBuffer();
		String evidence = "IEA";
		String onsetModIDString = "";
		String onsetModNameString = "";
		String not_qualifier = "";
		String termId = "";
		String termName = "";
		// A null term leaves the Phenotype ID and Name columns empty instead of failing.
		if(matchedTerm != null){
			termId = matchedTerm.getIDAsString();
			termName = matchedTerm.getName();
		}
		String date = todayAsString();
		// The 21 fields below, joined by 20 tabs, must stay in the order of the labels in
		// phenoteHeaderLine.
		buffer.append("OMIM:"+entry.getOmimNumber()+"\t");
		buffer.append(entry.getTitle()+"\t");
		buffer.append("\t");
		buffer.append("\t");
		buffer.append("\t");
		buffer.append("\t");
		buffer.append(termId+"\t");
		buffer.append(termName+"\t");
		buffer.append(onsetModIDString+"\t");
		buffer.append(onsetModNameString+"\t");
		buffer.append(evidence+"\t");
		buffer.append(evidence+"\t");
		buffer.append("\t");
		buffer.append("\t");
		buffer.append("\t");
		buffer.append(not_qualifier+"\t");
		buffer.append(not_qualifier+"\t");
		String description = "OMIM-TX: '"+extendenMatchedKeyword+"'";
		buffer.append(description+"\t");
		buffer.append("OMIM:"+entry.getOmimNumber()+"\t");
		buffer.append("HPO:jdoe\t");
		buffer.append(date);
		buffer.append("\n");
		return buffer.toString();
	}
	
	private static String todayAsString(){
		Date d = new Date(System.currentTimeMillis());
		
		DateFormat dfOutput = new SimpleDateFormat("dd.MM.yyyy");
		return dfOutput.format(d);
	}

}
