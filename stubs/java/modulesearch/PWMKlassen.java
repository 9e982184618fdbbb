package modulesearch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for the module-search library's PWMKlassen: the classes of similar motifs, read from a
 * motif comparison file with one line per motif, "motif<TAB>class". A motif that the file does
 * not list is a class of its own.
 */
public class PWMKlassen {
	private HashMap<String, String> classes = new HashMap<String, String>();

	public void readFromMotifComparisonFile(String path) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		while ((line = in.readLine()) != null) {
			String[] fields = line.trim().split("\t");
			if (fields.length >= 2)
				classes.put(fields[0], fields[1]);
		}
		in.close();
	}

	String classOf(String motif) {
		String name = classes.get(motif);
		return name == null ? motif : name;
	}
}
