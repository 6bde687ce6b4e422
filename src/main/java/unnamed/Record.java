package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record that a DataPacket writes.
 */
public interface Record {
   void write(DataOutputStream out, boolean local) throws IOException;
}
