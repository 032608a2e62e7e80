// Stand-in for Minecraft's NBT Tag: typed values written in the binary NBT layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_INT:
                return new ValueTag(id, in.readInt());
            case TAG_LONG:
                return new ValueTag(id, in.readLong());
            case TAG_STRING:
                return new ValueTag(id, in.readUTF());
            case TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new ValueTag(id, values);
            }
            case TAG_LIST: {
                byte type = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(type, in));
                }
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte type = in.readByte(); type != 0; type = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, read(type, in));
                }
                return tag;
            }
            // Byte, short, float, double, byte-array and long-array tags, which Minecraft reads,
            // throw here, and no depth limit is applied.
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}

/** A primitive tag: byte, int, long, string or int array. */
record ValueTag(byte id, Object value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        if (value instanceof Integer i) {
            out.writeInt(i);
        } else if (value instanceof Long l) {
            out.writeLong(l);
        } else if (value instanceof String s) {
            out.writeUTF(s);
        } else {
            int[] a = (int[]) value;
            out.writeInt(a.length);
            for (int v : a) {
                out.writeInt(v);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        return value instanceof int[] a ? Arrays.toString(a) : value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }
}
