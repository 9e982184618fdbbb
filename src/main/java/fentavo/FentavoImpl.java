/*
 * Serves multiple-sequence conservation runs over Java RMI. The three static settings have
 * defaults in their initializers, and main can override them from the command line. main then
 * installs an RMI security manager and rebinds one instance as Fentavo. Each run call writes the
 * FASTA text and the tree text to per-call files, starts a Perl script with the region size
 * limits, and returns the lines printed between "Coming next: GFF" and "GFF done". If the output
 * has no such block, the result is an empty string.
 */
package fentavo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class FentavoImpl extends UnicastRemoteObject implements Fentavo{

	  /**
	   * The defaults live in these initializers, so when main gets no arguments it only prints
	   * them.
	   */
	  private static String execPath = "/users/sista/labuser/bin";
	  private static String tempfilePath = "/esat/val11/webuser/inclusive/tempLink";

	  private static String rmi_server = "//rmi-host.example:8080";

		public FentavoImpl() throws RemoteException{
			super();
		}

	  public String run(String fasta, String tree, int regmin, int regmax) throws Exception {
			// Per-call base name from the millisecond clock and thread id. The ".fasta" and
			// ".tree" suffixes are added to it below.
			String tmpfilename = System.currentTimeMillis()+"_"+Thread.currentThread().getId();
		  String returnValue = new StringBuffer().append("[FentavoImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Return string empty!").toString();
			//load fasta file and print file to temp dir
			System.out.println(new StringBuffer().append("Writing fasta file to ").append(tempfilePath).append("/").append(tmpfilename).append(".fasta").toString());

			// Written before the try block, so an IOException here reaches the caller as an
			// exception rather than as a message.
			stringToFile(fasta,new File(new StringBuffer().append(tempfilePath).append("/").append(tmpfilename).append(".fasta").toString()));
			stringToFile(tree,new File(new StringBuffer().append(tempfilePath).append("/").append(tmpfilename).append(".tree").toString()));
			//option strings go here
			String regminString = new StringBuffer().append(" --regmin ").append(regmin).toString();
			String regmaxString = new StringBuffer().append(" --regmax ").append(regmax).toString();

			try{
				// The command is logged and then split on whitespace to form the argument list, so
				// the script and temp directory paths must not contain whitespace. The FASTA file
				// is passed by bare name, while the tree file is passed with its full path.
				String cmd = "perl "+
					/* path to runFentavoLocal.pl */ 
					execPath+
					"/runFentavoLocal.pl "+
					tmpfilename+".fasta"+
					" -tree "+
					tempfilePath+"/"+tmpfilename+".tree"+
					regminString+
					regmaxString;

				System.out.println(new StringBuffer().append("[FentavoImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Running command: ").append(cmd).toString());
				// the error output goes to this server's own, so that a full pipe cannot stop the program
				Process pr = new ProcessBuilder(cmd.split("\\s+")).redirectError(ProcessBuilder.Redirect.INHERIT).start();

				// Reads the script's standard output line by line on this thread.
				BufferedReader reader = new BufferedReader(new InputStreamReader(pr.getInputStream()));
				String line = reader.readLine();

				// Starts empty, so output without a GFF block yields an empty string after trim.
				returnValue = "";
				while (line != null) {
					System.out.println(new StringBuffer().append("temp: ").append(line).toString());
					if(line.startsWith("Coming next: GFF")) {
						System.out.println(new StringBuffer().append("Coming next? ").append(line).toString());

						line = reader.readLine();

						// Collects lines up to "GFF done" or end of stream. The outer readLine
						// then skips the "GFF done" line.
						while (line != null && !(line.startsWith("GFF done") )) {
							// Store result !!
							System.out.println(new StringBuffer().append("tmp: ").append(line).toString());
							returnValue = new StringBuffer().append(returnValue).append(line).append('\n').toString();
							line = reader.readLine();
						}
					}
					line = reader.readLine();
				}
				reader.close();
				// Waits for the process only after its output has ended. The exit code is not
				// checked.
				pr.waitFor();
			}
			catch(Exception e){
				// Only exceptions thrown inside the try become this timestamped message.
				returnValue = new StringBuffer().append("[FentavoImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Fentavo exception: ").append(e.getMessage()).toString();
				System.out.println(returnValue);
				e.printStackTrace();
			}
			//either an error message or the return value
			return returnValue.trim();

	  }

		/**
		 * start the Fentavo service and bind it in the RMI registry
		 *
		 */
		public static void main(String args[]){
			// When any arguments are given, they are read in this order: registry URL, script
			// directory, temporary directory.
			if(args.length != 0){

				rmi_server = args[0];
				execPath = args[1];
				tempfilePath = args[2];
				System.out.println("Using user-specified settings:");
				System.out.println(new StringBuffer().append("rmi_server = ").append(rmi_server).toString());
				System.out.println(new StringBuffer().append("execPath = ").append(execPath).toString());
				System.out.println(new StringBuffer().append("tempfilePath = ").append(tempfilePath).toString());
			}
			else{
				//use defaults
				System.out.println("Using defaults:");
				System.out.println("rmi_server = //rmi-host.example:8080");
				System.out.println("execPath = /users/sista/labuser/bin");
				System.out.println("tempfilePath = /esat/val11/webuser/inclusive/tempLink");
			}

			// Installs the RMI security manager only if none is set yet.
			if(System.getSecurityManager() == null){
				System.setSecurityManager(new RMISecurityManager());
			}
		  try{
				FentavoImpl si_obj = new FentavoImpl();

				//Bind this object instance to the name "Fentavo" in rmi_server.
				Naming.rebind(new StringBuffer().append(rmi_server).append("/Fentavo").toString(),si_obj);
				System.out.println(new StringBuffer().append("[FentavoImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Fentavo bound in registry").toString());
			}
			catch(Exception e){
				System.out.println(new StringBuffer().append("[FentavoImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Fentavo exception").append(e.getMessage()).toString());
				e.printStackTrace();
			}
		}

		/**
		 * Splits s at each '\n', trims every piece and writes it as its own line. The final piece
		 * is always written, so a trailing newline produces an empty last line.
		 */
		private File stringToFile(String s, File f) throws IOException{
			PrintWriter w = new PrintWriter(new FileOutputStream(f));
			int lst = 0;
			for(int i = 0;i<s.length();i++){
				if(s.charAt(i) == '\n'){
					w.println(s.substring(lst,i).trim());
					lst=i+1;
				}
			}
			w.println(s.substring(lst,s.length()).trim());
			w.close();
			return f;
		}
}
