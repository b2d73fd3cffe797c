/*
 * Holds a sequence's resolution and its ordered tracks, and converts ticks into time. Tracks are
 * added through createAndAddTrack or addTrack, and getCmMidiTracks returns the live list, so
 * callers can change it directly. The length and time queries scan every track on each call rather
 * than caching, so they reflect later edits.
 */
package com.melberix.midi.javax;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * MIDI序列：分辨率（每四分音符tick数）和音轨
 */
public class CMMidiFile {
    public static final float PPQ = 0.0f;
    private final float divisionType;
    private final int resolution;
    private final List<CMMidiTrack> cmMidiTracks = new ArrayList<>();
    private long calcTickLength;

    public CMMidiFile(float divisionType, int resolution) {
        this.divisionType = divisionType;
        this.resolution = resolution;
    }

    public float getDivisionType() {
        return divisionType;
    }

    public int getResolution() {
        return resolution;
    }

    public List<CMMidiTrack> getCmMidiTracks() {
        return cmMidiTracks;
    }

    public CMMidiTrack createAndAddTrack() {
        CMMidiTrack track = new CMMidiTrack();
        cmMidiTracks.add(track);
        return track;
    }

    public void addTrack(CMMidiTrack track) {
        cmMidiTracks.add(track);
    }

    /** 按小节补齐后的长度（tick），由生成方设置 */
    public long getCalcTickLength() {
        return calcTickLength;
    }

    public void setCalcTickLength(long calcTickLength) {
        this.calcTickLength = calcTickLength;
    }

    /** 序列长度（tick）：最后一个事件与 calcTickLength 中较大者 */
    public long getTickLength() {
        long max = calcTickLength;
        for (CMMidiTrack t : cmMidiTracks) max = Math.max(max, t.getTrackMaxTick());
        return max;
    }

    /** tick 对应的时间（微秒），按各音轨中的速度事件换算（默认120拍） */
    public long tickToMicrosecond(long tick) {
        // Tempo events from all tracks merge into one map keyed by tick. If two tracks set a tempo
        // at the same tick, the one from the later track wins.
        TreeMap<Long, Integer> tempos = new TreeMap<>();
        for (CMMidiTrack t : cmMidiTracks) {
            for (CMMidiEvent e : t.getEvents()) {
                if (e.getMessage() instanceof MetaMessageCM && ((MetaMessageCM) e.getMessage()).getType() == MetaMessageCM.TYPE_TEMPO) {
                    tempos.put(e.getTick(), ((MetaMessageCM) e.getMessage()).getTempoMPQ());
                }
            }
        }
        long us = 0, lastTick = 0;
        int mpq = 500000;
        for (java.util.Map.Entry<Long, Integer> entry : tempos.entrySet()) {
            // mpq starts at 500000, and a change at or after the target tick does not apply, so
            // time is summed segment by segment up to the target. Example at resolution 480: the
            // tempo is 500000 until tick 480, then 250000. Tick 960 then gives 500000 + 250000 =
            // 750000 microseconds.
            if (entry.getKey() >= tick) break;
            us += (entry.getKey() - lastTick) * mpq / resolution;
            lastTick = entry.getKey();
            mpq = entry.getValue();
        }
        return us + (tick - lastTick) * mpq / resolution;
    }
}
