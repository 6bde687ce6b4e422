package unnamed;

import java.io.DataOutputStream;

/**
 * Type 35, empty body: asks the server for the next poll interval.
 */
public final class PollRequest extends NetRequest {
   public final byte getTypeCode() {
      return 35;
   }

   public final byte getFormatVersion() {
      return 1;
   }

   public final void writeBody(DataOutputStream out) {
   }
}
