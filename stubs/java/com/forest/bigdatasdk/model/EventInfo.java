// Stand-in for the Forest analytics SDK's event (the SDK is not served).
package com.forest.bigdatasdk.model;

public class EventInfo {
    private final String eventId;
    private final String eventName;
    private final String eventType;
    private String eventData;

    public EventInfo(String eventId, String eventName, String eventType) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventType = eventType;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    @Override
    public String toString() {
        return eventId + "/" + eventName + "/" + eventType + " " + eventData;
    }
}
