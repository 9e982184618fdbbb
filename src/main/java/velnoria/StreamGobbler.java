package velnoria;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

	/**
	 * The StreamGobbler reads the output of a running program.
	 */
	class StreamGobbler extends Thread
	{
		InputStream is;
		String type;
		OutputStream os;
		/**
		 * Appended only on this thread; read getOutString only after join, or the text may be
		 * incomplete.
		 */
		String outString="";
		
		/**
		 * Create a StreamGobbler without a redirect stream.
		 * @param is InputStream
		 * @param type	stream label; only "OUTPUT" is collected
		 */
		StreamGobbler(InputStream is, String type)
		{
			this(is, type, null);
		}
		
		/**
		 * Create a StreamGobbler that also copies the lines to another OutputStream.
		 * @param is InputStream
		 * @param type	stream label; only "OUTPUT" is collected
		 * @param redirect	stream the lines are copied to, may be null
		 */
		StreamGobbler(InputStream is, String type, OutputStream redirect)
		{
			this.is = is;
			this.type = type;
			this.os = redirect;
		}
		
		/**
		 * Get the result of the execution of the program
		 * @return Returns the output of the execution as a String
		 */
		public String getOutString() {
			return outString;
		}
		
		/**
		 * Reads until end of stream; lines are copied to the redirect stream if one is set, and
		 * kept only for the "OUTPUT" type.
		 */
		public void run()
		{
			try
			{
				PrintWriter pw = null;
				if (os != null)
					pw = new PrintWriter(os);
					
				// Uses the platform default charset to decode the process output.
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line=null;
				while ( (line = br.readLine()) != null)
				{
					if (pw != null)
						pw.println(line);
					if (type.equalsIgnoreCase("OUTPUT"))
						outString+=line+"\n";
				}
				if (pw != null)
					pw.flush();
			} catch (IOException ioe)
			{
				ioe.printStackTrace();  
			}
		}
	}
