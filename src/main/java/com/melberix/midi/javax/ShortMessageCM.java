/*
 * Builds and reads channel messages as two or three bytes. The length is chosen from the command,
 * so program change and channel pressure carry one data byte. Data values are masked to seven bits
 * on the way in.
 */
package com.melberix.midi.javax;

/**
 * 通道消息：命令（高4位）+ 通道（低4位）+ 1或2个数据字节
 */
public class ShortMessageCM extends MidiMessageCM {
    public static final int NOTE_OFF = 0x80;
    public static final int NOTE_ON = 0x90;
    public static final int CONTROL_CHANGE = 0xB0;
    public static final int PROGRAM_CHANGE = 0xC0;
    public static final int CHANNEL_PRESSURE = 0xD0;
    public static final int PITCH_BEND = 0xE0;

    public ShortMessageCM() {
        super(new byte[]{(byte) NOTE_ON, 64, 127});
    }

    protected ShortMessageCM(byte[] data) {
        super(data);
    }

    public void setMessage(int command, int channel, int data1, int data2) {
        // Commands outside 0x80 to 0xEF and channels outside 0 to 15 throw before any byte
        // changes.
        if (command < 0x80 || command >= 0xF0) throw new IllegalArgumentException("command out of range: " + command);
        if (channel < 0 || channel > 15) throw new IllegalArgumentException("channel out of range: " + channel);
        setMessage((command & 0xF0) | channel, data1, data2);
    }

    public void setMessage(int status, int data1, int data2) {
        int length = dataLength(status);
        // Values keep only their low seven bits, so 200 becomes 72. data2 is dropped for one-byte
        // commands.
        data = length == 1 ? new byte[]{(byte) status, (byte) (data1 & 0x7F)}
                : new byte[]{(byte) status, (byte) (data1 & 0x7F), (byte) (data2 & 0x7F)};
    }

    /** 状态字节后的数据字节数 */
    public static int dataLength(int status) {
        int command = status & 0xF0;
        return command == PROGRAM_CHANGE || command == CHANNEL_PRESSURE ? 1 : 2;
    }

    public int getCommand() {
        return getStatus() & 0xF0;
    }

    public int getChannel() {
        return getStatus() & 0x0F;
    }

    public int getData1() {
        // Returns 0 when the message has no such byte, as for data2 of a program change.
        return data.length > 1 ? data[1] & 0xFF : 0;
    }

    public int getData2() {
        return data.length > 2 ? data[2] & 0xFF : 0;
    }

    @Override
    public ShortMessageCM clone() {
        return new ShortMessageCM(getMessage());
    }
}
