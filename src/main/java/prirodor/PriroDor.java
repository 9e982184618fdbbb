package prirodor;

import java.rmi.Remote;

public interface PriroDor extends Remote {

	public String run(String fasta1, String fasta2, String tree, int
			soort, float md, float me, int ms, float gc, boolean th, boolean ft,
			boolean st, float rs, float zk) throws Exception;

	public String run(String fasta1, String fasta2, String tree, int
			soort, float md, float me, boolean th, String ft, float gc, int
			st, float rs) throws Exception;

}
