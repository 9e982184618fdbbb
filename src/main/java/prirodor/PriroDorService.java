package prirodor;

public class PriroDorService{
	private String returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("Return string empty!").toString();
	private String webappPath = "/esat/talisker1/www/tomcat/webapps/inclusive";
	private String rmi_server = System.getProperty("rmi_server", "//rmi-host.example:8080");

	public PriroDorService(){}
	public String run(	String sequenceName1,//sequence name in fasta
				String sequenceName2,
				String sequence1,//fasta file string
				int    pairscore, //match score
				float  mismatchscore, //mimsmatch penalty
				float  minscore,  //minimum global score of the alignment
				boolean dna_s,     //nucleotide or peptide sequences
				String matrixName,
				float  gamma,
				int    window, float bg){
		System.setProperty("java.security.policy",
                       new StringBuffer().append(webappPath).append("/prirodor/policy").toString());
		PriroDor fp = null;
		try{
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor started").toString());
			fp = (PriroDor)java.rmi.Naming.lookup(new StringBuffer().append(rmi_server).append("/PriroDor").toString());
			returnValue = fp.run(sequenceName1,sequenceName2,sequence1,pairscore,mismatchscore,minscore,dna_s,matrixName,gamma,window,bg);
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor ready").toString());
		}
		catch(Exception e){
			returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor exception: ").append(e.getMessage()).toString();
			System.out.println(returnValue);
			e.printStackTrace();
		}
		return returnValue;
	}

  public String run(	String sequenceName1,//sequence name in fasta
				String sequenceName2,
				String sequence1,//fasta file string
				int    pairscore, //match score
				float  mismatchscore, //mimsmatch penalty
				float  minscore,  //minimum global score of the alignment
				int    _gapOpen,       //Introduction of gap penalty. Negative 
				float  _gapExtend,     //Gap extension penalty. Negative
				boolean _echoFors,
				boolean _echoReverses,
				boolean _echoSims,float bg,float signif){
		System.setProperty("java.security.policy",
                       new StringBuffer().append(webappPath).append("/prirodor/policy").toString());
		PriroDor fp = null;
		try{
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor started").toString());
			fp = (PriroDor)java.rmi.Naming.lookup(new StringBuffer().append(rmi_server).append("/PriroDor").toString());
			returnValue = fp.run(sequenceName1,sequenceName2,sequence1,pairscore,mismatchscore,minscore,_gapOpen,_gapExtend,_echoFors,_echoReverses,_echoSims,bg,signif);
			System.out.println(new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor ready").toString());
		}
		catch(Exception e){
			returnValue = new StringBuffer().append("[PriroDorService] ").append(new java.sql.Time(System.currentTimeMillis()).toString()).append(": ").append("PriroDor exception: ").append(e.getMessage()).toString();
			System.out.println(returnValue);
			e.printStackTrace();
		}
		return returnValue;
	}

}
