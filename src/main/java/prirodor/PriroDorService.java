/*
 * Client-side wrapper that forwards PriroDor runs to a remote object looked up by name in an RMI
 * registry. Each run overload sets the JVM-wide java.security.policy property, looks up
 * "<registry>/PriroDor", calls the matching remote run with its arguments unchanged and returns
 * the result. Any exception becomes a timestamped message instead. returnValue is an instance
 * field, so each call overwrites the previous call's result on the same object.
 */
package prirodor;

public class PriroDorService{
	/**
	 * Both run methods overwrite this field on every path before returning it.
	 */
	private String returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Return string empty!").toString();
	/**
	 * Used only to locate the policy file under "/prirodor/policy".
	 */
	private String webappPath = "/esat/talisker1/www/tomcat/webapps/inclusive";
	/**
	 * Read once, when the object is constructed, from the rmi_server system property, with a
	 * built-in fallback.
	 */
	private String rmi_server = System.getProperty("rmi_server", "//rmi-host.example:8080");

	public PriroDorService(){}
	public String run(	String fasta,
				String tree,
				String sequence_type,
				int    size,
				float  max_mutations,
				float  max_mutations_per_branch,
				boolean compute_branch_lengths,
				String losses_file,
				float  loss_cost,
				int    subregion_size, float position_change_cost){
		// Changes a JVM-wide property before the lookup. This class installs no security manager
		// itself.
		System.setProperty("java.security.policy",
                       new StringBuffer().append(webappPath).append("/prirodor/policy").toString());
		PriroDor fp = null;
		try{
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor started").toString());
			// Looks the remote object up again on every call rather than caching the stub.
			fp = (PriroDor)java.rmi.Naming.lookup(new StringBuffer().append(rmi_server).append("/PriroDor").toString());
			// Passes all eleven arguments through in the same order to the remote method with the
			// same parameter list.
			returnValue = fp.run(fasta,tree,sequence_type,size,max_mutations,max_mutations_per_branch,compute_branch_lengths,losses_file,loss_cost,subregion_size,position_change_cost);
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor ready").toString());
		}
		catch(Exception e){
			// Replaces the result with the lookup or remote failure, in the form
			// "[PriroDorService] time: PriroDor exception: " followed by the cause's message.
			returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor exception: ").append(e.getMessage()).toString();
			System.out.println(returnValue);
			e.printStackTrace();
		}
		return returnValue;
	}

  /**
   * A separate overload with thirteen parameters, picked by argument types. It forwards the three
   * filtering flags and the indel and inversion costs instead of the losses options.
   */
  public String run(	String fasta,
				String tree,
				String sequence_type,
				int    size,
				float  max_mutations,
				float  max_mutations_per_branch,
				int    subregion_size,
				float  position_change_cost,
				boolean triplet_filtering,
				boolean pair_filtering,
				boolean post_filtering,float indel_cost,float inversion_cost){
		System.setProperty("java.security.policy",
                       new StringBuffer().append(webappPath).append("/prirodor/policy").toString());
		PriroDor fp = null;
		try{
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor started").toString());
			fp = (PriroDor)java.rmi.Naming.lookup(new StringBuffer().append(rmi_server).append("/PriroDor").toString());
			// Arguments are forwarded in declaration order to the remote overload with the same
			// parameter list.
			returnValue = fp.run(fasta,tree,sequence_type,size,max_mutations,max_mutations_per_branch,subregion_size,position_change_cost,triplet_filtering,pair_filtering,post_filtering,indel_cost,inversion_cost);
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor ready").toString());
		}
		catch(Exception e){
			returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor exception: ").append(e.getMessage()).toString();
			System.out.println(returnValue);
			e.printStackTrace();
		}
		// Returns the remote result unchanged. Unlike the server classes, it does not trim it.
		return returnValue;
	}

}
