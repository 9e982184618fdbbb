/*
 * Serves RMI calls that run an external Perl script on two FASTA texts and return the GFF lines it
 * prints. run writes both texts to temp files named for the call and checks the two sequence names
 * for whitespace. It then builds and starts the command, with stderr sent to this server's own
 * stderr, and collects the stdout lines between the GFF markers. Failures are logged and rethrown
 * to the caller. A run whose output has no GFF start marker also counts as a failure. main sets
 * the static paths and binds the object before any call.
 */
package telvozo;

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
import java.sql.Time;

public class TelvozoImpl extends UnicastRemoteObject implements Telvozo {

	private static String execPath;

	private static String tempfilePath;

	private static String rmi_server;

	public TelvozoImpl() throws RemoteException {
	}

	public String run(String fasta1, String fasta2, int max, int index,
			int cycle, String sequenceName1, String sequenceName2) throws Exception {
		long seed = System.currentTimeMillis();
		// Call time in milliseconds plus thread id, e.g. blastzserv_5000_7, keeps the file names
		// of concurrent calls apart.
		String id = "blastzserv_" + seed + "_" + Thread.currentThread().getId();
		String return_string = "[TelvozoImpl] " + (new Time(System.currentTimeMillis())).toString()	+ ": Return string empty!";

		// The files are written before the try block, so an IOException here propagates without
		// being logged.
		File file = new File(tempfilePath + "/blastzfasta1_" + id);
		stringToFile(fasta1, file);
		file = new File(tempfilePath + "/blastzfasta2_" + id);
		stringToFile(fasta2, file);

		// Each number gets a leading space so the three can be appended directly after the second
		// sequence name.
		String maxString = " " + max, indexString = " " + index, cycleString = " " + cycle;

		try {
			String temp, gffstr = "", params = "";
			boolean gffb = false;
			BufferedReader output;
			params = maxString + indexString + cycleString;

			// The names are checked because the command is split on whitespace. A name containing
			// a space would shift the max, index and cycle arguments.
			checkArgument(sequenceName1);
			checkArgument(sequenceName2);
			// Arguments in order: temp directory with a trailing slash, exec directory with a
			// trailing slash, the two bare file names, the two sequence names, then max, index and
			// cycle.
			String command = "perl " + execPath + "/runTelvozo.pl "
					+ tempfilePath + "/" + " "
					+ execPath + "/" + " " + "blastzfasta1_" + id + " "
					+ "blastzfasta2_" + id + " " + sequenceName1 + " " + sequenceName2 + params;
			System.out.println("[TelvozoImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": Running command: " + command);
			// the error output goes to this server's own, so that a full pipe cannot stop the program
			Process pr = new ProcessBuilder(command.split("\\s+")).redirectError(ProcessBuilder.Redirect.INHERIT).start();

			output = new BufferedReader(new InputStreamReader(pr
					.getInputStream()));
			temp = output.readLine();

			// collect the lines between the GFF start and end markers
			while (temp != null) {
				System.out.println("temp: " + temp);

				if (temp.startsWith("Coming next: GFF")) {
					// Records that the start marker was seen, even if the block turns out empty.
					gffb = true;
					temp = output.readLine();
					while (temp != null && !(temp.startsWith("GFF done"))) {
						System.out.println("tmp: " + temp);
						gffstr += temp + '\n';
						temp = output.readLine();
					}
				}
				temp = output.readLine();
			}
			output.close();
			pr.waitFor();

			// Without a start marker, the exception thrown here is caught just below, logged and
			// rethrown, so the caller gets an exception rather than a string.
			if (!gffb) {
				return_string = null;
				throw new Exception("No GFF generated, something wrong");
			}
			return_string = gffstr;
		} catch (Exception e) {
			// This message is only logged. The original exception is rethrown, so the string never
			// reaches the caller.
			return_string = "[TelvozoImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": Telvozo exception: " + e.getMessage();
			System.out.println(return_string);
			e.printStackTrace();
			throw e;
		}
		// Trimming removes the newline after the last GFF line.
		return_string = return_string.trim();
		return return_string;
	}

	/**
	 * Expects either no arguments or three: registry URL, exec directory and temp directory, in
	 * that order. A bind failure is only logged.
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
			rmi_server = "//rmi-host.example:8080";
			execPath = "/users/lab/jdoe/bin";
			tempfilePath = "/data/store/asmith/inclusive/tempLink";
			System.out.println("rmi_server = //rmi-host.example:8080");
			System.out.println("execPath = /users/lab/jdoe/bin");
			System.out.println("tempfilePath = /data/store/asmith/inclusive/tempLink");
		}

		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
		try {
			Telvozo comp = new TelvozoImpl();
			Naming.rebind(rmi_server + "/Telvozo", comp);
			System.out.println("[TelvozoImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": Telvozo bound in registry");
		} catch (Exception e) {
			System.out.println("[TelvozoImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": Telvozo exception" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Null passes. Any whitespace throws IllegalArgumentException, which run catches, logs and
	 * rethrows.
	 */
	private static void checkArgument(String value) {
		if (value == null) {
			return;
		}
		for (int i = 0; i < value.length(); i++) {
			if (Character.isWhitespace(value.charAt(i))) {
				throw new IllegalArgumentException("Argument must not contain whitespace: " + value);
			}
		}
	}

	/**
	 * Writes each '\n'-separated piece trimmed, and always writes the final piece, so input ending
	 * in '\n' gains an empty last line.
	 */
	private File stringToFile(String string, File target) throws IOException {
		PrintWriter pw = new PrintWriter(new FileOutputStream(target));

		int j = 0;
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == '\n') {
				pw.println(string.substring(j, i).trim());
				j = i + 1;
			}
		}
		pw.println(string.substring(j, string.length()).trim());
		pw.close();
		return target;
	}

}
