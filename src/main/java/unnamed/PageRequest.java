package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Type 7: one page (start..end inclusive) of places in a category matching a query, measured from
 * the poi when there is one.
 */
public final class PageRequest extends NetRequest {
   public int categoryId;
   public Packet poi;
   public String query;
   public int sortOrder;
   public int start;
   public int end;

   public final byte getTypeCode() {
      return 7;
   }

   public final byte getFormatVersion() {
      return 1;
   }

   public final void writeBody(DataOutputStream out) throws IOException {
      out.writeInt(this.categoryId);
      out.writeUTF(this.query);
      out.writeInt(this.sortOrder);
      out.writeInt(this.start);
      out.writeInt(this.end);
      out.writeByte(this.poi == null ? 0 : 1);
      if (this.poi != null) {
         this.poi.write(out, false);
      }
   }
}
