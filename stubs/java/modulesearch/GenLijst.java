package modulesearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the module-search library's GenLijst: the motif sites of each sequence, read from
 * GFF (motif name in the feature column), and the search for modules among them. A module is a
 * set of two to maxMSS motif classes whose sites start within pad bases after the end of the first
 * one in a sequence; when hints are given it holds the class of every hint. Modules are ranked by
 * the number of sequences that hold them. Both searches run the same exhaustive search.
 */
public class GenLijst {
	private TreeMap<String, List<Site>> sites = new TreeMap<String, List<Site>>();

	static class Site {
		String motif;
		int start, end;
	}

	public void readFromGff(BufferedReader in, boolean flag) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			String[] fields = line.split("\t");
			if (line.startsWith("#") || fields.length < 5)
				continue;
			Site site = new Site();
			site.motif = fields[2];
			site.start = Integer.parseInt(fields[3].trim());
			site.end = Integer.parseInt(fields[4].trim());
			sites.computeIfAbsent(fields[0], k -> new ArrayList<Site>()).add(site);
		}
		for (List<Site> list : sites.values())
			list.sort(Comparator.comparingInt((Site site) -> site.start));
	}

	public TreeList ASterSearch(PWMKlassen klassen, int alignmentMetric, int pad, boolean onlyModuleList, boolean flag, double maxMA, boolean showSpacer, int maxResults, boolean useLowerLimit, boolean useMACleanup, Module hints, int maxMSS) {
		return search(klassen, pad, hints, maxMSS);
	}

	public TreeList geneticAlgorithmSearch(PWMKlassen klassen, int alignmentMetric, int pad, boolean onlyModuleList, boolean flag, boolean useLowerLimit, Module hints, int generations, int population, int survivors, double mutationRate, int maxMSS) {
		return search(klassen, pad, hints, maxMSS);
	}

	private TreeList search(PWMKlassen klassen, int pad, Module hints, int maxMSS) {
		List<String> required = new ArrayList<String>();
		if (hints != null)
			for (ModuleElement hint : hints)
				required.add(klassen.classOf(hint.name));
		TreeMap<String, ModuleInstanceList> found = new TreeMap<String, ModuleInstanceList>();
		for (String seqname : sites.keySet()) {
			List<Site> list = sites.get(seqname);
			for (int i = 0; i < list.size(); i++) {
				// the first site of each class that starts within pad bases after site i ends
				LinkedHashMap<String, Site> window = new LinkedHashMap<String, Site>();
				for (int j = i; j < list.size() && list.get(j).start - list.get(i).end <= pad; j++)
					window.putIfAbsent(klassen.classOf(list.get(j).motif), list.get(j));
				List<String> classes = new ArrayList<String>(window.keySet());
				combine(classes, 1, classes.subList(0, 1), maxMSS, required, seqname, window, found);
			}
		}
		TreeList results = new TreeList();
		results.addAll(found.values());
		results.sort(Comparator.comparingInt((ModuleInstanceList m) -> -m.seqnames.size()));
		return results;
	}

	private void combine(List<String> classes, int next, List<String> chosen, int maxMSS, List<String> required, String seqname, Map<String, Site> window, Map<String, ModuleInstanceList> found) {
		if (chosen.size() >= 2 && chosen.containsAll(required)) {
			List<String> elements = new ArrayList<String>(chosen);
			elements.sort(null);
			ModuleInstanceList module = found.computeIfAbsent(String.join(",", elements), k -> new ModuleInstanceList(elements));
			if (!module.seqnames.contains(seqname)) {
				int start = Integer.MAX_VALUE, end = 0;
				for (String element : chosen) {
					start = Math.min(start, window.get(element).start);
					end = Math.max(end, window.get(element).end);
				}
				module.seqnames.add(seqname);
				module.spans.add(new int[] { start, end });
			}
		}
		for (int k = next; k < classes.size() && chosen.size() < maxMSS; k++) {
			List<String> more = new ArrayList<String>(chosen);
			more.add(classes.get(k));
			combine(classes, k + 1, more, maxMSS, required, seqname, window, found);
		}
	}
}
