/*
 * Dispatches incoming JRMP calls for GarleDexImpl's single remote method, run. dispatch checks the
 * caller's hash, reads the eight arguments in declaration order, calls run and writes its String
 * result back. Exceptions thrown by run are not caught and pass out of dispatch.
 */
package garledex;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.SkeletonMismatchException;

@SuppressWarnings("all")
public final class GarleDexImpl_Skel implements java.rmi.server.Skeleton
{
  /**
   * Index 0 of this table is the operation number that dispatch maps to run.
   */
  private static final Operation[] operations =
  { new Operation("java.lang.String run(java.lang.String, java.lang.String, int, double, int, int, int, int)") };
    
  /**
   * Compared with clientHash whenever the caller sends a non-negative operation number.
   */
  private static final long interfaceHash = 6227594389752157310L;

  @SuppressWarnings("unchecked")
  public void dispatch(Remote remote, java.rmi.server.RemoteCall call, int operationNum, long clientHash)
      throws Exception
    {
      // A negative number means the caller identified the method by its method hash; only run's
      // hash is accepted, and it becomes operation 0.
      if (operationNum < 0)
      {
        if (clientHash != 8433240191905265116L)
        {
          throw new java.rmi.UnmarshalException("invalid method hash");
        }
        
        operationNum = 0;
      }
      else if (clientHash != this.interfaceHash)
      {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
      
      GarleDexImpl server = (GarleDexImpl)remote;

      switch(operationNum)
      {
        case 0: //run(java.lang.String, java.lang.String, int, double, int, int, int, int)
        {
          String source0;
          String source1;
          int source2;
          double source3;
          int source4;
          int source5;
          int source6;
          int source7;
          
          try
          {
            // The read order must match the stub's write order exactly: two objects, an int, a
            // double, then four ints.
            ObjectInput in = call.getInputStream();
            source0 = (java.lang.String)in.readObject();
            source1 = (java.lang.String)in.readObject();
            source2 = in.readInt();
            source3 = in.readDouble();
            source4 = in.readInt();
            source5 = in.readInt();
            source6 = in.readInt();
            source7 = in.readInt();
          }
          catch(java.io.IOException e)
          {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          }
          catch(ClassNotFoundException e)
          {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          }
          finally
          {
            // Releasing in finally frees the input stream on unmarshal failures too, and always
            // before run starts.
            call.releaseInputStream();
          }
          
	        String ret = server.run(source0, source1, source2, source3, source4, source5, source6, source7);
	        
          try
          {
            // Passing true marks the result stream as a normal return rather than an exception.
            ObjectOutput output = call.getResultStream(true);
            output.writeObject(ret);
          }
          catch(java.io.IOException e)
          {
            throw new java.rmi.MarshalException("error marshalling return", e); 
          }
          break;
        }
        
        default:
        {
          throw new java.rmi.UnmarshalException("invalid method number"); 
        }
      }
    }
    
    @SuppressWarnings("cast")
    public Operation[] getOperations()
    {
      // The clone gives each caller its own array, so the shared static table cannot be altered
      // through it.
      try { return (Operation[]) this.operations.clone(); } catch (final Throwable $1) { throw this.<RuntimeException>rethrow($1); }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without being declared
     * or wrapped.
     */
    private final static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
    {
      throw (T) x;
    }
}
