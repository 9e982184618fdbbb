/*
 * Declares the remote interface through which callers ask for one GarleDex run over RMI.
 */
package garledex;

import java.rmi.Remote;

public interface GarleDex extends Remote
{
    public String run(
    		String inputseq,
    		String inputbg,
			int seed,
			double prior,
			int motifs,
			int width,
			int maxsites,
			int restarts
    	) throws Exception;
}
