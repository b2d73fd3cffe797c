/*
 * Plays MIDI notes in software. A Receiver routes short messages to 16 Channel objects, and these
 * turn note-ons into Voice objects held in one list guarded by lock. A daemon thread started by
 * open mixes every voice in 512-sample blocks, converts the mix to 16-bit PCM and writes it to a
 * streaming AudioTrack, sleeping whenever it gets more than 100 ms ahead of real time. Voices play
 * zones of the bank passed to loadAllInstruments, or a sine tone when no preset is found for the
 * channel's bank and program.
 */
package com.melberix.midi.sun;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.melberix.midi.javax.MidiChannel;
import com.melberix.midi.javax.MidiMessageCM;
import com.melberix.midi.javax.Receiver;
import com.melberix.midi.javax.ShortMessageCM;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件合成器：16个通道，按通道的音色库（控制器0，MSB 120 为鼓组库128）和音色从 SF2 音色库取采样发声；
 * 没有载入音色库时用正弦波。在自己的线程里混音并写入 AudioTrack（22050Hz 单声道）。
 */
public class SoftSynthesizer {
    static final int SAMPLE_RATE = 22050;
    private static final int BLOCK = 512;
    private final Object lock = new Object();
    /**
     * Indexed by MIDI channel 0 to 15; the receiver picks an entry directly from each message's
     * channel number.
     */
    private final Channel[] channels = new Channel[16];
    /**
     * Shared by the MIDI-calling threads and the render thread; every add, scan and removal of
     * voices happens inside synchronized (lock).
     */
    private final List<Voice> voices = new ArrayList<>();
    private SF2Soundbank soundbank;
    private AudioTrack track;
    /**
     * Serves both as the open flag and as the render loop's stop signal: the loop runs only while
     * this field still points at its own thread.
     */
    private volatile Thread renderThread;
    private final Receiver receiver = new Receiver() {
        @Override
        public void send(MidiMessageCM message, long timeStamp) {
            // Only short messages are handled; any other message is dropped without effect.
            if (!(message instanceof ShortMessageCM)) return;
            ShortMessageCM m = (ShortMessageCM) message;
            Channel ch = channels[m.getChannel()];
            switch (m.getCommand()) {
                case ShortMessageCM.NOTE_ON:
                    // A note-on with velocity 0 is handled as a note-off for that key.
                    if (m.getData2() == 0) ch.noteOff(m.getData1());
                    else ch.noteOn(m.getData1(), m.getData2());
                    break;
                case ShortMessageCM.NOTE_OFF: ch.noteOff(m.getData1()); break;
                case ShortMessageCM.PROGRAM_CHANGE: ch.programChange(m.getData1()); break;
                case ShortMessageCM.CONTROL_CHANGE: ch.controlChange(m.getData1(), m.getData2()); break;
                default: break;
            }
        }

        @Override
        public void close() {
        }
    };

    public SoftSynthesizer() {
        for (int i = 0; i < 16; i++) channels[i] = new Channel(i);
    }

