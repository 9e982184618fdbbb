/*
 * Runs the external GarleDex program for remote RMI callers and returns its output wrapped in XML.
 * main fills the static registry address, program directory and scratch directory from three
 * arguments or built-in defaults, then binds one instance under "/GarleDex"; run relies on those
 * fields being set first. run writes the sequence text, and a background unless it names a "db_"
 * entry, to scratch files keyed by a per-call id. It then launches the program, collects stderr
 * lines that start with "Error", and reads the .out and .mtrx files back into a garledexResponse
 * document. A "db_" background is resolved through the tab-separated files.tab table under the
 * program directory.
 */
package garledex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class GarleDexImpl extends UnicastRemoteObject implements GarleDex
{
	/**
	 * Joined to "bin/GarleDex", "files.tab" and "files/" with no separator added, so it must end
	 * with a slash, as in "/opt/garledex/bin/".
	 */
	private static String execPath;
	/**
	 * Joined with an added "/", so a trailing slash is not needed.
	 */
	private static String tempfilePath;
	private static String rmi_server;

    public GarleDexImpl() throws RemoteException
    {
       super();
    }
     
    public String run(
    	String inputseq,
    	String inputbg,
		int seed,
		double prior,
		int motifs,
		int width,
		int maxsites,
		int restarts
    	) throws Exception
    {
		// Milliseconds plus thread id keep scratch names apart for calls on different threads in
		// the same millisecond, e.g. "samplserv_1000_7".
		String id = "samplserv_" + System.currentTimeMillis() + "_" + Thread.currentThread().getId();
		String returnString = "[GarleDexImpl] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": Return string empty!",errorString = "";
		String bgIn = "";

		stringToFile(inputseq, new File(tempfilePath + "/samplfasta_" + id));
		// A "db_" value is a key into files.tab; any other value is the background content itself
		// and is written to its own scratch file.
		if(inputbg.startsWith("db_")) bgIn = getPathFromFile(inputbg);
		else
		{
			stringToFile(inputbg, new File(tempfilePath + "/samplbg_" + id));
			bgIn =  tempfilePath + "/samplbg_" + id;
		}
		// Each value is glued straight onto its flag, so a prior of 0.5 becomes " -p0.5".
		String seedParam = " -s" + seed;
		String priorParam = " -p" + prior;
		String motifsParam = " -n" + motifs;
		String widthParam = " -w" + width;
		String maxsitesParam = " -x" + maxsites;
		String restartsParam = " -r" + restarts;
		
		try
		{
			// The command is later split on whitespace, so execPath, tempfilePath and the id must
			// contain no spaces or an argument would break in two.
			String command = execPath + "bin/GarleDex -f" + tempfilePath + "/samplfasta_" + id + " -b" + bgIn +
				seedParam + priorParam + motifsParam + widthParam + maxsitesParam + restartsParam +
				" -o" + tempfilePath + "/" + id + ".out" +
				" -M" + tempfilePath + "/" + id + ".mtrx";
			System.out.println("[GarleDexImpl] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": Running command: " + command);
			// standard output goes to this server's own, so that a full pipe cannot stop the program
			java.lang.Process proc = new ProcessBuilder(command.split("\\s+")).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			// Reading stderr to its end keeps that pipe from filling; only lines beginning with
			// "Error" are kept, each followed by a newline.
			BufferedReader r = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			String thisLine = r.readLine();
			while(thisLine != null)
			{
				if(thisLine.startsWith("Error")) errorString += thisLine + '\n';
				thisLine = r.readLine();
			}
			r.close();
			// Success is judged only from the collected Error lines; the exit status is not used.
			proc.waitFor();
		}
		catch(Exception ex)
		{
			// A start or read failure is only logged, so run goes on to read the output files, and
			// a FileNotFoundException from fileToString reaches the caller if they were never
			// written.
			System.out.println("[GarleDexImpl] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex exception: " + ex.getMessage());
			ex.printStackTrace();
		}
		// The collected lines, with the last newline trimmed, become the exception message sent
		// back to the remote caller.
		if(!errorString.equals("")) throw new Exception(errorString.trim());
		
		// File contents go between the tags unescaped and already trimmed by fileToString.
		returnString = 
	         "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
	         "<garledexResponse>" +
	         "<gff>" +
			 fileToString(new File(tempfilePath + "/" + id + ".out")) +
			 "</gff>" +
	         "<mtrx>" +
			 fileToString(new File(tempfilePath + "/" + id + ".mtrx")) +
			 "</mtrx>" +
	         "</garledexResponse>";
		return returnString;
    } 
    
	/**
	 * files.tab is reread on each call; the row keyed by fileId supplies its third column as a
	 * file name under "files/". An unknown id makes table.get return null and the indexing throw
	 * NullPointerException.
	 */
	private String getPathFromFile(String fileId) throws Exception
	{
		HashMap table = tableFromFile(execPath + "files.tab");
		String[] fileline = (String[])table.get(fileId);
		return execPath + "files/" + fileline[2];
	}
    
    /**
     * Rows are keyed by their first tab-separated token, and a later duplicate key replaces an
     * earlier one; "db_x<TAB>name<TAB>x.bg" maps "db_x" to {db_x, name, x.bg}. StringTokenizer
     * skips empty fields, so consecutive tabs act as one. An empty line has no tokens, so
     * fileData[0] throws, and the catch returns only the rows stored before it.
     */
    public HashMap tableFromFile(String filename)
    {
		HashMap table = new HashMap();
		int numLines = 0;
		ArrayList list = new ArrayList();
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(filename));

			String thisLine = br.readLine();
			while(thisLine != null)
			{
				list.add(thisLine);
				thisLine = br.readLine();
				numLines++;
			}
			br.close();			
			
			for(int i = 0; i < numLines; i++)
			{
				// The delimiter literal is a single tab character.
				StringTokenizer tk = new StringTokenizer((String)list.get(i),"	");
				String fileData[] = new String[tk.countTokens()];
				for(int j = 0; j < fileData.length; j++)
				{
					fileData[j] = (String)tk.nextElement();
					System.out.println(fileData[j]);
				}
				table.put(fileData[0],fileData);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		
		return table;
	}

    /**
     * Any non-empty argument list must hold three values: registry address, program directory,
     * scratch directory.
     */
    public static void main(String[] args)
    {
		if(args.length != 0)
		{
				rmi_server = args[0];
				execPath = args[1];
				tempfilePath = args[2];
				System.out.println("Using user-specified settings:");
				System.out.println("rmi_server = " + rmi_server);
				System.out.println("execPath = " + execPath);
				System.out.println("tempfilePath = " + tempfilePath);
		}
		else
		{
				System.out.println("Using defaults:");
				rmi_server = "//rmihost.example:8080";
				execPath = "/opt/garledex/bin/";
				tempfilePath = "/srv/scratch/temp";
				System.out.println("rmi_server = //rmihost.example:8080");
				System.out.println("execPath = /opt/garledex/bin/");
				System.out.println("tempfilePath = /srv/scratch/temp");
		}
		// RMISecurityManager is installed only when no security manager is already present.
		if (System.getSecurityManager() == null)
		{
			System.setSecurityManager(new RMISecurityManager());
		}
		try
		{
			GarleDexImpl obj = new GarleDexImpl();
			// rebind replaces whatever object was already bound under this name.
			Naming.rebind(rmi_server +"/GarleDex", obj);
			System.out.println("[GarleDexImpl] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex bound in registry");
		}
		catch (Exception e)
		{
			System.out.println("[GarleDexImpl] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex exception" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the path column of the first service_files row whose name equals fileId, passed as a
	 * bound parameter.
	 */
	private String getPath(String fileId) throws Exception
	{
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		String dbURL = "jdbc:mysql://dbhost.example/toucan";
		String dbUser = "DB_USER";
		String dbPasswd = "DB_PASSWORD";
		String tbl_name = "service_files";
		java.sql.Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		java.sql.PreparedStatement s = conn.prepareStatement("select path from " + tbl_name +
				" where name = ?");
		s.setString(1, fileId);
		ResultSet rs = s.executeQuery();
		rs.first();
		return rs.getString(1);
	}
	
	/**
	 * Lines are rejoined with '\n' and the result trimmed, so "\r\n" endings become "\n" and
	 * leading or trailing blank space is dropped.
	 */
	private String fileToString(File sourceFile) throws Exception
	{
		String buffer = "";
		BufferedReader br = new BufferedReader(new FileReader(sourceFile));		
		String thisLine = br.readLine();
		while(thisLine != null)
		{
			buffer += thisLine + '\n';
			thisLine = br.readLine();
		}
		br.close();
		return buffer.trim();
	}
	
	
	
	/**
	 * Each '\n'-separated segment is trimmed (which also drops '\r') and written with println; the
	 * text after the last '\n' is written too, so "ACG \n>x" yields "ACG" and ">x", and input
	 * ending in '\n' adds an empty last line.
	 */
	private File stringToFile(String source, File destFile) throws IOException
	{
		PrintWriter pw = new PrintWriter(new FileOutputStream(destFile));
		int seqStartIndex = 0;
		for(int i = 0; i < source.length(); i++)
		{
			if(source.charAt(i) == '\n')
			{
				pw.println(source.substring(seqStartIndex, i).trim());
				seqStartIndex = i+1;
			}
		}
		pw.println(source.substring(seqStartIndex, source.length()).trim());
		pw.close();
		return destFile;
	}
}
