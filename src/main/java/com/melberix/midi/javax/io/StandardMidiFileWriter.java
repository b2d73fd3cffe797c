/*
 * Serializes a CMMidiFile as a header chunk followed by one track chunk per track, and returns the
 * total number of bytes written. Each track body is built in memory first so that its length can
 * be written ahead of it.
 */
package com.melberix.midi.javax.io;

import com.melberix.midi.javax.CMMidiEvent;
import com.melberix.midi.javax.CMMidiFile;
import com.melberix.midi.javax.CMMidiTrack;
import com.melberix.midi.javax.MetaMessageCM;
import com.melberix.midi.javax.MidiMessageCM;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 写标准MIDI文件：一条音轨为格式0，多条为格式1；每条音轨以音轨结束收尾
 */
public class StandardMidiFileWriter {

    public int write(CMMidiFile file, File out) throws IOException {
        // The stream is closed after writing, even if writing throws.
        try (OutputStream os = new FileOutputStream(out)) {
            return write(file, os);
        }
    }

    public int write(CMMidiFile file, OutputStream out) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        // 14 counts the header chunk: the tag, the length and three 16-bit words.
        int size = 14;
        dos.writeBytes("MThd");
        dos.writeInt(6);
        dos.writeShort(file.getCmMidiTracks().size() == 1 ? 0 : 1);
        dos.writeShort(file.getCmMidiTracks().size());
        dos.writeShort(file.getResolution());
        for (CMMidiTrack track : file.getCmMidiTracks()) {
            byte[] body = trackBody(track);
            dos.writeBytes("MTrk");
            dos.writeInt(body.length);
            dos.write(body);
            size += 8 + body.length;
        }
        dos.flush();
        return size;
    }

    private static byte[] trackBody(CMMidiTrack track) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        long last = 0;
        boolean ended = false;
        for (CMMidiEvent e : track.getEvents()) {
            MidiMessageCM m = e.getMessage();
            // Deltas assume the events are in tick order. Events after the first end-of-track are
            // dropped.
            if (ended) break;
            writeVarLen(bos, e.getTick() - last);
            last = e.getTick();
            if (m instanceof MetaMessageCM) {
                MetaMessageCM meta = (MetaMessageCM) m;
                byte[] data = meta.getData();
                bos.write(0xFF);
                bos.write(meta.getType());
                writeVarLen(bos, data.length);
                bos.write(data);
                ended = meta.getType() == MetaMessageCM.TYPE_END_OF_TRACK;
            } else if (m.getStatus() == 0xF0 || m.getStatus() == 0xF7) {
                byte[] data = m.getMessage();
                bos.write(data[0]);
                writeVarLen(bos, data.length - 1);
                bos.write(data, 1, data.length - 1);
            } else {
                // Channel messages are written in full, without running status.
                bos.write(m.getMessage());
            }
        }
        if (!ended) {
            // A track that lacks an end-of-track gets one at delta 0 after its last event.
            writeVarLen(bos, 0);
            bos.write(new byte[]{(byte) 0xFF, 0x2F, 0});
        }
        return bos.toByteArray();
    }

    static void writeVarLen(OutputStream out, long value) throws IOException {
        int shift = 28;
        while (shift > 0 && (value >> shift) == 0) shift -= 7;
        for (; shift > 0; shift -= 7) out.write((int) (((value >> shift) & 0x7F) | 0x80));
        out.write((int) (value & 0x7F));
    }
}