    public void open() {
        // Calling open while a render thread is set does nothing, so a second open creates no
        // second track or thread.
        if (renderThread != null) return;
        int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BLOCK * 8), AudioTrack.MODE_STREAM);
        track.play();
        Thread t = new Thread(this::render, "cm-soft-synth");
        t.setDaemon(true);
        // Assigned before start, so render's loop condition already holds on its first check.
        renderThread = t;
        t.start();
    }

    public void close() {
        Thread t = renderThread;
        // Clearing the field first makes render's loop stop at its next check, and the interrupt
        // ends a pending sleep, upon which render returns.
        renderThread = null;
        if (t != null) t.interrupt();
        if (track != null) {
            track.release();
            track = null;
        }
    }

    public boolean isOpen() {
        return renderThread != null;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public MidiChannel[] getChannels() {
        // Only the array is new; it holds the same Channel objects, so calls through it change
        // this synthesizer's channel state.
        return channels.clone();
    }

    public boolean loadAllInstruments(SF2Soundbank soundbank) {
        // Stored even when null; with null, every later note-on plays a sine voice. The result is
        // true only for a non-null bank that has presets.
        this.soundbank = soundbank;
        return soundbank != null && !soundbank.presets.isEmpty();
    }

    private void render() {
        byte[] out = new byte[BLOCK * 2];
        float[] mix = new float[BLOCK];
        long written = 0, startNanos = System.nanoTime();
        // Local copy because close sets the track field to null.
        AudioTrack at = track;
        while (renderThread == Thread.currentThread()) {
            java.util.Arrays.fill(mix, 0f);
            synchronized (lock) {
                // Walks backwards so remove(i) shifts only entries that were already visited.
                for (int i = voices.size() - 1; i >= 0; i--) {
                    if (!voices.get(i).render(mix)) voices.remove(i);
                }
            }
            for (int i = 0; i < BLOCK; i++) {
                // Clamps the mix to [-1, 1] before scaling, so a sum of 1.3 gives 32767 instead of
                // wrapping; the two bytes below are little-endian, low byte first.
                int v = (int) (Math.max(-1f, Math.min(1f, mix[i])) * 32767);
                out[2 * i] = (byte) v;
                out[2 * i + 1] = (byte) (v >> 8);
            }
            at.write(out, 0, out.length);
            written += BLOCK;
            // Compares audio written with time elapsed, e.g. 20 blocks = 10240 samples = 464 ms
            // written after 300 ms gives 164 ms ahead, so the thread sleeps 64 ms.
            long aheadMs = written * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1_000_000;
            if (aheadMs > 100) {
                try {
                    Thread.sleep(aheadMs - 100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** 一个通道：音色、音色库、音量、表情 */
    final class Channel implements MidiChannel {
        final int index;
        int program, bankMsb, volume = 100, expression = 127;

        Channel(int index) {
            this.index = index;
        }

        @Override
        public void noteOn(int key, int velocity) {
            // Channel 9, or any channel whose bank MSB is 120, looks in bank 128; e.g. channel 9
            // with program 0 asks the soundbank for (128, 0).
            int bank = index == 9 || bankMsb == 120 ? 128 : bankMsb;
            SF2Soundbank.Preset preset = soundbank == null ? null : soundbank.find(bank, program);
            synchronized (lock) {
                // No bank loaded or no matching preset: one sine voice is started instead.
                if (preset == null) {
                    voices.add(new Voice(this, key, velocity, null, null));
                    return;
                }
                // One voice per zone whose key and velocity ranges both contain the note, so
                // layered zones sound together; if none match, the note is silent.
                for (SF2Soundbank.Zone z : preset.zones) {
                    if (key >= z.keyLo && key <= z.keyHi && velocity >= z.velLo && velocity <= z.velHi) {
                        voices.add(new Voice(this, key, velocity, z, soundbank.samples));
                    }
                }
            }
        }

        @Override
        public void noteOff(int key) {
            synchronized (lock) {
                // Releases every voice on this channel with this key, so repeated note-ons of one
                // key all end on a single note-off.
                for (Voice v : voices) if (v.channel == this && v.key == key) v.released = true;
            }
        }

        @Override
        public void programChange(int program) {
            this.program = program;
        }

        @Override
        public void controlChange(int controller, int value) {
            switch (controller) {
                case 0: bankMsb = value; break;
                case 7: volume = value; break;
                case 11: expression = value; break;
                case 120:
                // Controllers 120 and 123 both only release this channel's voices; the voices fade
                // out over their release time.
                case 123: allNotesOff(); break;
                default: break;
            }
        }

        @Override
        public void allNotesOff() {
            synchronized (lock) {
                for (Voice v : voices) if (v.channel == this) v.released = true;
            }
        }
    }

    /** 一个发声：采样（或正弦波）按音高重采样，附带简单的起音和释放包络 */
    static final class Voice {
        final Channel channel;
        final int key;
        final SF2Soundbank.Zone zone;
        final short[] samples;
        final double step;
        final float gain;
        /**
         * For a sine voice, a phase in cycles; for a sample voice, a fractional index into
         * samples, starting at the zone's start.
         */
        double pos;
        /**
         * Envelope level from 0 to 1; it starts at 0 so each voice ramps up.
         */
        float env;
        boolean released;

        Voice(Channel channel, int key, int velocity, SF2Soundbank.Zone zone, short[] samples) {
            this.channel = channel;
            this.key = key;
            this.zone = zone;
            this.samples = samples;
            float v = velocity / 127f;
            if (zone == null) {
                // Equal-tempered frequency divided by the output rate, e.g. key 69 gives 440 /
                // 22050 = 0.01995 cycles per output sample.
                step = 440.0 * Math.pow(2, (key - 69) / 12.0) / SAMPLE_RATE;
                gain = v * v * 0.25f;
            } else {
                double cents = (key - zone.rootKey) * 100.0 + zone.tuneCents;
                // E.g. key 72 on a zone rooted at 60 with no tuning and a 44100 Hz sample: 1200
                // cents, so step = 2 * 44100 / 22050 = 4 source samples per output sample.
                step = Math.pow(2, cents / 1200.0) * zone.sampleRate / SAMPLE_RATE;
                pos = zone.start;
                // Velocity is squared, e.g. 64 gives about 0.254 before the zone gain is applied.
                gain = v * v * zone.gain * 0.5f;
            }
        }

        /** 混入一块；发声结束时返回 false */
        boolean render(float[] mix) {
            // Read once per block, so volume and expression changes take effect at the next block;
            // the defaults 100 and 127 scale gain by about 0.787.
            float level = gain * channel.volume / 127f * channel.expression / 127f;
            // Per-sample release decrement: sine voices fade from 1 to 0 in 0.15 s (3308 samples);
            // zone voices use releaseSec, but never less than 0.01 s.
            float releaseStep = 1f / (SAMPLE_RATE * (zone == null ? 0.15f : Math.max(0.01f, zone.releaseSec)));
            for (int i = 0; i < mix.length; i++) {
                if (released) {
                    env -= releaseStep;
                    if (env <= 0) return false;
                } else if (env < 1f) {
                    // Attack adds 1/110.25 per sample, so it reaches full level after 111 samples,
                    // about 5 ms.
                    env = Math.min(1f, env + 1f / (SAMPLE_RATE * 0.005f));
                }
                float s;
                if (zone == null) {
                    s = (float) Math.sin(2 * Math.PI * pos);
                    pos += step;
                    if (!released) env *= 0.99998f;
                } else {
                    // Loop mode 1 always loops; mode 3 loops only until release and then plays on
                    // to the end; a loop whose end is not past its start plays straight through.
                    boolean loop = (zone.loopMode == 1 || (zone.loopMode == 3 && !released)) && zone.loopEnd > zone.loopStart;
                    if (loop) {
                        if (pos >= zone.loopEnd) pos -= zone.loopEnd - zone.loopStart;
                    } else if (pos >= zone.end - 1) {
                        return false;
                    }
                    int p = (int) pos;
                    float frac = (float) (pos - p);
                    // Linear interpolation between neighbouring samples, e.g. pos 10.25 mixes 0.75
                    // of samples[10] with 0.25 of samples[11], scaled to about [-1, 1].
                    s = (samples[p] * (1 - frac) + (p + 1 < samples.length ? samples[p + 1] : 0) * frac) / 32768f;
                    pos += step;
                }
                mix[i] += s * env * level;
            }
            return true;
        }
    }
}
