/*
 * Runs a module search for remote callers. run loads motif classes from a fixed file under
 * execPath, parses the GFF string, optionally turns a comma-separated module list into required
 * hints, and then searches by A* or by a genetic algorithm. Each result list is rendered as GFF
 * and concatenated. Failures are printed rather than thrown, and an empty result becomes a
 * timestamped placeholder.
 */
package sytevio;

import java.io.BufferedReader;
import java.io.StringReader;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Time;
import java.util.Iterator;

import modulesearch.GenLijst;
import modulesearch.Module;
import modulesearch.ModuleElement;
import modulesearch.ModuleInstanceList;
import modulesearch.PWMKlassen;
import modulesearch.TreeList;

public class SyteVioImpl extends UnicastRemoteObject implements SyteVio {
	private static String rmi_server; // rmi server with port
   	private static String tempfilePath; // tempfiles directory
	private static String execPath; // path for executables and files

	public SyteVioImpl() throws RemoteException {
		super();
	}

	public String run(String gffString, int similarityMetric, int alignmentMetric, int pad, boolean useLowerLimit, boolean onlyModuleList, String listOfModules, int maxMSS) throws Exception {
		// check to see if not empty
		
		if (gffString != null && !gffString.equals("")) {
			int firstBreak = gffString.indexOf("\n");
			// Prints only up to the first newline, or the whole string when it has none.
			System.out.println("GFF not empty, first line is "+(firstBreak >= 0 ? gffString.substring(0,firstBreak) : gffString));
		}
		else 
			System.out.println("GFF is empty!");
		
		String emptyReturn = "[SyteVioImpl] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";
		// Kept empty until results arrive, so an empty string at the end means nothing was
		// produced.
		String retString = "";

		boolean useMACleanup = true;
		double maxMA = -1.0;

		boolean showSpacer = false;
		try {

			// read files
			PWMKlassen pwmklassen = new PWMKlassen();
			System.out.print("Reading Motif Comparison file...");
			// The motif classes are loaded before parsing, and both searches receive this object.
			pwmklassen.readFromMotifComparisonFile(execPath+"/files/all_with63_t0.2.mc");
			System.out.println("done");

			GenLijst gffList = new GenLijst();

			System.out.print("Reading GFF file...");
			gffList.readFromGff(new BufferedReader(new StringReader(gffString)),false);
			System.out.println("done");

			Module hints = null;
			// A null or empty list leaves hints null, so the search runs without required modules;
			// "A, B" gives the elements "A" and "B".
			if (listOfModules!=null && !listOfModules.equals("")) {
				String[] list = listOfModules.split(",");
				
				// add all modules to hints as mandatory constraints
				hints = new Module();
				for (int i=0; i<list.length; i++) {
					hints.add(new ModuleElement(list[i].trim()));
				}
			}

			TreeList results = null;
			// do search
			System.out.println("Starting search");
			// A similarityMetric of 1 selects A*; any other value, including 0, selects the
			// genetic algorithm.
			if (similarityMetric==1) {
				System.out.println("Using A*");
				results = gffList.ASterSearch(pwmklassen,alignmentMetric,pad,onlyModuleList,true,maxMA,showSpacer,1000,useLowerLimit,useMACleanup,hints,maxMSS);
			}
			else {
				System.out.println("Using Genetic Algorithm");
				results = gffList.geneticAlgorithmSearch(pwmklassen,alignmentMetric,pad,onlyModuleList,true,useLowerLimit,hints,1000,500,50,0.1,maxMSS);
			}
			// produce report
			ModuleInstanceList temp;

			// Counts the result lists from 1 and passes the count to toGFF, so the first list is
			// numbered 1.
			int limit = 0;

			Iterator it = results.listIterator();
			while(it.hasNext()) {
				limit++;
				temp = (ModuleInstanceList)it.next();
				retString += temp.toGFF(limit);
			} //while

		} // try
		catch (Exception e) {
			// Output appended before a failure is kept and returned; only a run with no output at
			// all falls back to the placeholder.
			e.printStackTrace();
		}

		if (retString.equals(""))
			retString = emptyReturn;

		return retString;
	}

	/**
	 * Arguments are rmi_server, execPath and tempfilePath. Fewer than three non-zero arguments
	 * throw; without any, the registry and files that SyteVioService names are used.
	 */
	public static void main(String[] args) {
		if (args.length != 0) {
			rmi_server = args[0];
			execPath = args[1];
			tempfilePath = args[2];
			System.out.println("Using user-specified settings:");
			System.out.println("rmi_server = " + rmi_server);
			System.out.println("tempfilePath = " + tempfilePath);
			System.out.println("execPath = " + execPath);
		}
		else {
			System.out.println("Using defaults:");
			// Without arguments, only the registry and execPath get defaults, and tempfilePath
			// stays null.
			rmi_server = "//rmihost.example:8080";
			execPath = "/home/user2/Projects/toucan";
			System.out.println("rmi_server = " + rmi_server);
			System.out.println("execPath = " + execPath);
		}
		/*-- set security managers for RMI --*/
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new RMISecurityManager());

		/**-- bind to rmiregistry --**/
		try {
			SyteVioImpl searcherServer = new SyteVioImpl();
			// The name must match the one SyteVioService looks up.
			Naming.rebind(rmi_server + "/SyteVio", searcherServer);
			System.out.println("[SyteVioImpl] " + new Time(System.currentTimeMillis()).toString() + ": SyteVio bound in registry");
		}
		catch (Exception e) {
			System.out.println("[SyteVioImpl] " + new Time(System.currentTimeMillis()).toString() + ": SyteVio exception" + e.getMessage());
			e.printStackTrace();
		}
	}
}
