/*
 * Keeps one registered synthesizer and one default receiver in static fields, guarded by the class
 * lock. It builds a new Sequencer for each request and parses files through
 * StandardMidiFileReader. A later registration replaces the earlier one.
 */
package com.melberix.midi.javax;

import com.melberix.midi.javax.io.StandardMidiFileReader;
import com.melberix.midi.sun.SoftSynthesizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 入口：读MIDI文件，取得连接到已登记合成器的序列器
 */
public class MidiSystem {
    private static SoftSynthesizer sSynthesizer;
    private static Receiver sDevice;

    public static synchronized void addSynthesizer(SoftSynthesizer synthesizer) {
        sSynthesizer = synthesizer;
    }

    /** 登记默认的输出设备（序列器把消息发给它） */
    public static synchronized void addMidiDevice(SoftSynthesizer device) {
        sDevice = device.getReceiver();
    }

    public static synchronized SoftSynthesizer getSynthesizer() {
        return sSynthesizer;
    }

    public static synchronized Sequencer getSequencer() {
        if (sDevice == null && sSynthesizer == null) throw new IllegalStateException("no midi device");
        // The receiver registered by addMidiDevice takes priority; otherwise one is taken from the
        // synthesizer. With neither registered, the call throws.
        return new Sequencer(sDevice != null ? sDevice : sSynthesizer.getReceiver());
    }

    public static CMMidiFile getSequence(InputStream stream) throws IOException {
        return new StandardMidiFileReader().read(new BufferedInputStream(stream));
    }

    public static CMMidiFile getSequence(File file) throws IOException {
        // try-with-resources closes the file stream even when parsing throws.
        try (InputStream in = new FileInputStream(file)) {
            return getSequence(in);
        }
    }
}
