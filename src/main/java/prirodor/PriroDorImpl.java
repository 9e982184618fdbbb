/*
 * Runs an external PriroDor wrapper script for RMI clients and returns the GFF lines it prints.
 * Each run overload writes the FASTA and tree texts to temp files named for the call. It builds
 * one argument string from the shared options in readParams plus its own flags and hands that
 * string to execute. execute launches the script, drains stderr on a StreamGobbler thread and
 * keeps only the stdout lines between the GFF start and end markers. The static paths and registry
 * address are set once in main before the object is bound, and every call reads them.
 */
package prirodor;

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
import java.sql.Time;

public class PriroDorImpl extends UnicastRemoteObject implements PriroDor {

	/**
	 * Directory holding runPriroDorLocal.pl. It is also the base of PRIRODOR_DIR and the first
	 * argument passed to the script.
	 */
	private static String execPath;

	/**
	 * Directory where the FASTA and tree files of each call are written.
	 */
	private static String tempfilePath;

	/**
	 * Directory that a requested losses file must resolve inside.
	 */
	private static String configfilePath;

	/**
	 * Registry URL prefix; the object is bound under it followed by /PriroDor.
	 */
	private static String rmi_server;

	public PriroDorImpl() throws RemoteException {
	}

	public String run(String fasta, String tree, String sequence_type,
			int size, float max_mutations, float max_mutations_per_branch, boolean compute_branch_lengths, String losses_file,
			float loss_cost, int subregion_size, float position_change_cost) throws Exception {
		long seed = System.currentTimeMillis();
		// The id joins the call time in milliseconds with the id of the handling thread, e.g.
		// fpserv_5000_12. Concurrent calls served on different threads therefore get distinct temp
		// file names.
		String id = "fpserv_" + seed + "_" + Thread.currentThread().getId();
		String params = readParams(id, fasta, tree, sequence_type, size, max_mutations,
				max_mutations_per_branch, subregion_size, position_change_cost);
		// The loss options are appended after the shared ones, so they follow
		// -position_change_cost on the command line.
		params += readRegLossParams(compute_branch_lengths, losses_file, loss_cost);

		return execute(params);
	}

	public String run(String fasta, String tree, String sequence_type,
			int size, float max_mutations, float max_mutations_per_branch, int subregion_size, float position_change_cost,
			boolean triplet_filtering, boolean pair_filtering, boolean post_filtering, float indel_cost, float inversion_cost)
			throws Exception {
		long seed = System.currentTimeMillis();
		String id = "fpserv_" + seed + "_" + Thread.currentThread().getId();
		String params = readParams(id, fasta, tree, sequence_type, size, max_mutations,
				max_mutations_per_branch, subregion_size, position_change_cost);
		params += readExtraParams(triplet_filtering, pair_filtering, post_filtering, indel_cost, inversion_cost);

		return execute(params);
	}

	/**
	 * Returns an argument string that starts with a space. Each numeric option is emitted only
	 * when it is non-negative, so a caller passes a negative value to leave it out. For example,
	 * size 100 with every other number negative gives " <execPath> <fasta file> <tree file> -size
	 * 100". sequence_type must not be null; an empty string omits it.
	 */
	private String readParams(String id, String fasta, String tree,
			String sequence_type, int size, float mm, float mmpb, int ss, float pcc) throws Exception {
		String params = "";

		// execution position
		params += " " + execPath;

		// fasta and tree files
		File file = new File(tempfilePath + "/fpfasta_" + id);
		// Each file is written before its path is appended, so a write failure aborts the call
		// before anything is launched.
		stringToFile(fasta, file);
		params += " " + tempfilePath + "/fpfasta_" + id;
		file = new File(tempfilePath + "/fptree_" + id);
		stringToFile(tree, file);
		params += " " + tempfilePath + "/fptree_" + id;

		// sequencetype
		if (!(sequence_type.equals(""))) {
			// Whitespace is rejected because execute hands a single command string to exec, which
			// splits on whitespace; a value with spaces would become extra arguments.
			checkArgument(sequence_type);
			params += " -sequence_type " + sequence_type;
		}

		// size
		if (size >= 0) {
			params += " -size " + size;
		}

		// max_mutations
		if (mm >= 0) {
			params += " -max_mutations " + mm;
		}

		// max_mutations_per_branch
		if (mmpb >= 0) {
			params += " -max_mutations_per_branch " + mmpb;
		}

		// subregion_size
		if (ss >= 0) {
			params += " -subregion_size " + ss;
		}

		// position_change_cost
		if (pcc >= 0) {
			params += " -position_change_cost " + pcc;
		}

		return params;
	}

	/**
	 * -compute_branch_lengths is a bare flag. losses_file must not be null: an empty string means
	 * no losses file, and any other value is resolved under configfilePath.
	 */
	private String readRegLossParams(boolean compute_branch_lengths, String losses_file, float loss_cost) {
		String params = "";
		if (compute_branch_lengths) {
			params += " -compute_branch_lengths ";
		}

		if (!losses_file.equals("")) {
			checkArgument(losses_file);
			// After normalizing, a name such as ../x resolves outside configfilePath and is
			// rejected, while sub/x is accepted.
			if (!new File(configfilePath + "/" + losses_file).toPath().normalize().startsWith(new File(configfilePath).toPath().normalize())) {
				throw new IllegalArgumentException("Losses file must lie in the config folder: " + losses_file);
			}
			params += " -losses " + configfilePath + "/" + losses_file;
		}

		if (loss_cost >= 0) {
			params += " -loss_cost " + loss_cost;
		}
		return params;
	}

