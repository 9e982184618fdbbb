package dalrorio;

import java.rmi.Remote;

/**
 * Remote contract for DALRORIO. run declares Exception, which covers the RemoteException every RMI
 * method must allow. The skeleton's operation string must match this signature.
 */
public interface Dalrorio extends Remote{


	/**
	 * run DALRORIO in batch mode
	 *
	 * @param fasta1 Fasta file string (in FASTA format) with the 1st DNA sequences.
	 * @param fasta2 Fasta file string (in FASTA format) with the 2nd DNA sequences.
	 * @param wsize window size 
         * @param scoreSmallGaps a score for small gaps
         * @param initLength length of the first gapless chain
	 * @param sequenceName1 Name of the 1st sequence, used for identifier printing.
	 * @param sequenceName2 Name of the 2nd sequence, used for identifier printing.
	 * @return The GFF lines of the conserved regions found, or an error message.
	 */

	  public String run( String fasta1, String fasta2,  int wsize, int scoreSmallGaps, int initLength,String sequenceName1, String sequenceName2) throws Exception;

}
