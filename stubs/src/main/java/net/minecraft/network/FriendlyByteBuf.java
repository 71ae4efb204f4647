// Stand-in for Minecraft 1.20.1: wraps a netty ByteBuf (sharing its indexes) with the codecs the mod calls; real bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps the ByteBuf rather than extending it, as Minecraft's class does, so only the methods
 * declared here exist.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** The wrapped netty buffer. */
    public ByteBuf unwrap() { return source; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }

    public FriendlyByteBuf m_130130_(int value) {
        // Seven bits a byte, low bits first, top bit set while more follow.
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String text) { return m_130072_(text, 32767); }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // These checks throw IllegalStateException, where Minecraft throws netty's
        // EncoderException or DecoderException.
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        int size = m_130242_();
        if (size < 0 || size > maxLength * 3 || size > source.readableBytes()) {
            throw new IllegalStateException("Bad string byte length " + size);
        }
        String text = source.readCharSequence(size, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) throw new IllegalStateException("String too long: " + text.length() + " > " + maxLength);
        return text;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
}