	/**
	 * Each true boolean adds a bare flag and each non-negative cost adds a valued option. The
	 * extra spaces left around the flags only produce runs of spaces, which exec's tokenizer
	 * skips.
	 */
	private String readExtraParams(boolean triplet_filtering, boolean pair_filtering, boolean post_filtering,
			float indel_cost, float inversion_cost) {
		String params = "";
		if (triplet_filtering) {
			params += " -triplet_filtering ";
		}

		if (pair_filtering) {
			params += " -pair_filtering ";
		}

		if (post_filtering) {
			params += " -post_filtering ";
		}

		if (indel_cost >= 0) {
			params += " -indel_cost " + indel_cost;
		}

		if (inversion_cost >= 0) {
			params += " -inversion_cost " + inversion_cost;
		}

		return params;
	}

	/**
	 * Never throws. Any failure, including a failed launch, becomes a timestamped message that is
	 * returned in place of GFF. On success the result is the trimmed GFF text, so an empty string
	 * means the script printed no GFF block.
	 */
	private String execute(String params) {
		String return_string = "[PriroDorImpl] "
				+ (new Time(System.currentTimeMillis())).toString()
				+ ": Return string empty!";
		try {
			Process pr;
			String temp, gffstr = "";
			BufferedReader output;

			// compose command
			String[] envvars = { "PRIRODOR_DIR=" + execPath
					+ "/PriroDor2.1" };
			String command = execPath + "/runPriroDorLocal.pl " + params;

			// execute command
			System.out.println("[PriroDorImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": Running command: " + command);

			pr = Runtime.getRuntime().exec(command, envvars);
			// the error stream is read on a thread of its own, so that a full pipe cannot stop the program
			new StreamGobbler(pr.getErrorStream(), "ERROR").start();
			output = new BufferedReader(new InputStreamReader(pr
					.getInputStream()));

			// get command output
			temp = output.readLine();
			while (temp != null) {
				System.out.println("temp: " + temp);

				// Only lines between a line starting "Coming next: GFF" and one starting "GFF
				// done" are kept. The markers and all other lines are only echoed, and several
				// blocks are concatenated.
				if (temp.startsWith("Coming next: GFF")) {
					System.out.println("Coming next? " + temp);
					temp = output.readLine();
					while (temp != null && !(temp.startsWith("GFF done"))) {
						System.out.println("tmp: " + temp);
						gffstr += temp + '\n';
						temp = output.readLine();
					}
				}
				// Steps past the end marker. If the inner loop reached end of stream, readLine
				// returns null again and the outer loop stops.
				temp = output.readLine();
			}
			output.close();
			// stdout is read to its end before waitFor, so the child cannot block on a full output
			// pipe while this thread waits.
			pr.waitFor();

			// return GFF
			return_string = gffstr;

		} catch (Exception e) {
			return_string = "[PriroDorImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": PriroDor exception: " + e.getMessage();
			System.out.println(return_string);
			e.printStackTrace();
		}
		// Trimming removes the newline after the last GFF line.
		return_string = return_string.trim();
		return return_string;
	}

	/**
	 * Expects either no arguments or four: registry URL, exec directory, temp directory and config
	 * directory, in that order. A security manager is installed before binding. rebind replaces
	 * any object already registered under the same name, and a bind failure is only logged.
	 */
	public static void main(String[] args) {
		if (args.length != 0) {
			rmi_server = args[0];
			execPath = args[1];
			tempfilePath = args[2];
			configfilePath = args[3];
			System.out.println("Using user-specified settings:");
			System.out.println("rmi_server = " + rmi_server);
			System.out.println("execPath = " + execPath);
			System.out.println("tempfilePath = " + tempfilePath);
			System.out.println("configfilePath = " + configfilePath);
		} else {
			System.out.println("Using defaults:");
			rmi_server = "//rmi-host.example:8080";
			execPath = "/users/lab/jdoe/bin";
			tempfilePath = "/data/store/asmith/inclusive/temp";
			configfilePath = "/users/lab/jdoe/Projects/toucan/files";
			System.out.println("rmi_server = //rmi-host.example:8080");
			System.out.println("execPath = /users/lab/jdoe/bin");
			System.out.println("tempfilePath = /data/store/asmith/inclusive/temp");
			System.out.println("configfilePath = /users/lab/jdoe/Projects/toucan/files");
		}

		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
		try {
			PriroDor comp = new PriroDorImpl();
			Naming.rebind(rmi_server + "/PriroDor", comp);
			System.out.println("[PriroDorImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": PriroDor bound in registry");
		} catch (Exception e) {
			System.out.println("[PriroDorImpl] "
					+ (new Time(System.currentTimeMillis())).toString()
					+ ": PriroDor exception" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Null passes unchanged. Any whitespace character, including tabs and newlines, throws
	 * IllegalArgumentException, which reaches the RMI caller.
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
	 * Splits on '\n' and writes each piece trimmed, which removes indentation and the '\r' of CRLF
	 * input. The last piece is always written, so "a\n" yields the line "a" followed by an empty
	 * line.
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

	/**
	 * Reads a stream to its end on its own thread, echoing each line with the type prefix and
	 * appending it to result.
	 */
	static class StreamGobbler extends Thread {
		InputStream is;

		String type;

		public String result;

		StreamGobbler(InputStream is, String type) {
			this.result = "";
			this.is = is;
			this.type = type;
		}

		/**
		 * Ends when the stream closes; an IOException is printed and ends the thread.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					System.out.println(type + ">" + line);
					result += line + "\n";
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

}
