/*
 * A network request with type code 16 and format version 1. Its body is a version byte and three
 * count bytes, followed by the counted longs, then the secondary records, then the primary
 * records.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket extends NetRequest {
    public byte version;
    public byte longCount;
    public byte secondaryCount;
    public byte primaryCount;
    public long[] longs;
    public long[] spareLongs;
    public Record[] primaryRecords;
    public Record[] secondaryRecords;

    public DataPacket() {
        this.reset();
    }

    public final byte getTypeCode() {
        return 16;
    }

    public final byte getFormatVersion() {
        return 1;
    }

    /**
     * Counts are written before the data and the loops follow them, so each array must hold at
     * least its count of entries. After reset the counts are zero and the body is just four bytes.
     */
    public final void writeBody(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(this.version);
        dataOutputStream.writeByte(this.longCount);
        dataOutputStream.writeByte(this.secondaryCount);
        dataOutputStream.writeByte(this.primaryCount);
        for (int i = 0; i < this.longCount; ++i) {
            dataOutputStream.writeLong(this.longs[i]);
        }
        for (int j = 0; j < this.secondaryCount; ++j) {
            this.secondaryRecords[j].write(dataOutputStream, false);
        }
        for (int k = 0; k < this.primaryCount; ++k) {
            this.primaryRecords[k].write(dataOutputStream, false);
        }
    }

    public final void reset() {
        this.longs = new long[1];
        this.primaryRecords = new Record[1];
        this.secondaryRecords = new Record[1];
        this.spareLongs = new long[1];
        this.longCount = 0;
        this.primaryCount = (this.secondaryCount = 0);
    }
}
