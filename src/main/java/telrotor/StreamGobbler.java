/*
 * Drains an input stream line by line on its own thread, can copy each line to a second stream,
 * and collects the lines into a string when its type is OUTPUT. Callers read that string after the
 * thread ends.
 */
package telrotor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

class StreamGobbler extends Thread {
     InputStream is;
     OutputStream os;
     String type;
     /**
      * Read this after join(). run() reassigns it from the gobbler thread with no synchronization.
      */
     String outString;

     StreamGobbler(InputStream is, String type) {
          this(is, type, null);
     }

     StreamGobbler(InputStream is, String type, OutputStream redirect) {
          this.outString = "";
          this.is = is;
          this.type = type;
          this.os = redirect;
     }

     public String getOutString() {
          return this.outString;
     }

     public void run() {
          try {
               PrintWriter pw = null;
               if (os != null) {
                    pw = new PrintWriter(os);
               }

               InputStreamReader isr = new InputStreamReader(is);
               BufferedReader br = new BufferedReader(isr);
               String line = null;
               while ((line = br.readLine()) != null) {
                    if (pw != null) {
                         pw.println(line);
                    }
                    // The type test ignores case, so "output" also collects. Any other type, such
                    // as ERROR, is read and dropped.
                    if (type.equalsIgnoreCase("OUTPUT")) {
                         this.outString = new StringBuffer().append(outString).append(line).append("\n").toString();
                    }
               }
               // The redirect stream is flushed but left open for its owner.
               if (pw != null) {
                    pw.flush();
               }
          } catch (IOException ioe) {
               ioe.printStackTrace();
          }
     }
}
