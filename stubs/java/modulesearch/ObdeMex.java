package modulesearch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import toucan.Gene;

/**
 * Stand-in for the module-search library's module scanner. MC_motifs defines each motif on a line
 * of its own as "name consensus" (IUPAC codes). The database is an EMBL file (ID line, SQ section,
 * "//"); every sequence that holds at least minB of the module's elements gets a GFF line for each
 * site of them, on the forward strand, scored with the number of elements it holds.
 */
public class ObdeMex {
	private static final String[] IUPAC = { "R[AG]", "Y[CT]", "S[CG]", "W[AT]", "K[GT]", "M[AC]", "B[CGT]", "D[AGT]", "H[ACT]", "V[ACG]", "N[ACGT]" };

	public String run(String gffString, String tab, String MC_motifs, String database, Module module, int minB, boolean boundaryBoost, boolean promFunction, int boundaryMaxDist, GenLijst kb, PWMKlassen pwmklassen, Gene originGen, boolean internet) throws IOException {
		HashMap<String, Pattern> definitions = new HashMap<String, Pattern>();
		for (String line : MC_motifs.split("\n")) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length < 2)
				continue;
			String regex = fields[1].toUpperCase();
			for (String code : IUPAC)
				regex = regex.replace(code.substring(0, 1), code.substring(1));
			definitions.put(fields[0], Pattern.compile(regex));
		}
		StringBuffer gff = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(database));
		String line, id = null;
		StringBuffer seq = null;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("ID"))
				id = line.substring(2).trim().split("[\\s;]+")[0];
			else if (line.startsWith("SQ"))
				seq = new StringBuffer();
			else if (line.startsWith("//") && seq != null) {
				gff.append(scan(id, seq.toString().toUpperCase(), definitions, module, minB));
				seq = null;
			}
			else if (seq != null)
				seq.append(line.replaceAll("[^A-Za-z]", ""));
		}
		in.close();
		return gff.toString();
	}

	private String scan(String id, String seq, HashMap<String, Pattern> definitions, Module module, int minB) {
		int held = 0;
		for (ModuleElement element : module)
			if (definitions.containsKey(element.name) && definitions.get(element.name).matcher(seq).find())
				held++;
		StringBuffer sites = new StringBuffer();
		for (ModuleElement element : module) {
			if (held < minB || !definitions.containsKey(element.name))
				continue;
			Matcher m = definitions.get(element.name).matcher(seq);
			for (int from = 0; from < seq.length() && m.find(from); from = m.start() + 1)
				sites.append(id).append("\tObdeMex\t").append(element.name).append('\t').append(m.start() + 1).append('\t').append(m.end()).append('\t').append(held).append("\t+\t.\n");
		}
		return sites.toString();
	}
}
