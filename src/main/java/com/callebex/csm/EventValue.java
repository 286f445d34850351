/*
 * Splits a received event into an EventByte and a one-byte action id. Arrays longer than three
 * bytes give their first three bytes to an extended EventByte and byte 3 to the id; shorter arrays
 * go whole to EventByte and keep id 0.
 */
package com.callebex.csm;

import java.util.Arrays;

public class EventValue {
	
    public final static int LENGTH_EVENT_VALUE = 4;

    /**
     * Replaced by every constructor.
     */
    private EventByte eventByte = new EventByte(new byte[]{0,0,0,0});
    private Integer actionId = 0;

    public EventValue(EventByte eventByte, Integer actionId) {
        this.actionId = actionId;
        this.eventByte = eventByte;
    }

    public EventValue(byte[] data) {
        if (data.length > EventByte.LENGTH_EXTENDED_EVENT_BYTE) {
            this.eventByte = new EventByte(Arrays.copyOfRange(data, 0, EventByte.LENGTH_EXTENDED_EVENT_BYTE));
            // Unsigned read: {0x00, 0x02, 0x04, 0x07} gives UNLOCK OK with id 7. Bytes after index
            // 3 are ignored.
            this.actionId = data[EventByte.LENGTH_EXTENDED_EVENT_BYTE] & 0xFF;
        }
        else
            this.eventByte = new EventByte(data);
    }

    public EventByte getEventByte() {
        return eventByte;
    }

    public Integer getActionId() {
        return actionId;
    }

    public String toString() {
        return "[EventByte: " + eventByte.toString() + "] [ActionId: " + actionId + "]";
    }
}
