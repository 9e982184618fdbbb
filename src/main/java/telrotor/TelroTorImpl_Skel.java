/*
 * Server-side RMI skeleton that reads the arguments of a run call, invokes run on the TelroTorImpl
 * instance and writes the String result back. It accepts two call styles: a negative operation
 * number with a per-method hash, or an operation index checked against the interface hash.
 */
package telrotor;

public final class TelroTorImpl_Skel
     implements java.rmi.server.Skeleton {
     /**
      * Index 0 in this array is the single run operation handled by case 0 below.
      */
     private static final java.rmi.server.Operation[] operations = {
          new java.rmi.server.Operation("java.lang.String run(java.lang.String, java.lang.String, double, java.lang.String, java.lang.String, int)")
     };

     private static final long interfaceHash = 496618501589580759L;

     public java.rmi.server.Operation[]
          getOperations() {
          // Returns a copy so that callers cannot change the shared static array.
          return((java.rmi.server.Operation[]) operations.clone());
     }

     public void
          dispatch(java.rmi.Remote obj,
               java.rmi.server.RemoteCall theCall,
               int opnum,
               long hash)
          throws java.lang.Exception {
          // A negative number means the caller identified the method by hash. The one accepted
          // hash maps to operation 0.
          if (opnum < 0) {
               if (hash != -1982009263073950699L) {
                    throw new java.rmi.UnmarshalException("invalid method hash");
               }

               opnum = 0;
          } else if (hash != interfaceHash)
               throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");

          TelroTorImpl server = (TelroTorImpl) obj;

          switch (opnum) {
          case 0: // run(java.lang.String, java.lang.String, double, java.lang.String, java.lang.String, int)
               {
                    String $param_String_1,
                         $param_String_2,
                         $param_String_3,
                         $param_String_4;
                    int $param_int_5;
                    double $param_double_6;
                    try {
                         java.io.ObjectInput in;
                         in = theCall.getInputStream();
                         // Arguments are read in run's declared order: two strings, the double,
                         // two more strings, then the int. The suffixes on the local names differ
                         // from that order, but the call below passes them in declared order.
                         $param_String_1 =
                              (java.lang.String) in.readObject();
                         $param_String_2 =
                              (java.lang.String) in.readObject();
                         $param_double_6 =
                              in.readDouble();
                         $param_String_3 =
                              (java.lang.String) in.readObject();
                         $param_String_4 =
                              (java.lang.String) in.readObject();
                         $param_int_5 =
                              in.readInt();
                    }
                    catch (java.io.IOException e) {
                         throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                         throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                         // The input stream is released whether or not reading failed, and before
                         // the server method runs.
                         theCall.releaseInputStream();
                    }
                    java.lang.String $result = server.run($param_String_1, $param_String_2, $param_double_6, $param_String_3, $param_String_4, $param_int_5);
                    try {
                         // Passing true marks a normal return rather than an exception.
                         java.io.ObjectOutput out =
                              theCall.getResultStream(true);
                         out.writeObject($result);
                    }
                    catch (java.io.IOException e) {
                         throw new java.rmi.MarshalException("error marshalling return", e);
                    }
                    break;
               }

          default:
               throw new java.rmi.UnmarshalException("invalid method number");
          }
     }
}
