package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Type 1: asks the server for access (kind 1 connect, 2 authenticate) or for a plan (kind 3 and
 * up).
 */
public final class ConnectRequest extends NetRequest {
   public byte kind;

   public final byte getTypeCode() {
      return 1;
   }

   public final byte getFormatVersion() {
      return 1;
   }

   public final void writeBody(DataOutputStream out) throws IOException {
      out.writeByte(this.kind);
   }
}
