package velnoria;

import java.rmi.Remote;

/**
 * Remote interface, so every argument and the result travel by RMI serialization; the Skel class
 * reads the parameters in exactly this order and with these types.
 */
public interface VelnoRia extends Remote {
	/**
	 * 
	 * @param fasta	The sequences to be searched
	 * @param mtrx	The matrix itself, or its file id when it starts with "db_"
	 * @param t	The threshold score
	 * @param bg	The background model itself, or its file id when it starts with "db_"
	 * @param list	Comma-separated list, written to a file and passed to VelnoRia with -l
	 * @param s		Value passed to VelnoRia with -s
	 * @return	A String containing the result
	 * @throws Exception	When something goes wrong
	 */
	public String run(String fasta, String mtrx, double t, String bg, String list, int s) throws Exception;
}
