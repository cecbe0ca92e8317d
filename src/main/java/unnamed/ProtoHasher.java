/*
 * Computes a message hash by visiting its fields and folding each one into hashCode: multiply by
 * 53, then add the field's hash. Starting from 0, an int 5 followed by the string "a" (hash 97)
 * gives 5, then 5*53+97 = 362. Only the first value of each visited pair is used; the other
 * arguments are ignored. Nested generated messages are hashed with this same visitor.
 */
package unnamed;

public final class ProtoHasher implements ProtoVisitor {
    /**
     * Running hash; the multiplications wrap on int overflow.
     */
    public int hashCode = 0;

    @Override
    public final int hashInt(boolean present, int value, boolean otherPresent, int otherValue) {
        this.hashCode *= 53;
        this.hashCode += value;
        return value;
    }

    @Override
    public final ProtoFieldSet hashObject(ProtoFieldSet fieldSet, ProtoFieldSet otherFieldSet) {
        this.hashCode *= 53;
        this.hashCode += fieldSet.hashCode();
        return fieldSet;
    }

    @Override
    public final <T extends ProtoMessage> T hashMessage(T message, T otherMessage) {
        // A null message adds the constant 37 instead of a hash.
        if (message == null) {
            this.hashCode *= 53;
            this.hashCode += 37;
            return message;
        }
        if (message instanceof GeneratedProtoMessage) {
            // The message's own hash is computed once and cached on it
            if (((GeneratedProtoMessage) message).memoizedHashCode == 0) {
                // The outer running hash is saved and zeroed so the nested message is hashed on
                // its own, then restored; a message whose hash comes out as 0 is recomputed on
                // every visit.
                int savedHashCode = this.hashCode;
                this.hashCode = 0;
                ((GeneratedProtoMessage) message).invoke(ProtoMethod.VISIT, this, (GeneratedProtoMessage) message);
                ((GeneratedProtoMessage) message).fieldSet = this.hashObject(((GeneratedProtoMessage) message).fieldSet, ((GeneratedProtoMessage) message).fieldSet);
                ((GeneratedProtoMessage) message).memoizedHashCode = this.hashCode;
                this.hashCode = savedHashCode;
            }
            this.hashCode *= 53;
            this.hashCode += ((GeneratedProtoMessage) message).memoizedHashCode;
            return message;
        }
        // Other message types contribute their own hashCode().
        this.hashCode *= 53;
        this.hashCode += message.hashCode();
        return message;
    }

    @Override
    public final String hashString(boolean present, String value, boolean otherPresent, String otherValue) {
        this.hashCode *= 53;
        // value must be non-null, or hashCode() throws.
        this.hashCode += value.hashCode();
        return value;
    }

    @Override
    public final ProtoBytes hashEnum(boolean present, ProtoBytes value, boolean otherPresent, ProtoBytes otherValue) {
        this.hashCode *= 53;
        this.hashCode += value.hashCode();
        return value;
    }

    @Override
    public final <T> ProtoList<T> hashMap(ProtoList<T> list, ProtoList<T> otherList) {
        this.hashCode *= 53;
        this.hashCode += list.hashCode();
        return list;
    }
}
