/*
 * Parses a standard MIDI file into a CMMidiFile, starting from its header chunk and reading the
 * declared number of track chunks. Each track body is read whole, then walked event by event with
 * accumulated delta times. Channel, meta and system exclusive events are each turned into
 * CMMidiEvents.
 */
package com.melberix.midi.javax.io;

import com.melberix.midi.javax.CMMidiEvent;
import com.melberix.midi.javax.CMMidiFile;
import com.melberix.midi.javax.CMMidiTrack;
import com.melberix.midi.javax.MetaMessageCM;
import com.melberix.midi.javax.MidiMessageCM;
import com.melberix.midi.javax.ShortMessageCM;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 读标准MIDI文件（格式0/1，PPQ分辨率），支持running status，忽略未知块
 */
public class StandardMidiFileReader {

    public CMMidiFile read(InputStream in) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        if (dis.readInt() != 0x4D546864) throw new IOException("not a standard midi file");
        int headerLength = dis.readInt();
        // The format word is read and ignored.
        dis.readUnsignedShort();
        int trackCount = dis.readUnsignedShort();
        int division = dis.readUnsignedShort();
        if ((division & 0x8000) != 0) throw new IOException("SMPTE timing is not supported");
        // Skips any header bytes beyond the six read here.
        dis.skipBytes(headerLength - 6);
        CMMidiFile file = new CMMidiFile(CMMidiFile.PPQ, division);
        for (int t = 0; t < trackCount; ) {
            int chunk = dis.readInt();
            byte[] body = new byte[dis.readInt()];
            dis.readFully(body);
            // Non-track chunks are read and discarded without counting toward trackCount.
            if (chunk != 0x4D54726B) continue;
            file.addTrack(readTrack(body));
            t++;
        }
        return file;
    }

    private static CMMidiTrack readTrack(byte[] b) throws IOException {
        CMMidiTrack track = new CMMidiTrack();
        int[] pos = {0};
        long tick = 0;
        int running = 0;
        while (pos[0] < b.length) {
            tick += readVarLen(b, pos);
            int status = b[pos[0]] & 0xFF;
            // A data byte where a status is expected reuses the last channel status. That status
            // is set only by channel messages, never by meta or system exclusive events.
            if (status < 0x80) {
                if (running == 0) throw new IOException("data byte without status");
                status = running;
            } else {
                pos[0]++;
            }
            if (status == 0xFF) {
                int type = b[pos[0]++] & 0xFF;
                int len = (int) readVarLen(b, pos);
                track.add(new CMMidiEvent(new MetaMessageCM(type, Arrays.copyOfRange(b, pos[0], pos[0] + len)), tick));
                pos[0] += len;
                // Bytes after end-of-track in the same chunk are ignored.
                if (type == MetaMessageCM.TYPE_END_OF_TRACK) break;
            } else if (status == 0xF0 || status == 0xF7) {
                int len = (int) readVarLen(b, pos);
                // The status byte is stored in front of the payload so that the writer can recover
                // it.
                byte[] data = new byte[len + 1];
                data[0] = (byte) status;
                System.arraycopy(b, pos[0], data, 1, len);
                pos[0] += len;
                track.add(new CMMidiEvent(new MidiMessageCM(data), tick));
            } else {
                running = status;
                int d1 = b[pos[0]++] & 0xFF;
                // Program change and channel pressure read one data byte; all other channel
                // messages read two.
                int d2 = ShortMessageCM.dataLength(status) == 2 ? b[pos[0]++] & 0xFF : 0;
                ShortMessageCM m = new ShortMessageCM();
                m.setMessage(status, d1, d2);
                track.add(new CMMidiEvent(m, tick));
            }
        }
        return track;
    }

    private static long readVarLen(byte[] b, int[] pos) {
        long value = 0;
        int c;
        do {
            c = b[pos[0]++] & 0xFF;
            // Seven bits per byte, and a set high bit means more bytes follow: 0x81 0x00 decodes
            // to 128.
            value = (value << 7) | (c & 0x7F);
        } while ((c & 0x80) != 0);
        return value;
    }
}
