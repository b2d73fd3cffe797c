/*
 * Loads a whole SoundFont 2 stream into memory and locates the sample and header sub-chunks inside
 * its LIST chunks. Each preset's bags are flattened into Zones. A preset zone links to an
 * instrument, and an instrument zone links to a sample header; the two levels combine into one
 * Zone per instrument zone that has a sample.
 */
package com.melberix.midi.sun;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * SoundFont 2 音色库：读取采样（sdta/smpl）和预设→乐器→采样的分区（pdta），
 * 每个分区给出键/力度范围、采样、根音、调音、循环方式、衰减和释放时间。
 */
public class SF2Soundbank {
    /**
     * Marks a generator as absent, distinct from any 16-bit amount.
     */
    private static final int NOT_SET = Integer.MIN_VALUE;
    final short[] samples;
    final List<Preset> presets = new ArrayList<>();

    static final class Zone {
        int keyLo = 0, keyHi = 127, velLo = 0, velHi = 127;
        int start, end, loopStart, loopEnd, sampleRate, rootKey, tuneCents, loopMode;
        float gain = 1f, releaseSec = 0.3f;
    }

    static final class Preset {
        String name;
        int bank, program;
        final List<Zone> zones = new ArrayList<>();
    }

    public SF2Soundbank(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        // The whole stream is buffered so chunks can be read little-endian by absolute offset.
        ByteBuffer bb = ByteBuffer.wrap(bos.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Rejects input shorter than the 12-byte form header, or with the wrong signature words at
        // offsets 0 and 8.
        if (bb.remaining() < 12 || bb.getInt(0) != 0x46464952 || bb.getInt(8) != 0x6B626673) throw new IOException("not a SoundFont 2 file");
        ByteBuffer smpl = null, phdr = null, pbag = null, pgen = null, inst = null, ibag = null, igen = null, shdr = null;
        int pos = 12;
        while (pos + 8 <= bb.limit()) {
            int id = bb.getInt(pos), size = bb.getInt(pos + 4);
            if (id == 0x5453494C) { // LIST: walk its sub-chunks
                // Sub-chunks start 12 bytes in, after the chunk header and the four-byte list
                // type.
                int end = pos + 8 + size, p = pos + 12;
                while (p + 8 <= end) {
                    String sub = tag(bb, p);
                    int len = bb.getInt(p + 4);
                    ByteBuffer c = slice(bb, p + 8, len);
                    // If a sub-chunk tag repeats, the last one found is kept.
                    switch (sub) {
                        case "smpl": smpl = c; break;
                        case "phdr": phdr = c; break;
                        case "pbag": pbag = c; break;
                        case "pgen": pgen = c; break;
                        case "inst": inst = c; break;
                        case "ibag": ibag = c; break;
                        case "igen": igen = c; break;
                        case "shdr": shdr = c; break;
                        default: break;
                    }
                    // Chunks are padded to even length, so a size of 5 advances 8 + 5 + 1 bytes.
                    p += 8 + len + (len & 1);
                }
            }
            pos += 8 + size + (size & 1);
        }
        if (smpl == null || phdr == null || pbag == null || pgen == null || inst == null || ibag == null || igen == null || shdr == null) {
            throw new IOException("incomplete SoundFont 2 file");
        }
        samples = new short[smpl.limit() / 2];
        smpl.asShortBuffer().get(samples);
        // Preset headers are 38 bytes each. The last record only supplies the end of the previous
        // preset's bags, so it is not turned into a Preset.
        for (int p = 0; p + 1 < phdr.limit() / 38; p++) {
            Preset preset = new Preset();
            preset.name = name(phdr, p * 38);
            preset.program = phdr.getShort(p * 38 + 20) & 0xFFFF;
            preset.bank = phdr.getShort(p * 38 + 22) & 0xFFFF;
            // A preset's bags run from its own bag index up to the next record's bag index.
            int bagFrom = phdr.getShort(p * 38 + 24) & 0xFFFF, bagTo = phdr.getShort(p * 38 + 38 + 24) & 0xFFFF;
            int[] presetGlobal = null;
            for (int b = bagFrom; b < bagTo; b++) {
                int[] gens = gens(pgen, pbag, b, presetGlobal);
                if (gens[41] < 0) { // no instrument: the preset's global zone
                    // Only the first bag can become the global zone; a later bag without an
                    // instrument is skipped.
                    if (b == bagFrom) presetGlobal = gens;
                    continue;
                }
                addInstrumentZones(preset, gens, inst, ibag, igen, shdr);
            }
            presets.add(preset);
        }
    }

    private void addInstrumentZones(Preset preset, int[] pg, ByteBuffer inst, ByteBuffer ibag, ByteBuffer igen, ByteBuffer shdr) {
        int i = pg[41];
        // Instrument records are 22 bytes, with the bag index at offset 20; the next record gives
        // the end.
        int bagFrom = inst.getShort(i * 22 + 20) & 0xFFFF, bagTo = inst.getShort(i * 22 + 22 + 20) & 0xFFFF;
        int[] instGlobal = null;
        for (int b = bagFrom; b < bagTo; b++) {
            int[] g = gens(igen, ibag, b, instGlobal);
            // As with presets, only a first bag without a sample becomes the instrument's global
            // zone.
            if (g[53] < 0) {
                if (b == bagFrom) instGlobal = g;
                continue;
            }
            int s = g[53] * 46;
            Zone z = new Zone();
            // Key and velocity ranges are intersected across the two levels: instrument 36–72 with
            // preset 48–127 gives 48–72.
            z.keyLo = Math.max(g[43] & 0xFF, pg[43] & 0xFF);
            z.keyHi = Math.min((g[43] >> 8) & 0xFF, (pg[43] >> 8) & 0xFF);
            z.velLo = Math.max(g[44] & 0xFF, pg[44] & 0xFF);
            z.velHi = Math.min((g[44] >> 8) & 0xFF, (pg[44] >> 8) & 0xFF);
            // Each sample address adds the fine offset plus the coarse offset times 32768. Only
            // instrument-level offsets apply.
            z.start = shdr.getInt(s + 20) + g[0] + g[4] * 32768;
            z.end = shdr.getInt(s + 24) + g[1] + g[12] * 32768;
            z.loopStart = shdr.getInt(s + 28) + g[2] + g[45] * 32768;
            z.loopEnd = shdr.getInt(s + 32) + g[3] + g[50] * 32768;
            z.sampleRate = Math.max(1, shdr.getInt(s + 36));
            z.rootKey = g[58] >= 0 ? g[58] : shdr.get(s + 40) & 0xFF;
            // Coarse values count as semitones, while fine values and the header's signed
            // correction byte count as cents. Coarse 1, fine −10 and correction 5 give 95 cents.
            z.tuneCents = (g[51] + pg[51]) * 100 + g[52] + pg[52] + shdr.get(s + 41);
            z.loopMode = g[54] & 3;
            // Summed attenuation is in tenths of a decibel: 60 gives 10^−0.3, about 0.50.
            z.gain = (float) Math.pow(10, -(g[48] + pg[48]) / 200.0);
            // Converts timecents to seconds: −1200 gives 2^−1 = 0.5 s. When neither the zone nor
            // its instrument global zone sets a release, it is 0.2 s whatever the preset says.
            z.releaseSec = g[38] == NOT_SET ? 0.2f : (float) Math.pow(2, (g[38] + (pg[38] == NOT_SET ? 0 : pg[38])) / 1200.0);
            // Zones with an empty range, or with an end past the loaded samples, are dropped.
            if (z.end > z.start && z.end <= samples.length) preset.zones.add(z);
        }
    }

    /**
     * 一个分区的生成器值（未给出的取全局分区或默认值）。范围以 lo | hi<<8 保存；
     * 41（乐器）、53（采样）、58（根音覆盖）缺省为 -1，38（释放时间）缺省为未设置（按0.2秒）
     */
    private static int[] gens(ByteBuffer gen, ByteBuffer bag, int b, int[] global) {
        // A zone starts from a copy of its global zone, with the instrument and sample links
        // cleared so they are never inherited.
        int[] g = global != null ? global.clone() : defaults();
        if (global != null) { g[41] = -1; g[53] = -1; }
        int from = bag.getShort(b * 4) & 0xFFFF, to = bag.getShort(b * 4 + 4) & 0xFFFF;
        for (int i = from; i < to; i++) {
            int oper = gen.getShort(i * 4) & 0xFFFF;
            // Generator numbers beyond the table are ignored.
            if (oper >= g.length) continue;
            // Range amounts keep both bytes as lo | hi<<8, links and loop mode are read unsigned,
            // and everything else is read signed.
            g[oper] = oper == 43 || oper == 44 ? (gen.get(i * 4 + 2) & 0xFF) | ((gen.get(i * 4 + 3) & 0xFF) << 8)
                    : oper == 41 || oper == 53 || oper == 54 ? gen.getShort(i * 4 + 2) & 0xFFFF : gen.getShort(i * 4 + 2);
        }
        return g;
    }

    private static int[] defaults() {
        int[] g = new int[61];
        g[41] = -1;
        g[53] = -1;
        g[58] = -1;
        g[43] = 127 << 8;
        g[44] = 127 << 8;
        g[38] = NOT_SET;
        return g;
    }

    private static String tag(ByteBuffer bb, int p) {
        return new String(new byte[]{bb.get(p), bb.get(p + 1), bb.get(p + 2), bb.get(p + 3)}, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static String name(ByteBuffer bb, int p) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20 && bb.get(p + i) != 0; i++) sb.append((char) bb.get(p + i));
        return sb.toString();
    }

    private static ByteBuffer slice(ByteBuffer bb, int from, int len) {
        ByteBuffer dup = bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        // The limit is clamped to the buffer, so a chunk size that overruns the file yields a
        // shorter slice.
        dup.position(from).limit(Math.min(bb.limit(), from + len));
        return dup.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /** bank/program 的预设；没有时取同音色的0号库，再没有取第一个 */
    Preset find(int bank, int program) {
        Preset sameProgram = null;
        for (Preset p : presets) {
            // An exact bank and program match returns at once. Example: if bank 120 program 5 is
            // absent, the lookup falls back to the first bank-0 program 5.
            if (p.program == program && p.bank == bank) return p;
            if (p.program == program && p.bank == 0 && sameProgram == null) sameProgram = p;
        }
        return sameProgram != null ? sameProgram : (presets.isEmpty() ? null : presets.get(0));
    }
}
