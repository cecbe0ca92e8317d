/*
 * Protocol-buffer message with four scalar fields. mergeFrom parses them from a CodedReader and
 * writeTo emits them. computeSerializedSize predicts the byte count writeTo produces, so both must
 * skip exactly the same zero values. equals and hashCode cover the four fields plus any unknown
 * fields.
 */
package unnamed;

public final class ProtoRecord extends ExtendableMessage<ProtoRecord> {

    public int mode;
    public long timestamp;
    public float ratio;
    public int count;

    public ProtoRecord() {
        this.mode = 0;
        this.timestamp = 0L;
        this.ratio = 0.0F;
        this.count = 0;
        this.cachedSize = -1;
    }

    @Override
    public final Message mergeFrom(CodedReader reader) {
        int n;
        // Each tag is field number × 8 plus wire type: 8 is field 1 varint, 16 is field 2 varint,
        // 29 is field 3 fixed32 (3 × 8 + 5) and 32 is field 4 varint. A tag of 0 ends the loop.
        while ((n = reader.readTag()) != 0) {
            if (n != 8) {
                if (n != 16) {
                    if (n != 29) {
                        if (n != 32) {
                            // When storeUnknownField returns false, parsing stops and the fields
                            // read so far are kept.
                            if (!super.storeUnknownField(reader, n)) {
                                return this;
                            }
                        } else {
                            this.count = reader.readInt32();
                        }
                    } else {
                        // The fixed 32 bits are the float's raw IEEE bits.
                        this.ratio = Float.intBitsToFloat(reader.readFixed32());
                    }
                } else {
                    this.timestamp = reader.readInt64();
                }
            } else {
                int position = reader.getPosition();
                int value = reader.readInt32();
                // Only modes 0 to 3 are accepted. Any other value is reread from its start and
                // stored as an unknown field, so a 7 leaves mode unchanged.
                if (value != 0 && value != 1 && value != 2 && value != 3) {
                    reader.rewindToPosition(position);
                    this.storeUnknownField(reader, n);
                } else {
                    this.mode = value;
                }
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedWriter output) throws CodedWriteException {
        if (this.mode != 0) {
            output.writeInt32(1, this.mode);
        }
        if (this.timestamp != 0x0L) {
            output.writeInt64(2, this.timestamp);
        }
        // Comparing raw bits means -0.0f is written, because its bits differ from those of 0.0f,
        // while 0.0f is not written.
        if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0f)) {
            output.writeFloat(3, this.ratio);
        }
        if (this.count != 0) {
            output.writeInt32(4, this.count);
        }
        super.writeTo(output);
    }

    @Override
    public final int computeSerializedSize() {
        int n;
        int n2 = super.computeSerializedSize();
        if (this.mode != 0) {
            int c = CodedWriter.computeInt32Size(1, this.mode);
            n = n2 + c;
        } else {
            n = n2;
        }
        if (this.timestamp != 0x0L) {
            n += CodedWriter.computeInt64Size(2, this.timestamp);
        }
        if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0f)) {
            // A float costs its tag plus exactly 4 bytes, matching the fixed32 encoding.
            n += CodedWriter.computeTagSize(3) + 4;
        }
        if (this.count != 0) {
            return n + CodedWriter.computeInt32Size(4, this.count);
        }
        return n;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (!(that instanceof ProtoRecord)) {
            return false;
        }
        final ProtoRecord protoRecord = (ProtoRecord) that;
        if (this.mode != protoRecord.mode) {
            return false;
        }
        if (this.timestamp != protoRecord.timestamp) {
            return false;
        }
        // Comparing bits makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==.
        if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(protoRecord.ratio)) {
            return false;
        }
        if (this.count != protoRecord.count) {
            return false;
        }
        // A null unknown-field set and an empty one count as equal, and hashCode gives both 0.
        if (this.unknownFields != null && !this.unknownFields.isEmpty()) {
            return this.unknownFields.equals(protoRecord.unknownFields);
        }
        if (protoRecord.unknownFields != null && !protoRecord.unknownFields.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 × 31, so this is the usual 17-then-31 hash, seeded with the class name.
        int classHashCode = (ProtoRecord.class.getName().hashCode() + 527) * 31;
        int n = this.mode;
        int n2 = (classHashCode + n) * 31;
        final long timestamp = this.timestamp;
        final int intBits = Float.floatToIntBits(this.ratio);
        final int count = this.count;
        int n3;
        if (this.unknownFields != null && !this.unknownFields.isEmpty()) {
            n3 = this.unknownFields.hashCode();
        } else {
            n3 = 0;
        }
        // timestamp ^ timestamp >>> 32 folds the high and low halves of the long, as Long.hashCode
        // does.
        return n3 + (((n2 + (int) (timestamp ^ timestamp >>> 32)) * 31 + intBits) * 31 + count) * 31;
    }
}
