/*
 * Event wrapping the CreateData reference passed in at construction.
 */
package com.melberix.lunar.event;

import com.melberix.lunar.bean.CreateData;

public class DeleteBcmEvent {
    public CreateData createData;

    public DeleteBcmEvent(CreateData d) {
        this.createData = d;
    }
}
