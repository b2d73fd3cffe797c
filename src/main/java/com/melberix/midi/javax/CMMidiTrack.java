/*
 * Keeps a track's events sorted by tick and offers chained builders for tempo, meter, bank,
 * program and note events. Timed events go through add, which places them after any event at the
 * same tick. Setup events go through addSetup, which places them before, so setup inserted later
 * still comes first at its tick.
 */
package com.melberix.midi.javax;

import java.util.ArrayList;
import java.util.List;

/**
 * 音轨：按 tick 排序的事件列表，以及构建音轨用的链式插入方法
 */
public class CMMidiTrack {
    private final List<CMMidiEvent> events = new ArrayList<>();

    public List<CMMidiEvent> getEvents() {
        return events;
    }

    /**
     * 按 tick 插入，同一 tick 排在已有事件之后
     */
    public boolean add(CMMidiEvent event) {
        // Scans back from the end, so appending in tick order costs one comparison. Example: with
        // ticks 0, 10, 10, 20, a new event at 10 lands at index 3, after both existing 10s.
        int i = events.size();
        while (i > 0 && events.get(i - 1).getTick() > event.getTick()) i--;
        events.add(i, event);
        return true;
    }

    /** 设置类事件（速度、拍号、音色、控制器）排在同一 tick 的其他事件之前 */
    private CMMidiTrack addSetup(MidiMessageCM message, long tick) {
        // Stops at the first event whose tick is not below the new one, so the new event comes
        // before every event already at that tick.
        int i = 0;
        while (i < events.size() && events.get(i).getTick() < tick) i++;
        events.add(i, new CMMidiEvent(message, tick));
        return this;
    }

    public long getTrackMaxTick() {
        long max = 0;
        for (CMMidiEvent e : events) max = Math.max(max, e.getTick());
        return max;
    }

    /**
     * 把 track 中的通道消息（复制）平移 offset 个 tick 后加入本音轨
     */
    public void addTrackNote(CMMidiTrack track, long offset) {
        for (CMMidiEvent e : track.getEvents()) {
            if (e.getMessage() instanceof ShortMessageCM) {
                // Only channel messages are copied, so the source track's meta and system
                // exclusive events are dropped. Each copy gets a cloned message, so the two tracks
                // share no message objects.
                add(new CMMidiEvent(((ShortMessageCM) e.getMessage()).clone(), e.getTick() + offset));
            }
        }
    }

    /** 速度：每分钟 beat 拍 */
    public CMMidiTrack insertTempo(int beat) {
        // Converts beats per minute to microseconds per quarter note: 120 gives 500000. Beat
        // values below 1 are treated as 1.
        return addSetup(MetaMessageCM.tempo(60000000 / Math.max(1, beat)), 0);
    }

    /** 4/4 拍 */
    public CMMidiTrack insertDefaultTimeSignature() {
        return addSetup(new MetaMessageCM(MetaMessageCM.TYPE_TIME_SIGNATURE, new byte[]{4, 2, 24, 8}), 0);
    }

    public CMMidiTrack insertChangeProgram(int channel, int program) {
        return addSetup(shortMessage(ShortMessageCM.PROGRAM_CHANGE, channel, program, 0), 0);
    }

    /** 音色库选择：控制器0（MSB）和32（LSB） */
    public CMMidiTrack insertChangeMsbAndLsb(int channel, int msb, int lsb) {
        // Each addSetup call goes in front of the earlier ones. At tick 0 the order becomes
        // controller 0, then controller 32, then any setup already there, such as a program change
        // inserted earlier.
        addSetup(shortMessage(ShortMessageCM.CONTROL_CHANGE, channel, 32, lsb), 0);
        return addSetup(shortMessage(ShortMessageCM.CONTROL_CHANGE, channel, 0, msb), 0);
    }

    /** 在 tick 按下、tick + duration 抬起 */
    public CMMidiTrack insertNote(int channel, int pitch, int velocity, long tick, long duration) {
        add(new CMMidiEvent(shortMessage(ShortMessageCM.NOTE_ON, channel, pitch, velocity), tick));
        add(new CMMidiEvent(shortMessage(ShortMessageCM.NOTE_OFF, channel, pitch, 0), tick + duration));
        return this;
    }

    /** 在最后一个事件处加上（唯一的）音轨结束 */
    public CMMidiTrack trackEnd() {
        // Removes every existing end-of-track first, so the maximum tick ignores them. add then
        // places the new one after all events at that tick.
        for (int i = events.size() - 1; i >= 0; i--) {
            MidiMessageCM m = events.get(i).getMessage();
            if (m instanceof MetaMessageCM && ((MetaMessageCM) m).getType() == MetaMessageCM.TYPE_END_OF_TRACK) events.remove(i);
        }
        add(new CMMidiEvent(new MetaMessageCM(MetaMessageCM.TYPE_END_OF_TRACK, new byte[0]), getTrackMaxTick()));
        return this;
    }

    /** 第一个速度事件的每四分音符微秒数，没有时为 500000（120拍） */
    public int getTrackTempo() {
        for (CMMidiEvent e : events) {
            if (e.getMessage() instanceof MetaMessageCM && ((MetaMessageCM) e.getMessage()).getType() == MetaMessageCM.TYPE_TEMPO) {
                return ((MetaMessageCM) e.getMessage()).getTempoMPQ();
            }
        }
        return 500000;
    }

    /** [音色, 音色库MSB]：第一个音色切换和第一个控制器0的值，没有时为0 */
    public int[] getTrackProgram() {
        // -1 marks "not found yet", so only the first match counts. A value that is never found is
        // reported as 0.
        int program = -1, msb = -1;
        for (CMMidiEvent e : events) {
            if (!(e.getMessage() instanceof ShortMessageCM)) continue;
            ShortMessageCM m = (ShortMessageCM) e.getMessage();
            if (m.getCommand() == ShortMessageCM.PROGRAM_CHANGE && program < 0) program = m.getData1();
            if (m.getCommand() == ShortMessageCM.CONTROL_CHANGE && m.getData1() == 0 && msb < 0) msb = m.getData2();
        }
        return new int[]{Math.max(program, 0), Math.max(msb, 0)};
    }

    private static ShortMessageCM shortMessage(int command, int channel, int data1, int data2) {
        ShortMessageCM m = new ShortMessageCM();
        m.setMessage(command, channel, data1, data2);
        return m;
    }
}
