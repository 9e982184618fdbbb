/*
 * Server-side RMI skeleton for FentavoImpl. dispatch checks the operation number or method hash,
 * reads two strings and two ints from the call stream, calls run and writes the resulting string
 * back.
 */
package fentavo;

public final class FentavoImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * One entry, index 0, which is the run signature handled by case 0.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("java.lang.String run(java.lang.String, java.lang.String, int, int)")
    };
    
    /**
     * Must equal the hash sent with a non-negative operation number. Otherwise dispatch throws
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -6396153112531887092L;
    
    public java.rmi.server.Operation[] getOperations() {
        return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
        throws java.lang.Exception
    {
        // A negative opnum means the method is identified by hash. Only the known run hash is
        // accepted.
        if (opnum < 0) {
            if (hash == 3025457044697433056L) {
                opnum = 0;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        
        // Throws ClassCastException if obj is not a FentavoImpl.
        fentavo.FentavoImpl server = (fentavo.FentavoImpl) obj;
        switch (opnum) {
        case 0: // run(String, String, int, int)
        {
            // unmarshal arguments
            java.lang.String $param_String_1;
            java.lang.String $param_String_2;
            int $param_int_3;
            int $param_int_4;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the values in the caller's write order: fasta, tree, regmin, regmax.
                $param_String_1 = (java.lang.String) in.readObject();
                $param_String_2 = (java.lang.String) in.readObject();
                $param_int_3 = in.readInt();
                $param_int_4 = in.readInt();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Releases the input stream even when unmarshalling fails.
                call.releaseInputStream();
            }
            
            // make upcall on remote object
            java.lang.String $result = server.run($param_String_1, $param_String_2, $param_int_3, $param_int_4);
            
            // marshal return value
            try {
                // true marks a normal return. An exception from run propagates out of dispatch.
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject($result);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
            
        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
