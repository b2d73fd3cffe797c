/*
 * Sink for the messages that Sequencer delivers, always with timestamp -1.
 */
package com.melberix.midi.javax;

/**
 * 接收MIDI消息；timeStamp 为 -1 表示立即处理
 */
public interface Receiver {
    void send(MidiMessageCM message, long timeStamp);

    void close();
}
