/*
 * Wraps a raw message byte array. getMessage and clone hand out copies, and getStatus returns 0
 * for an empty array. Subclasses may replace the protected array.
 */
package com.melberix.midi.javax;

import java.util.Arrays;

/**
 * MIDI消息：完整的字节（状态字节在前）。系统独占消息以此类保存
 */
public class MidiMessageCM implements Cloneable {
    protected byte[] data;

    public MidiMessageCM(byte[] data) {
        this.data = data;
    }

    public byte[] getMessage() {
        return Arrays.copyOf(data, data.length);
    }

    public int getLength() {
        return data.length;
    }

    public int getStatus() {
        return data.length > 0 ? data[0] & 0xFF : 0;
    }

    @Override
    public MidiMessageCM clone() {
        return new MidiMessageCM(getMessage());
    }
}
