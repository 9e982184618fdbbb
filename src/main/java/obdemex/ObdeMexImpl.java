/*
 * Serves module scans over RMI. main binds one instance under "/ObdeMex" at the configured
 * registry. Each remote run checks the subject mode, looks the subject up in files.tab under
 * execPath to get a database name, turns the motif list into a Module and hands everything to
 * modulesearch.ObdeMex. The registry address and execPath are static fields that main sets, so run
 * depends on main having stored them first. Only the two EMBL subject modes reach the scanner, and
 * every other mode returns a timestamped placeholder.
 */
package obdemex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import modulesearch.GenLijst;
import modulesearch.Module;
import modulesearch.ModuleElement;
import modulesearch.PWMKlassen;

import toucan.Gene;

/**
 * Called when submitting a ObdeMex job
 */
public class ObdeMexImpl extends UnicastRemoteObject implements ObdeMex {
    /**
     * Registry URL prefix; main appends the service name "/ObdeMex" to it when binding.
     */
    private static String rmi_server; // rmi server with port
    /**
     * Joined directly to "files.tab" with no separator in between, so it needs a trailing
     * separator.
     */
    private static String execPath; // path to executables, resources, ...
    private static String tempfilePath; // temp directory

    // Constructor 
    public ObdeMexImpl() throws RemoteException {
	super();
    }

    public String run(String gffString, String tab, String MC_motifs, String subject, int subjectMode, String motifs, int minB, boolean promfunction, int boundaryMaxDist, boolean boundaryBoost, boolean mss) throws Exception {
	// Returned as-is for unsupported subject modes; a completed scan replaces it with the
	// scanner's output.
	String retString = "[ObdeMexImpl] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";
	
	// check to see if not empty
	if (subject != null && !subject.equals("")) {
	    try {
		System.out.println("Subject not empty, first line is " + subject.substring(subject.indexOf("\n")));
	    } catch(StringIndexOutOfBoundsException e){
		System.out.println("Subject not empty, first line is " + subject);
		e.printStackTrace();
	    }
	}
	else
	    System.out.println("Subject is empty!");
	
	// only the EMBL modes are scanned
	if (subjectMode!=obdemex.ObdeMex.LOCALEMBLDBPATH && subjectMode!=obdemex.ObdeMex.EMBLSTRING)
	    return retString;

	// Get database name
	String databasename = getDatabaseFromFile(subject);
	System.out.println("Database will be "+databasename);

	// run ObdeMex
	try {
	    System.out.println("Got seq iterator");

	    GenLijst kb = null;
	    PWMKlassen pwmklassen = null;
	    Gene originGen = null;

	    Module m = new Module();

	    // motifs must be at least two characters long with one delimiter character at each end.
	    // For example, "{A, B}" becomes "A, B", then ["A", " B"], and each element is trimmed
	    // before it becomes a ModuleElement.
	    String mods[] = motifs.substring(1,motifs.length()-1).split(","); //trim { and } and split on ,
	    for (int i=0; i<mods.length; i++) {
		System.out.println(mods[i].trim());
		m.add(new ModuleElement(mods[i].trim()));
	    }

	    new GenLijst();
	    new Gene();

	    boolean internet = true;

  	    modulesearch.ObdeMex modscan = new modulesearch.ObdeMex();
	    // The knowledge base, PWM classes and origin gene are passed as null, and internet as
	    // true; the scanner's string becomes the reply.
	    retString = modscan.run(gffString,tab,MC_motifs,databasename,m,minB,boundaryBoost,promfunction,boundaryMaxDist,kb,pwmklassen,originGen,internet);
	}
	catch (Exception e) {
	    e.printStackTrace();
	    // Rethrown after logging so that the RMI caller receives the failure instead of the
	    // placeholder.
	    throw e;
	}
    	
	return retString;
    }

    public static void main(String args[]) {
	// Any argument at all requires three: rmi_server, execPath and tempfilePath. Fewer than three
	// throws ArrayIndexOutOfBoundsException.
	if (args.length != 0) {
	    rmi_server = args[0];
	    execPath = args[1];
	    tempfilePath = args[2];
	    System.out.println("Using user-specified settings:");
	    System.out.println("rmi_server = " + rmi_server);
	    System.out.println("tempfilePath = " + tempfilePath);
	}
	else {
	    System.out.println("Using defaults:");
	    System.out.println("rmi_server = //rmihost.example:8080");
	    System.out.println("tempfilePath = /home/user1/inclusive/tempLink");
	}
	
	/*-- set security managers for RMI --*/
	if (System.getSecurityManager() == null) 
	    System.setSecurityManager(new RMISecurityManager());
	
	/**-- bind to rmiregistry --**/
	try {
	    ObdeMexImpl moduleScannerserver = new ObdeMexImpl();
	    // rebind replaces any earlier binding under the same name, so a restarted server can bind
	    // without unbinding first.
	    Naming.rebind(rmi_server + "/ObdeMex", moduleScannerserver);
	    System.out.println("[ObdeMexImpl] " + new Time(System.currentTimeMillis()).toString() + ": ObdeMex bound in registry");
 	}
	catch (Exception e) {
	    System.out.println("[ObdeMexImpl] " + new Time(System.currentTimeMillis()).toString() + ": ObdeMex exception" + e.getMessage());
	    e.printStackTrace();
	}
    } // end main(String[])

    private String getDatabaseFromFile(String subject) throws Exception {
	String nf = execPath+"files.tab";

	final HashMap table = tableFromFile(nf);

	// third column holds the database
	return ((String[])table.get(subject))[2];
    }

    /**
     * Reads the whole file first, then maps each line's first tab-separated field to the array of
     * all its fields. Read errors are printed, and whatever was filled so far is returned. A later
     * line with the same key replaces the earlier one.
     */
    public HashMap tableFromFile(String fileName) {
	HashMap retour = new HashMap();
	int lines = 0;
	ArrayList list = new ArrayList();
	    
	try {	    
	    // read file to list and determine line count
	    BufferedReader fin  = new BufferedReader(new FileReader(fileName));
	    String   line = fin.readLine();
	    while (line != null) {
		list.add(line);
		line = fin.readLine();
		lines++;
	    }
	    fin.close();

	    // fill table
	    for (int i = 0; i < lines; i++) {
		// StringTokenizer drops empty fields, so "k\t\tdb" yields two fields instead of three, and
		// every later column shifts left by one.
		StringTokenizer scanner = new StringTokenizer((String)list.get(i),"\t");
		String[] table = new String[scanner.countTokens()];
		for (int j=0; j < table.length; j++){
		    table[j] = (String)scanner.nextElement();
		}
		retour.put(table[0],table); // key is the first column
	    } // for   
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return retour;
    } // tableFromFile(String)

 /**
  * Writes content to path line by line, trimming each line. For example, "a \n b" becomes the
  * lines "a" and "b", and a trailing newline adds one empty last line.
  */
 private File stringToFile(String content, File path) throws IOException {
	PrintWriter ps = new PrintWriter(new FileOutputStream( path ));

	int last = 0;
	for (int i = 0; i < content.length();i++) {
	    if (content.charAt(i)=='\n') {
		ps.println(content.substring(last,i).trim());
		last = i+1;
	    }
	}
	// Writes the text after the last newline, or the whole content when it has no newline.
	ps.println(content.substring(last,content.length()).trim());
	    
	ps.close();
	return path;
    }

}
