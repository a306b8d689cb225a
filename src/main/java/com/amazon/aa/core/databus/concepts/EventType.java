/*
 * Kinds of engagement event. Each constant's text equals its own constant name, for example Click
 * gives "Click".
 */
package com.amazon.aa.core.databus.concepts;

public enum EventType {
	FUNNEL("FUNNEL"),
	Click("Click"),
	Dismiss("Dismiss"),
	View("View"),
	DailyActivePing("DailyActivePing"),
	Install("Install"),
	Scroll("Scroll"),
	SwipeDelete("SwipeDelete"),
	Share("Share");

	public final String mText;

	EventType(String name) {
		this.mText = name;
	}

	public String getText() {
		return mText;
	}
}
