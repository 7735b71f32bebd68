/*
 * Builds a list of genes with evidence from three sources: diseases annotated to a chosen set of
 * HPO terms, a pathway CSV and a mouse ortholog CSV. All three steps add to one map keyed by
 * Entrez id, so a gene found by several sources collects several evidence entries. getHPO must run
 * first, because it loads the HPOutils data and builds the symbol lookup that the pathway step
 * uses. The result is written as a tab file, with genes sorted by descending number of evidence
 * entries.
 */
package valrono.genelists;

import hpo.DiseaseEntry;
import hpo.HPOutils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import ixrovo.go.Term;

public class AddHPOGenesToPWandMouseLimbGenes {

  private static String omimontologyPath = "/Users/jdoe/Documents/workspace/omimontology_uptodate/";
  private static String ncbidataPath = "/Users/jdoe/Data/ncbidata/";

  private static HashMap<Integer, HashSet<String>> interestingGene2omims;
  /**
   * Maps an uppercased gene symbol to its Entrez id, built in getHPO. If two ids share a symbol,
   * the one put last wins.
   */
  private static HashMap<String, Integer> symbol2entrez;

  /**
   * These labels are written into the "Evidence Type" column.
   */
  public static final String omimHPOSource = "Omim/HPO";
  public static final String mouseModellSource = "MPO";
  public static final String pathwaySource = "Pathways";



  public AddHPOGenesToPWandMouseLimbGenes() {

  }


 

  public static void main(String[] args) throws IOException {
    HashMap<Integer, LimbGene> entrez2limbGenes = new HashMap<Integer, LimbGene>();
    // Loads the ontology, annotations and gene mapping, and fills symbol2entrez; every later step
    // depends on this.
    getHPO();
    // STEP01:
    // interesting HPO terms:
    // all terms under
    // HP:0000924
    // minus
    // HP:0003197
    // and all terms under that, too
    HashSet<Term> interestingTerms = getInterestingHPOTerms();
    // STEP02:
    // genes of diseases annotated to at least 2 interesting terms
    addInterestingGenesViaHPO(interestingTerms, entrez2limbGenes);
    // STEP03:
    // add pathway genes
    addPathwayGenes(entrez2limbGenes);
    // STEP04:
    // add mouse genes
    addMouseGenes(entrez2limbGenes);

    // STEP05:
    // write results

    BufferedWriter out = new BufferedWriter(new FileWriter("/Users/jdoe/Documents/projects/partner-limb/allData.txt"));


    out.write("Gene\t"+"Evidence Type\t"+"Evidence Text\n");

    ArrayList<LimbGene> limbGenes = new ArrayList<LimbGene>(entrez2limbGenes.values());
    // Sorts in descending order of evidence count. For example, 3 and 1 evidences give 1-3 = -2,
    // so the gene with 3 comes first.
    Collections.sort(limbGenes, new Comparator<LimbGene>() {
      @Override
      public int compare(LimbGene o1, LimbGene o2) {
        return o2.evidences.size()-o1.evidences.size();
      }
    });

    for(LimbGene limbGene: limbGenes){
      for(int i = 0 ; i<limbGene.evidences.size(); i++){
        // The gene's first row shows "symbol (entrez)". Its later rows leave that cell empty, so
        // each gene appears as one block.
        if(i==0){
          out.write(limbGene.symbol+" ("+limbGene.entrezId+")"+"\t");
        }
        else{
          out.write("\t");
        }
        LimbGeneEvidence evidence = limbGene.evidences.get(i);
        out.write(evidence.source+"\t"+evidence.comments+"\n");
      }

    }
    out.close();

  }


