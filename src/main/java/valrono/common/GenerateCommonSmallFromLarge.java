/*
 * Splits one large tab-separated phenotype annotation file into one tab file per disease in a
 * fixed output folder. Each input row needs at least eight tab fields: mesh id, disease name,
 * DOID, phenotype id, phenotype name, two count fields and a PMID list. The disease key is the
 * DOID when present, otherwise the mesh id. A new writer opens only when that key differs from the
 * previous row's, so rows should arrive grouped by disease. Each row becomes a 21-column record
 * matching the header, with a fixed evidence code and today's date.
 */
package valrono.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Use the large annotation file
 * and write its entries into one file per disease
 * 
 * uses everything from the big file and
 * assigns only text mining evidence
 *
 */
public class GenerateCommonSmallFromLarge {

  public static void main(String[] args) throws IOException {
    String fileLarge = "/Users/jdoe/Downloads/hp_common_annotations_all.tab";
    BufferedReader in = new BufferedReader(new FileReader(fileLarge));
    String line = null;
    String splitBy = "\t";
   
    String lastDiseaseId = null;
    BufferedWriter out = null;
   
    while ((line = in.readLine()) != null) {
      String[] split = line.split(splitBy);
      String meshId = split[0];
      String diseaseName = split[1];
      String doid = split[2];
      String hpId = split[3];
      String hpName = split[4];
      // Joins the two count columns into one string, e.g. "3" and "12" give "3/12".
      String origNumbers = ""+split[5] + "/" + split[6];
      // Strips every whitespace character from the PMID list, e.g. "PMID:1, PMID:2" becomes
      // "PMID:1,PMID:2".
      String evidencesPMID = split[7].replaceAll("\\s+", "");
      String thisDiseaseId = null;//doid+meshID with prefix!
      if(doid.equals("")){
        thisDiseaseId = "MESH-"+meshId;
      }
      else{
        thisDiseaseId = "DOID-"+doid;
      }
      // A key that shows up again later, after other diseases, reopens its existing file in append
      // mode instead of overwriting it, and prints a notice.
      if(!thisDiseaseId.equals(lastDiseaseId)){
        if(out!=null)out.close();
        out = null;
        File f = new File("/Users/jdoe/git/hpo-annotation-data/common-diseases/"+thisDiseaseId+".tab");
        // An existing file gets rows appended with no second header; only a newly created file
        // gets the header line.
        if(f.exists()){
          System.out.println("already exists: "+f);
          out = new BufferedWriter(new FileWriter(f, true));

        }
        else{
          out = new BufferedWriter(new FileWriter(f));
          out.write("Disease ID\tDisease Name\tGene ID\tGene Name\tGenotype\tGene Symbol(s)\tPhenotype ID\tPhenotype Name\tAge of Onset ID\tAge of Onset Name\tEvidence ID\tEvidence Name\tFrequency\tSex ID\tSex Name\tNegation ID\tNegation Name\tDescription\tPub\tAssigned by\tDate Created\n");

        }
      }
      String evidence = "ITM";
      String date = todayAsString();

      // Column order follows the header: gene, genotype, onset, frequency, sex and negation cells
      // stay empty, and the evidence code fills both the evidence id and the evidence name cells.
      StringBuffer buffer = new StringBuffer();
      buffer.append(thisDiseaseId+"\t");
      buffer.append(diseaseName+"\t");
      buffer.append("\t");
      buffer.append("\t");
      buffer.append("\t");
      buffer.append("\t");
      buffer.append(hpId+"\t");
      buffer.append(hpName+"\t");
      buffer.append("\t");
      buffer.append("\t");
      buffer.append(evidence+"\t");
      buffer.append(evidence+"\t");
      buffer.append("\t");
      buffer.append("\t");//sex id
      buffer.append("\t");//sex name
      buffer.append("\t");//negation id, unkown here
      buffer.append("\t");//negation name
      String description = "Parsed by BioLark from Pubmed abstract"+" (additional info: "+origNumbers+").";
      // The mesh id is added to the description only when the DOID is the key, because otherwise
      // the mesh id is already in the first column.
      if(thisDiseaseId.startsWith("DOID")){
        description+=" MESHID: "+meshId;
      }
      buffer.append(description+"\t");
      buffer.append(evidencesPMID+"\t");
      buffer.append("HPO\t");
      buffer.append(date);

      buffer.append("\n");

      out.write(buffer.toString());
      lastDiseaseId = thisDiseaseId;

    }
    in.close();
    out.close();   
  }


  /**
   * Formats the current time as day.month.year separated by dots, with zero-padded two-digit day
   * and month.
   */
  private static String todayAsString() {
    Date d = new Date(System.currentTimeMillis());
    DateFormat dfOutput = new SimpleDateFormat("dd.MM.yyyy");
    return dfOutput.format(d);
  }

}
