/*
 * Serves remote run requests: it writes the sequences, matrix, background and optional list into
 * temporary files named by a per-call id, builds a VelnoRia command line from those paths plus the
 * threshold and size, and returns what the program prints on standard output. main must run first,
 * since it sets the static directories and registry address the other methods read, and then binds
 * one instance in the registry. Matrix or background values starting with "db_" are resolved
 * through the tab-separated files.tab instead of being written out.
 */
package velnoria;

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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class VelnoRiaImpl extends UnicastRemoteObject implements VelnoRia {

	/**
	 * Set only by main and shared by all calls; execPath is used as a bare prefix, so it must end
	 * with a slash, while tempfilePath gets one added.
	 */
	private static String execPath;
	private static String tempfilePath;
	private static String rmi_server;

	public VelnoRiaImpl() throws RemoteException {
		super();
	}

	public String run(String fasta, String mtrx, double t, String bg, String list, int s)
		throws Exception {

		// Millisecond timestamp and thread make every temp file name for this call unique, as two
		// calls at once run on two threads.
		String id = "locateserv_" + System.currentTimeMillis() + "_" + Thread.currentThread().getId();

		String return_string = "[VelnoRiaImpl] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";

		//bewaar de fasta-sequenties als fasta-bestand
		stringToFile(fasta, new File(tempfilePath + "/locatefasta_" + id));

		//bewaar de featurematrix in een tijdelijk bestand
		String mtrx_filepath;
		// An id such as "db_x" names a stored file found via files.tab; anything else is the
		// matrix text itself and is written to a temp file.
		if (mtrx.startsWith("db_")) {
			mtrx_filepath = getPathFromFile(mtrx);
		} else {
			stringToFile(mtrx, new File(tempfilePath + "/locatemtrx_" + id));
			mtrx_filepath = tempfilePath + "/locatemtrx_" + id;
		}

		//bepaal threshold
		String args_threshold = " -t" + t;
		
		//bepaal bg
		String bg_filepath;
		if (bg.startsWith("db_")) {
			bg_filepath = getPathFromFile(bg);
		} else {
			stringToFile(bg, new File(tempfilePath + "/locatebg_" + id));
			bg_filepath = tempfilePath + "/locatebg_" + id;
		}

		//bepaal list
		File list_file = new File(tempfilePath + "/locatelist_" + id);
		String args_list = "";
		// The list file and the -l option appear only for a non-empty list; each comma-separated
		// token becomes one line, so "a,,b" writes two lines, as StringTokenizer skips empty
		// tokens.
		if (list != null && ! list.equals("")) {
			PrintWriter output = new PrintWriter(new FileOutputStream(list_file));
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) output.println(st.nextToken());
			output.close();
			args_list = " -l" + tempfilePath + "/locatelist_" + id;
		}
		
		//bepaal windowsize
		String args_size = " -s" + s;

		//VelnoRia uitvoeren
		try {
			// Each option is glued to its value, e.g. threshold 0.5 and size 10 give "-t0.5" and
			// "-s10"; exec splits the string on whitespace, so no path may contain spaces.
			String command = execPath + "bin/VelnoRia -f" + tempfilePath + "/locatefasta_" + id + " -m" + mtrx_filepath + " -b" + bg_filepath + args_threshold + args_list + args_size;
			System.out.println("[VelnoRiaImpl] " + new Time(System.currentTimeMillis()).toString() + ": Running command: " + command);
			Process p = Runtime.getRuntime().exec(command);

			StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR");
			StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");
			errorGobbler.start();
			outputGobbler.start();
			p.waitFor();
			//wacht tot alle uitvoer gelezen is
			outputGobbler.join();

			// Read only after the join: waitFor can return while the gobbler is still reading
			// buffered output, and an earlier read could miss its tail.
			return_string = outputGobbler.getOutString();
		} catch (Exception e) {
			return_string = "[VelnoRiaImpl] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia exception: " + e.getMessage();
			System.out.println(return_string);
			e.printStackTrace();
		}

		return return_string;
	}

	/**
	 * Takes no arguments for the defaults, or the registry address, program directory and temp
	 * directory in that order; one or two arguments end in an ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		if (args.length != 0) {
			rmi_server = args[0];
			execPath = args[1];
			tempfilePath = args[2];
			System.out.println("Using user-specified settings:");
			System.out.println("rmi_server = " + rmi_server);
			System.out.println("execPath = " + execPath);
			System.out.println("tempfilePath = " + tempfilePath);
		} else {
			System.out.println("Using defaults:");
			rmi_server = "//rmihost.example:8080";
			execPath = "/home/svcuser/bin/";
			tempfilePath = "/data/shared/inclusive/temp";
			System.out.println("rmi_server = //rmihost.example:8080");
			System.out.println("execPath = /home/svcuser/bin/");
			System.out.println("tempfilePath = /data/shared/inclusive/temp");
		}
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
		try {
			VelnoRiaImpl obj = new VelnoRiaImpl();
			Naming.rebind(rmi_server + "/VelnoRia", obj);
			System.out.println("[VelnoRiaImpl] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia bound in registry");
		} catch (Exception e) {
			System.out.println("[VelnoRiaImpl] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia exception" + e.getMessage());
			e.printStackTrace();
		}
	}


	
	/**
	 * Returns execPath + "files/" + the third column of the id's files.tab row; an unknown id or a
	 * shorter row throws, and run passes that to its caller.
	 */
	private String getPathFromFile (String id)
		throws Exception {
		java.util.HashMap table = tableFromFile(execPath + "files.tab");
		String [] row = (String[] )table.get(id);
		return execPath + "files/" + row[2];
	}

	/**
	 * Keys each tab-split line's column array by its first column, so a later duplicate replaces
	 * an earlier row; an unreadable file gives an empty map, and an empty line throws at iden[0],
	 * which is caught, leaving later rows out.
	 */
	public java.util.HashMap tableFromFile (String path) {
		HashMap table = new HashMap();
		int count = 0;
		ArrayList list = new ArrayList();
		
		try {
			// open file
			BufferedReader in = new BufferedReader(new FileReader(path));
			String nextLine = in.readLine();
			while (nextLine != null) {
				list.add(nextLine);
				nextLine = in.readLine();
				count++;
			}
			in.close();
			
			for (int i=0;i<count;i++) {
				StringTokenizer st = new StringTokenizer ((String)list.get(i),"\t");
				String [] iden = new String[st.countTokens()];
				for (int j=0;j<iden.length;j++) {
					iden[j] = (String)st.nextElement();
					System.out.println(iden[j]);
				}
				table.put(iden[0], iden);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return table;
	}
	
	/**
	 * Get the path of a filename from the service_files table in the Toucan database
	 */
	private String getPath(String filename)
		throws Exception {
		String dbURL = "jdbc:mysql://dbhost.example/toucan";
		String username = "dbuser";
		String pwd = "DB_PASSWORD";
		String tbl_name = "service_files";
		
		//Load JDBC driver, connect, select
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		Connection conn = DriverManager.getConnection(dbURL,username,pwd);
		PreparedStatement statement = conn.prepareStatement("select path from " + tbl_name + " where name = ?");
		statement.setString(1, filename);
		ResultSet listports = statement.executeQuery();
		listports.first();
		return listports.getString(1);
	}

	/**
	 * Convert a given string to a given file
	 */
	private File stringToFile (String string, File file)
		throws IOException {
		PrintWriter output = new PrintWriter(new FileOutputStream(file));
		
		// Writes each newline-separated piece trimmed, which also drops a "\r" before "\n"; the
		// text after the last newline is always written, so "a\nb\n" yields lines a, b and an
		// empty one.
		int prev = 0;
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == '\n') {
				output.println(string.substring(prev, i).trim());
				prev = i + 1;
			}
		}
		output.println(string.substring(prev, string.length()).trim());
		output.close();
		
		return file;
	}
}
