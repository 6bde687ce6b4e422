/*
 * Points into a ResourcePack through indexes and an offset, each -1 until set, and reads from the
 * pack on demand. It can return text decoded from the pack's text data, an image from a
 * length-prefixed slice of its image bytes, or a blob from its store as a presence flag, a stream
 * or a length.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceHandle {
    public int recordIndex;
    public int kind;
    public int auxIndex;
    public int blobIndex;
    public int imageOffset;
    private final ResourcePack source;

    public ResourceHandle(final ResourcePack source) {
        this.source = source;
        this.clearFields();
    }

    public final String getText() {
        String text = "";
        // A negative blob index, or text that fails to decode, yields an empty string.
        if (this.blobIndex >= 0) {
            final char[] chars = Resources.decodeText(this.source.textData, this.blobIndex, 0, false);
            if (chars != null) {
                text = new String(chars);
            }
        }
        return text;
    }

    public final Image getImage() {
        Image image = null;
        if (this.source.imageData != null && this.imageOffset >= 0) {
            // each image is stored with a two-byte big-endian length prefix
            final int length = ((this.source.imageData[this.imageOffset] & 0xFF) << 8) + (this.source.imageData[this.imageOffset + 1] & 0xFF);
            // Length bytes 0x01,0x2C give length = 300, so the image occupies offset+2 through
            // offset+301.
            image = Image.createImage(this.source.imageData, this.imageOffset + 2, length);
        }
        return image;
    }

    public final boolean hasData() {
        if (this.source.blobStore.getBlob(this.blobIndex) != null) {
            return true;
        }
        return false;
    }

    public final InputStream openStream() {
        ByteArrayInputStream byteArrayInputStream = null;
        final byte[] data;
        // No stream is made when the store has no blob at this index; getLength reports -1 in that
        // case.
        if ((data = this.source.blobStore.getBlob(this.blobIndex)) != null) {
            byteArrayInputStream = new ByteArrayInputStream(data, 0, data.length);
        }
        return byteArrayInputStream;
    }

    public final int getLength() {
        int length = -1;
        final byte[] data;
        if ((data = this.source.blobStore.getBlob(this.blobIndex)) != null) {
            length = data.length;
        }
        return length;
    }

    /**
     * -1 marks each index and the offset as unset, which getText and getImage test before reading.
     */
    public final void clearFields() {
        this.recordIndex = -1;
        this.kind = 0;
        this.auxIndex = -1;
        this.blobIndex = -1;
        this.imageOffset = -1;
    }
}