  /**
   * Reads the mouse ortholog CSV, skipping its header line. The first field gives symbol and
   * Entrez id, and the rest of the line becomes the evidence text. A gene already in the map keeps
   * its existing symbol. An IOException is printed and rethrown as a RuntimeException.
   */
  private static void addMouseGenes(HashMap<Integer, LimbGene> entrez2limbGenes) {
    //mouseOrtho.csv
    try {
      BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Documents/projects/partner-limb/mouseOrtho.csv"));
      String line = null;

      in.readLine();

      while((line = in.readLine())!=null){
        String[] lineElements = line.split(";");
        String symbolAndEntrez = lineElements[0];
        // Removes the parentheses and splits on whitespace, e.g. "Shh (20423)" becomes "Shh 20423"
        // and then ["Shh", "20423"]. A field without an id makes index 1 fail.
        symbolAndEntrez = symbolAndEntrez.replaceAll("(\\(|\\))", "");
        String[] symAndEntrez = symbolAndEntrez.split("\\s+");
        String entrezString = symAndEntrez[1].trim();
        String symbol = symAndEntrez[0].trim().toUpperCase();
        int entrez = Integer.parseInt(entrezString);
        // Drops everything up to and including the first semicolon, then any trailing semicolons,
        // e.g. "Shh (1);limb bud;;" gives "limb bud".
        String evidenceText = line.replaceAll("^.+?;","");
        evidenceText = evidenceText.replaceAll(";+$", "");
        LimbGene gene ;
        if(entrez2limbGenes.containsKey(entrez)){
          gene = entrez2limbGenes.get(entrez);
        }
        else{
          gene = new LimbGene();
          gene.entrezId = ""+entrez;
          gene.symbol = symbol;
        }
        LimbGeneEvidence evidence = new LimbGeneEvidence();
        evidence.source = mouseModellSource;
        evidence.comments += "Mouse Ortho:"+evidenceText;
        gene.evidences.add(evidence);

        // For a new gene this adds it to the map; for an existing gene it stores the same object
        // again.
        entrez2limbGenes.put(entrez, gene);
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException();
    }

    System.out.println("with mouse i have "+entrez2limbGenes.size());
  }


  /**
   * Reads the pathway CSV, skipping its header. Each row's first field is a gene symbol, which is
   * resolved to an Entrez id through symbol2entrez, so getHPO must have run before. The text after
   * the first semicolon becomes the evidence.
   */
  private static void addPathwayGenes(HashMap<Integer, LimbGene> entrez2limbGenes) {
    try {
      //pathwayGenes.csv
      BufferedReader in = new BufferedReader(new FileReader("/Users/jdoe/Documents/projects/partner-limb/pathwayGenes.csv"));
      String line = null;

      in.readLine();

      while((line = in.readLine())!=null){
        String[] lineElements = line.split(";");
        String symbol = lineElements[0].toUpperCase();
        String evidenceText = line.replaceAll("^.+?;","");
        evidenceText = evidenceText.replaceAll(";+$", "");
        // The symbol is uppercased to match the uppercased keys built in getHPO. A symbol
        // without an Entrez id is reported and skipped.
        Integer entrez = symbol2entrez.get(symbol);
        if(entrez==null){
          System.out.println("no entrez found for: "+symbol);
          continue;
        }
        LimbGene gene ;
        if(entrez2limbGenes.containsKey(entrez)){
          gene = entrez2limbGenes.get(entrez);
        }
        else{
          gene = new LimbGene();
          gene.entrezId = ""+entrez;
          gene.symbol = symbol;
        }
        LimbGeneEvidence evidence = new LimbGeneEvidence();
        evidence.source = pathwaySource;
        evidence.comments += "Pathway:"+evidenceText;
        gene.evidences.add(evidence);

        entrez2limbGenes.put(entrez, gene);
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException();
    }

    System.out.println("with pathway i have "+entrez2limbGenes.size());
  }


  /**
   * Collects the descendants of the first term in the slim subgraph and removes the start term. It
   * then removes every descendant of the second term, so that whole branch is excluded.
   */
  private static HashSet<Term> getInterestingHPOTerms() {
    HashSet<Term> interestingTerms = new HashSet<Term>();
    Term abnMusculoscSys = HPOutils.organAbnormalitySubgraph.getTerm("HP:0000924");
    Term removeThisAndDesc = HPOutils.organAbnormalitySubgraph.getTerm("HP:0003197");
    HashSet<Term> removeTerms = new HashSet<Term>();
    removeTerms.addAll(HPOutils.organAbnormalitySubgraphSlim.getDescendants(removeThisAndDesc));
    ArrayList<Term> interesting = HPOutils.organAbnormalitySubgraphSlim.getDescendants(abnMusculoscSys);
    interesting.remove(abnMusculoscSys);
    interestingTerms.addAll(interesting);
    interestingTerms.removeAll(removeTerms);

    System.out.println("finally i have "+interestingTerms.size()+" interesting terms");
    return interestingTerms;
  }

  /**
   * A disease qualifies when at least two of its organ-associated terms are in the set; a disease
   * with one match is skipped. Each gene of a qualifying disease gets one evidence per disease, so
   * a gene in three such diseases gets three. A disease with no gene set is skipped. A gene
   * without a symbol gets "<id> (entrezId)" instead.
   */
  private static void addInterestingGenesViaHPO(HashSet<Term> interestingTerms, HashMap<Integer, LimbGene> entrez2limbGenes) {
    int numberOmim = 0;
    for(DiseaseEntry entry: HPOutils.diseaseId2entry.values()){
      ArrayList<Term> annotations = entry.getOrganAssociatedTerms();
      int numberInterestingAnnotations = 0;
      for(Term t: annotations){
        if(interestingTerms.contains(t)) numberInterestingAnnotations++;
      }
      if(numberInterestingAnnotations>=2){
        numberOmim++;
        HashSet<Integer> genesOfMim = HPOutils.diseaseGeneMapper.getEntrezFromDisease(entry.getDiseaseId());
        if(genesOfMim!=null){
          for(int e: genesOfMim){
            LimbGene gene ;
            if(entrez2limbGenes.containsKey(e)){
              gene = entrez2limbGenes.get(e);
            }
            else{
              gene = new LimbGene();
              gene.entrezId = ""+e;
              String symbol = HPOutils.diseaseGeneMapper.entrez2symbol.get(e);
              if(symbol==null){
                System.out.println("no symbol found for: "+e);
                gene.symbol = e+" (entrezId)";
              }else{
                gene.symbol = symbol;
              }

            }
            LimbGeneEvidence evidence = new LimbGeneEvidence();
            evidence.source = omimHPOSource;
            evidence.comments += "MIM:"+entry.getDiseaseId()+"/"+entry.getName();
            gene.evidences.add(evidence);

            entrez2limbGenes.put(e, gene);
          }
        }
      }
    }
    System.out.println("number omim entries: "+numberOmim);
    System.out.println("finally i have "+entrez2limbGenes.size());
  }



  /**
   * Sets the file paths on HPOutils before parsing, because parseOntoAndAssociation reads from
   * them. It then reverses entrez2symbol into the uppercase symbol lookup.
   */
  private static void getHPO() {
    String oboFile = omimontologyPath+"human-phenotype-ontology.obo";
    String mim2termFile = omimontologyPath+"phenotype_annotation.omim";
    HPOutils.setOboFile(oboFile);
    HPOutils.setMim2termFile(mim2termFile);
    HPOutils.setBioDataPath(ncbidataPath);
    HPOutils.parseOntoAndAssociation();
    symbol2entrez = new HashMap<String, Integer>();
    for(int e: HPOutils.diseaseGeneMapper.entrez2symbol.keySet()){
      symbol2entrez.put(HPOutils.diseaseGeneMapper.entrez2symbol.get(e).toUpperCase(), e);
    }

  }



}
