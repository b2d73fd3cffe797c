/*
 * Stores a meta event's type and body separately. The inherited message bytes hold only the 0xFF
 * status and the type, and getData returns a copy of the body.
 */
package com.melberix.midi.javax;

import java.util.Arrays;

/**
 * 元事件（0xFF）：速度、拍号、音轨结束等
 */
public class MetaMessageCM extends MidiMessageCM {
    public static final int TYPE_END_OF_TRACK = 0x2F;
    public static final int TYPE_TEMPO = 0x51;
    public static final int TYPE_TIME_SIGNATURE = 0x58;

    private final int type;
    private final byte[] body;

    public MetaMessageCM(int type, byte[] body) {
        super(new byte[]{(byte) 0xFF, (byte) type});
        this.type = type;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return Arrays.copyOf(body, body.length);
    }

    /** 速度事件的每四分音符微秒数 */
    public int getTempoMPQ() {
        // Reads the first three body bytes big-endian: tempo(500000) stores 0x07, 0xA1, 0x20, and
        // this returns 500000 again.
        return ((body[0] & 0xFF) << 16) | ((body[1] & 0xFF) << 8) | (body[2] & 0xFF);
    }

    public static MetaMessageCM tempo(int mpq) {
        return new MetaMessageCM(TYPE_TEMPO, new byte[]{(byte) (mpq >> 16), (byte) (mpq >> 8), (byte) mpq});
    }

    @Override
    public MetaMessageCM clone() {
        return new MetaMessageCM(type, getData());
    }
}
