/*
 * Copies an ontology file line by line to the same path with "_mod.txt" appended. On synonym
 * lines, each quoted string longer than six characters that equals its own uppercase form is
 * rewritten in lowercase with only its first character capitalized. For example, "ABNORMAL GAIT"
 * becomes "Abnormal gait". Each rewrite prints the old and new text.
 */
package valrono.fixes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FixUCSyn {

	public static void main(String[] args) throws IOException {
		String hpedit ="/Users/jdoe/git/human-phenotype-ontology/src/ontology/hp-edit.owl";
		Pattern pattern = Pattern.compile("\"(.+?)\"");
		BufferedReader in = new BufferedReader(new FileReader(hpedit));
		BufferedWriter out = new BufferedWriter(new FileWriter(hpedit+"_mod.txt"));
		String line = null;
		
		while((line = in.readLine())!=null){
			// Only lines containing both "#has" and "Synonym>" are examined; all other lines are
			// copied unchanged.
			if(line.contains("#has") && line.contains("Synonym>")){
				String modLine = line;
				Matcher m = pattern.matcher(modLine);
				while(m.find()){
					// The matcher scans the line as first read. Its offsets still fit modLine
					// because a rewrite keeps the quoted text the same length.
					String before = modLine.substring(0, m.start());
					String match = m.group(1);
					String after = modLine.substring(m.end(), modLine.length());
					// Quoted strings of six characters or fewer are kept as they are, even when
					// fully uppercase.
					if(match.length()>6){
						if(match.equals(match.toUpperCase())){
							String modMatch = match.toLowerCase();
							modMatch= modMatch.substring(0,1).toUpperCase()+modMatch.substring(1);
							modLine = before+"\""+modMatch+"\""+after;
							line = modLine;
							System.out.println();
							System.out.println(match);
							System.out.println(modMatch);
						}
					}
				}
			}
			out.write(line+"\n");
		}
		in.close();
		out.close();
	}
}
