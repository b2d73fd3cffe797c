/*
 * Event carrying a CreateData and, optionally, a list position.
 */
package com.melberix.lunar.event;

import com.melberix.lunar.bean.CreateData;

public class UploadBcmEvent {
    public CreateData data;

    public int position;

    public UploadBcmEvent(CreateData data, int position) {
        this.data = data;
        this.position = position;
    }

    /**
     * The single-argument form leaves position at its default of 0.
     */
    public UploadBcmEvent(CreateData data) {
        this.data = data;
    }
}
