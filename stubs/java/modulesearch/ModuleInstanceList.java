package modulesearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the module-search library's ModuleInstanceList: one module (a set of motif
 * classes) and its instances, at most one per sequence.
 */
public class ModuleInstanceList {
	List<String> elements;
	List<String> seqnames = new ArrayList<String>();
	List<int[]> spans = new ArrayList<int[]>();

	ModuleInstanceList(List<String> elements) {
		this.elements = elements;
	}

	/**
	 * One GFF line per instance: the score is the number of sequences that hold the module, the
	 * attributes give the rank and the elements.
	 */
	public String toGFF(int rank) {
		StringBuffer gff = new StringBuffer();
		for (int i = 0; i < seqnames.size(); i++) {
			gff.append(seqnames.get(i)).append("\tSyteVio\tmodule\t").append(spans.get(i)[0]).append('\t').append(spans.get(i)[1])
				.append('\t').append(seqnames.size()).append("\t.\t.\trank=").append(rank).append(";elements=").append(String.join(",", elements)).append('\n');
		}
		return gff.toString();
	}
}
