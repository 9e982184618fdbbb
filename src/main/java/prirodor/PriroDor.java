/*
 * Declares the remote interface through which RMI clients send a FASTA text, a tree text and run
 * settings and get a result string back; the two overloads differ in their trailing options.
 */
package prirodor;

import java.rmi.Remote;

public interface PriroDor extends Remote {

	public String run(String fasta, String tree, String sequence_type, int
			size, float max_mutations, float max_mutations_per_branch, int subregion_size, float position_change_cost, boolean triplet_filtering, boolean pair_filtering,
			boolean post_filtering, float indel_cost, float inversion_cost) throws Exception;

	public String run(String fasta, String tree, String sequence_type, int
			size, float max_mutations, float max_mutations_per_branch, boolean compute_branch_lengths, String losses_file, float loss_cost, int
			subregion_size, float position_change_cost) throws Exception;

}
