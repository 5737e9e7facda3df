package com.rennolix.jbf;

/**
 * A named notice from a screen to the running MIDlet, handed on by Framework.dispatch.
 */
public final class Event {
	
	private final Object source;
	private final String name;
	
	public Event(final Object source, final String name) {
		this.source = source;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
