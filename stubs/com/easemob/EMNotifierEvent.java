/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMNotifierEvent: one event handed to EMEventListeners.
 */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventConversationListChanged
	}

	private final Event event;

	public EMNotifierEvent(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}
}
