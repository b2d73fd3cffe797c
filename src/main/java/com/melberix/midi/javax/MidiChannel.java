/*
 * Declares the per-channel calls a synthesizer exposes for notes, program and controller changes.
 */
package com.melberix.midi.javax;

/**
 * 合成器的一个通道
 */
public interface MidiChannel {
    void noteOn(int noteNumber, int velocity);

    void noteOff(int noteNumber);

    void programChange(int program);

    void controlChange(int controller, int value);

    void allNotesOff();
}
