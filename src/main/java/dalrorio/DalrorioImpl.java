/*
 * Serves pairwise DNA alignment runs over Java RMI. main fills three static settings (registry
 * URL, script directory, temporary directory) from the command line or from built-in defaults,
 * installs an RMI security manager and rebinds one instance under the name Dalrorio. Each remote
 * run call writes both FASTA strings to per-call files in the temporary directory, then starts a
 * Perl script with those file names, the sequence names and the three numeric options. It reads
 * the script's standard output and keeps only the lines between a "Coming next: GFF" marker and
 * "GFF done". main must set the static settings before any run call.
 */
package dalrorio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class DalrorioImpl extends UnicastRemoteObject implements Dalrorio{

	/**
	 * Shared by every instance and every call, and assigned only in main, so run depends on main
	 * having run first in this JVM.
	 */
	private static String execPath;
	private static String tempfilePath;
	private static String rmi_server;
    
		public DalrorioImpl() throws RemoteException{
			super();
		}

	  public String run(String fasta1, String fasta2, int wsize,  int sScore, int iLength,String s1, String s2) throws Exception {
			// Names the per-call input files from the millisecond clock plus the calling thread's
			// id, so calls served on different threads write to different files.
			String tmpfilename = "laganserv_"+System.currentTimeMillis()+"_"+Thread.currentThread().getId();
		  // Default answer. After the process starts it is replaced by the collected GFF text,
		  // which can be empty, or by an error message.
		  String returnValue = new StringBuffer().append("[DalrorioImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Return string empty!").toString();
			//load fasta file and print file to temp dir

			stringToFile(fasta1,new File(new StringBuffer().append(tempfilePath).append("/laganfasta1_").append(tmpfilename).toString()));
			// Both files are written before the try block, so an IOException while writing them
			// reaches the caller as an exception and is not turned into a message string.
			stringToFile(fasta2,new File(new StringBuffer().append(tempfilePath).append("/laganfasta2_").append(tmpfilename).toString()));
			//option strings go here
			String wsizeString = new StringBuffer().append(" ").append(wsize).toString();
			// Each option gets a leading space for the logged cmd string, and the space is trimmed
			// off again for cmdArray.
			String sScoreString = new StringBuffer().append(" ").append(sScore).toString();
			String iLengthString = new StringBuffer().append(" ").append(iLength).toString();

			try{
				// cmd is only logged. The process is started from cmdArray, where each value is a
				// separate argument, so spaces inside s1 or s2 do not split them.
				String cmd = "perl "+
					/* path to runDalrorio.pl */ 
					execPath+
					"/runDalrorio.pl "+
					tempfilePath+
					"/ "+
					execPath+
					"/ "+
					"laganfasta1_"+tmpfilename+ " "+
					"laganfasta2_"+tmpfilename+ " "+
					s1+ " "+
					s2+
					wsizeString+
					sScoreString+
					iLengthString;

				// Argument order given to the script: the temp directory and the script directory,
				// each with a trailing slash, then the two file names relative to the temp
				// directory, the two sequence names, the window size, the small-gap score and the
				// initial chain length. For example, wsize 20 becomes " 20" and then "20".
				String[] cmdArray = new String[]{
					"perl",
					execPath+"/runDalrorio.pl",
					tempfilePath+"/",
					execPath+"/",
					"laganfasta1_"+tmpfilename,
					"laganfasta2_"+tmpfilename,
					String.valueOf(s1),
					String.valueOf(s2),
					wsizeString.trim(),
					sScoreString.trim(),
					iLengthString.trim()
				};

				System.out.println(new StringBuffer().append("[DalrorioImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Running command: ").append(cmd).toString());
				Process pr = Runtime.getRuntime().exec(cmdArray);
				// Becomes true when the output shows either a GFF block or the zero-regions line.
				// If neither appears, the run is treated as a failure.
				boolean sawresults=false;

				InputStream es = pr.getErrorStream();
		    InputStreamReader err = new InputStreamReader(es);
		    final BufferedReader ers = new BufferedReader(err);

		    // the error stream is read on a thread of its own, so that a full pipe on either stream cannot stop the program
		    new Thread(){
					public void run(){
						try{
							String temp = null;
							while((temp = ers.readLine()) != null){
								System.out.println(temp);
							}
						}
						catch(IOException e){
							e.printStackTrace();
						}
					}
		    }.start();

				// Standard output is read on this thread, in parallel with the error-stream
				// thread.
				BufferedReader reader = new BufferedReader(new InputStreamReader(pr.getInputStream()));
				String line = reader.readLine();

				// Cleared so the result holds only GFF lines. A run that reports zero regions
				// returns an empty string.
				returnValue = "";
				while (line != null) {
					System.out.println(new StringBuffer().append("temp: ").append(line).toString());
					if(line.startsWith("Coming next: GFF")) {
						sawresults=true;
						line = reader.readLine();

						// Stops at "GFF done", which is not stored, or at end of stream. The outer
						// loop's readLine then skips the "GFF done" line.
						while (line != null && !(line.startsWith("GFF done") )) {
							// Store result !!
							System.out.println(new StringBuffer().append("tmp: ").append(line).toString());
							// Appends each GFF line with a newline. The final trailing newline is
							// removed by the trim at return.
							returnValue = new StringBuffer().append(returnValue).append(line).append('\n').toString();
							line = reader.readLine();
						}
					}
					// Needs the null check because the inner loop can stop at end of stream.
					if(line != null && line.startsWith("0 conserved regions found" )) {
						sawresults=true;
					}
					line = reader.readLine();
				}
				reader.close();
				// Waits for exit only after standard output has reached end of stream. The exit
				// code is not used.
				pr.waitFor();
				if(!sawresults) {
					// Thrown inside the try, so it is caught below and returned as a message.
					throw new Exception("Something wrong");
				}
			}
			catch(Exception e){
				// The message has the form "[DalrorioImpl] time: Dalrorio exception: " followed by
				// the cause's message.
				returnValue = new StringBuffer().append("[DalrorioImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Dalrorio exception: ").append(e.getMessage()).toString();
				System.out.println(returnValue);
				e.printStackTrace();
			}
			//either an error message or the return value
			return returnValue.trim();

	  }

		/**
		 * start the Dalrorio service and bind it in the RMI registry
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
				rmi_server = "//rmi-host.example:8080";
				execPath = "/users/sista/labuser/bin";
				tempfilePath = "/esat/val11/webuser/inclusive/tempLink";
				System.out.println("rmi_server = //rmi-host.example:8080");
				System.out.println("execPath = /users/sista/labuser/bin");
				System.out.println("tempfilePath = /esat/val11/webuser/inclusive/tempLink");
			}

			// Installs the RMI security manager only if none is set yet.
			if(System.getSecurityManager() == null){
				System.setSecurityManager(new RMISecurityManager());
			}
		  try{
				DalrorioImpl si_obj = new DalrorioImpl();

				//Bind this object instance to the name "Dalrorio" in rmi_server.
				Naming.rebind(new StringBuffer().append(rmi_server).append("/Dalrorio").toString(),si_obj);
				System.out.println(new StringBuffer().append("[DalrorioImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Dalrorio bound in registry").toString());
			}
			catch(Exception e){
				System.out.println(new StringBuffer().append("[DalrorioImpl] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Dalrorio exception").append(e.getMessage()).toString());
				e.printStackTrace();
			}
		}

		/**
		 * Copies s into f, splitting at each '\n' and trimming every piece, which also removes a
		 * '\r' before the newline and any surrounding blanks. The last piece is always written, so
		 * "A\nB" gives two lines and "A\nB\n" gives three, the last one empty. An existing f is
		 * overwritten.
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
