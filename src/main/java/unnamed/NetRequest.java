package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request to the server: the Network writes its type code, its format version and its body.
 */
public abstract class NetRequest {
   public abstract byte getTypeCode();

   public abstract byte getFormatVersion();

   public abstract void writeBody(DataOutputStream out) throws IOException;
}
