package fentavo;

import java.rmi.Remote;

/**
 * Remote contract for FENTAVO. The skeleton's operation string must match this run signature.
 */
public interface Fentavo extends Remote{


	/**
	 * run FENTAVO in batch mode
	 *
	 * @param fasta Fasta file string (in FASTA format) containing all DNA sequences.
 * @param tree String containing the phylogenomic tree structure
 * @param regmin minimal size of conserved cregion
 * @param regmax maximal size of conserved regions 
	 * @return The GFF lines of the conserved regions found, or an error message.
	 */

	  public String run( String fasta, String tree, int regmin, int regmax) throws Exception;
}
