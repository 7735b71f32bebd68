/*
 * Counts the OMIM diseases in the disease-gene mapping by whether they have HPO annotations and
 * genes. It then writes, for each unannotated disease that mim2gene lists as a phenotype, a
 * phenote file with one placeholder row, and a list of genes with their disease names. All lookups
 * go through static state in HPOutils. That state is filled by parseOntoAndAssociation after the
 * path setters have run, so the loops must come after that call.
 */
package valrono.utilities;

import hpo.DiseaseGeneMapper;
import hpo.DiseaseId;
import hpo.HPOutils;
import hpo.OmimEntry;
import hpo.OmimParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class GetOmimEntriesWithGeneButNoHPO {
	public static void main(String[] args){
		
		String folder = "/Users/jdoe/Downloads/";
		
		HPOutils.setOboFile(folder+"/hp.obo");
		HPOutils.setMim2termFile(folder+"/other/phenotype_annotation.tab");
		HPOutils.setBioDataPath(folder+"/other/");
		DiseaseGeneMapper.setOrphanetPath(folder+"/other/");
		HPOutils.parseOntoAndAssociation();
		ArrayList<OmimEntry> parsedOmimEntries = OmimParser.parseOmim(folder+"/other/omim.txt", false);
		
		int diseases = 0;
		int diseasesWithHPO = 0;
		int diseasesWithoutHPO = 0;
		int diseasesWithHPOAndGene = 0;
		int diseasesWithoutHPOAndGene = 0;
		
		ArrayList<DiseaseId> annot = new ArrayList<DiseaseId>();
		
		HashSet<String> omimsPheno = getPhenoOmims();
		
		// This id is used only to switch on the debug print below for one disease.
		DiseaseId d = new DiseaseId(DiseaseId.DiseaseDatabase.OMIM, "607346");
		
		for(DiseaseId did : HPOutils.diseaseGeneMapper.diseaseId2entrezIds.keySet()){
			
			boolean verbose = did.equals(d);
			
			// Ids from other databases are skipped before counting, so they appear in no counter.
			if(!did.getDiseaseDb().equals(DiseaseId.DiseaseDatabase.OMIM)){
				continue;
			}
			diseases++;
			boolean hasGene = HPOutils.diseaseGeneMapper.getEntrezFromDisease(did).size() > 0;
			
			boolean hasAnnot = false;
			// A disease missing from diseaseId2entry, or one whose entry has an empty annotation
			// list, counts as unannotated.
			if(HPOutils.diseaseId2entry.containsKey(did)){
				hasAnnot = HPOutils.diseaseId2entry.get(did).getAnnotations().size() > 0;
			}
			
			if(verbose){
				System.out.println("evaluates to: "+hasGene+" and "+hasAnnot);
			}
		
			
			// An unannotated disease that is not in omimsPheno is counted in diseases but in
			// neither the with-HPO nor the without-HPO counter. For example, 10 OMIM ids with 4
			// annotated, 3 unannotated phenotypes and 3 unannotated others print 10, 4 and 3.
			if(!hasAnnot){
				// only consider entries listed as phenotype in mim2gene
				if(!omimsPheno.contains(did.getDiseaseIdInDb()))
				{
					continue;
				}
				annot.add(did);
				diseasesWithoutHPO++;
				if(hasGene){
					diseasesWithoutHPOAndGene++;
				}
			}else{
				diseasesWithHPO++;
				if(hasGene){
					diseasesWithHPOAndGene++;
				}
			}
		}
		
		// Sorting uses the natural order of DiseaseId, which sets the order of the console output
		// and the file writes.
		Collections.sort(annot);
		
		System.out.println("diseases "+diseases);
		System.out.println("diseasesWithHPO "+diseasesWithHPO);
		System.out.println("diseasesWithoutHPO "+diseasesWithoutHPO);
		System.out.println("diseasesWithHPOAndGene "+diseasesWithHPOAndGene);
		System.out.println("diseasesWithoutHPOAndGene "+diseasesWithoutHPOAndGene);
		
		HashMap<DiseaseId,String> diseaseId2name = new HashMap<DiseaseId,String>();
		for(OmimEntry entry : parsedOmimEntries){
			// Names are keyed by OMIM DiseaseIds. If no parsed entry matches a disease, get
			// returns null and the string "null" is written as the name.
			DiseaseId did = new DiseaseId(DiseaseId.DiseaseDatabase.OMIM, ""+entry.getOmimNumber());
			
			String name = entry.getTitle();
			
			diseaseId2name.put(did,name);
		}
		
		HashMap<String,HashSet<String>> gene2omims = new HashMap<String,HashSet<String>>();
		
		for(DiseaseId did : annot){
			System.out.println(did.toString());
			boolean hasLink = false;
			for(int entrez : HPOutils.diseaseGeneMapper.getEntrezFromDisease(did)){
				String symbol = HPOutils.diseaseGeneMapper.entrez2symbol.get(entrez);
				System.out.println("\t"+symbol+" ("+entrez+")");
				// hasLink becomes true as soon as one of the disease's genes has no key in
				// entrezId2terms, and then stays true.
				if(!hasLink && !HPOutils.entrezId2terms.containsKey(entrez)){
					hasLink = true;
				}
				
				String geneStr = symbol+" ("+entrez+")";
				String diseaseStr = diseaseId2name.get(did);
				HashSet<String> diseasesForGene;
				// Diseases are grouped under the key "symbol (entrez)". The HashSet drops repeated
				// disease names for a gene.
				if(gene2omims.containsKey(geneStr)){
					diseasesForGene = gene2omims.get(geneStr);
				}else{
					diseasesForGene = new HashSet<String>();
				}
				diseasesForGene.add(diseaseStr);
				gene2omims.put(geneStr, diseasesForGene);
				
			}
			
			
			try {
				BufferedWriter out;
				if(hasLink){
					out = new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/annotupdate/entrieswithgenes/re-run2013-08-15/OMIM-"+did.getDiseaseIdInDb()+".tab"));

				}else{
					out = new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/annotupdate/entrieswithgenes/re-run2013-08-15/OMIM-"+did.getDiseaseIdInDb()+".tab"));
				}
				out.write("Disease ID\tDisease Name\tGene ID\tGene Name\tGenotype\tGene Symbol(s)\tPhenotype ID\tPhenotype Name\tAge of Onset ID\tAge of Onset Name\tEvidence ID\tEvidence Name\tFrequency\tSex ID\tSex Name\tNegation ID\tNegation Name\tDescription\tPub\tAssigned by\tDate Created\n");
				// The single row annotates the root term HP:0000001 "All" with IEA evidence and
				// repeats the disease id in the Pub column.
				out.write(did+"\t"+diseaseId2name.get(did)+"\t\t\t\t\tHP:0000001\tAll\t\t\tIEA\tIEA\t\t\t\t\t\t\t"+did+"\tHPO:jdoe\t12.01.2013\n");
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			
			try {
				// This runs inside the per-disease loop and overwrites the file each time. After
				// the last disease, the file holds every gene collected.
				BufferedWriter out = new BufferedWriter(new FileWriter("/Users/jdoe/Dropbox/annotupdate/entrieswithgenes/re-run2013-08-15/geneList.txt"));
				for(String gene : gene2omims.keySet()){
					out.write(gene+"\t"+gene2omims.get(gene)+"\n");
				}
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
	}
	
	/**
	 * Keeps column 0 of every mim2gene row whose column 1 is "phenotype". A line without a tab
	 * throws ArrayIndexOutOfBoundsException, which is not caught here. A read error ends the run.
	 */
	private static HashSet<String> getPhenoOmims(){
		HashSet<String> ret = new HashSet<String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Downloads/other/mim2gene.txt"));
			String line = null;
			while((line = in.readLine()) != null){
				String[] split = line.split("\t");
				if(split[1].equals("phenotype")){
					
					ret.add(split[0]);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		
		
		return ret;
		
	}
}
