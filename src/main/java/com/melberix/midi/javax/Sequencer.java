/*
 * Plays a sequence on a daemon thread that sleeps until each channel message is due and then
 * passes it to the receiver. The player field names the one live thread: start sets it, and stop
 * clears it and interrupts the thread. The thread checks player under the object lock before each
 * send.
 */
package com.melberix.midi.javax;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放序列：把各音轨的通道消息按时间（速度换算）发给接收者（合成器）
 */
public class Sequencer {
    private final Receiver receiver;
    private CMMidiFile sequence;
    private volatile Thread player;
    private volatile long startNanos;
    private boolean open;

    public Sequencer(Receiver receiver) {
        this.receiver = receiver;
    }

    public void open() {
        open = true;
    }

    public void close() {
        stop();
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void setSequence(CMMidiFile sequence) {
        stop();
        this.sequence = sequence;
    }

    public CMMidiFile getSequence() {
        return sequence;
    }

    public boolean isRunning() {
        return player != null;
    }

    /** 序列总时长（毫秒） */
    public long getTotalDuration() {
        return sequence == null ? 0 : sequence.tickToMicrosecond(sequence.getTickLength()) / 1000;
    }

    /** 已播放的时长（毫秒） */
    public long getCurrentDuration() {
        return player == null ? 0 : Math.min(getTotalDuration(), (System.nanoTime() - startNanos) / 1_000_000);
    }

    public synchronized void start() {
        if (!open) throw new IllegalStateException("sequencer is not open");
        // Calling start while already playing, or without a sequence or receiver, does nothing.
        if (sequence == null || player != null || receiver == null) return;
        final List<CMMidiEvent> events = new ArrayList<>();
        for (CMMidiTrack track : sequence.getCmMidiTracks()) {
            // Only channel messages are played. The stable sort keeps same-tick events in track
            // order.
            for (CMMidiEvent e : track.getEvents()) if (e.getMessage() instanceof ShortMessageCM) events.add(e);
        }
        events.sort((a, b) -> Long.compare(a.getTick(), b.getTick()));
        final CMMidiFile seq = sequence;
        final long endUs = seq.tickToMicrosecond(seq.getTickLength());
        Thread t = new Thread(() -> {
            try {
                for (CMMidiEvent e : events) {
                    waitUntil(seq.tickToMicrosecond(e.getTick()));
                    synchronized (Sequencer.this) {
                        // This check runs under the same lock that stop uses, so once stop has
                        // cleared or replaced player, this thread sends nothing more.
                        if (player != Thread.currentThread()) return;
                        receiver.send(e.getMessage(), -1);
                    }
                }
                // Waiting until the sequence end keeps isRunning true through any silence after
                // the last note.
                waitUntil(endUs);
            } catch (InterruptedException ignored) {
                // stop()
            } finally {
                synchronized (Sequencer.this) {
                    // A newer start may already own player, so this thread clears only its own
                    // entry.
                    if (player == Thread.currentThread()) player = null;
                }
            }
        }, "cm-midi-sequencer");
        t.setDaemon(true);
        startNanos = System.nanoTime();
        player = t;
        t.start();
    }

    private void waitUntil(long us) throws InterruptedException {
        // Computes target time minus elapsed time, truncated to milliseconds. An event due at
        // 1000000 µs after 200 ms of play sleeps 800 ms, and late events are sent at once.
        long waitMs = (startNanos + us * 1000 - System.nanoTime()) / 1_000_000;
        if (waitMs > 0) Thread.sleep(waitMs);
    }

    /**
     * 停止播放，并让所有通道的音停下
     */
    public void stop() {
        Thread t;
        synchronized (this) {
            t = player;
            player = null;
        }
        if (t != null) {
            t.interrupt();
            // Controller 123 with value 0 goes to all 16 channels so that notes already started
            // are released.
            for (int ch = 0; ch < 16 && receiver != null; ch++) {
                ShortMessageCM allOff = new ShortMessageCM();
                allOff.setMessage(ShortMessageCM.CONTROL_CHANGE, ch, 123, 0);
                receiver.send(allOff, -1);
            }
        }
    }
}
