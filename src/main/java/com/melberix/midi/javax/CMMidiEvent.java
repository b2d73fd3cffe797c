/*
 * Pairs a fixed message with a tick that setTick can move. CMMidiTrack orders events only when
 * they are inserted, so moving a tick later does not reorder the track.
 */
package com.melberix.midi.javax;

/**
 * 音轨上的一个事件：消息和它的tick
 */
public class CMMidiEvent {
    private final MidiMessageCM message;
    private long tick;

    public CMMidiEvent(MidiMessageCM message, long tick) {
        this.message = message;
        this.tick = tick;
    }

    public MidiMessageCM getMessage() {
        return message;
    }

    public long getTick() {
        return tick;
    }

    public void setTick(long tick) {
        this.tick = tick;
    }
}
