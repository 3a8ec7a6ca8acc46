package sk.selsavo.framework.basics;

import android.os.Bundle;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.helpers.Logger;

/**
 * This class is used to communicate with the Activity
 *
 */
public class HandlerMessage {
	/**
	 * Properties carried by this message, keyed by property name
	 */
	private LinkedHashMap<String, Property> properties = new LinkedHashMap<String, Property>();

	/**
	 * Set property that will be used in receiving Activity
	 */
	public void setProperty(Property property) {
		// A second property with the same name replaces the first but keeps the first one's
		// position in the map's iteration order.
		this.properties.put(property.getName(), property);
	}

	/**
	 * Get property that has been received
	 */
	public Property getProperty(String name) {
		return this.properties.get(name);
	}

	/**
	 * Get all properties
	 */
	public LinkedHashMap<String, Property> getProperties() {
		return this.properties;
	}

	/**
	 * Send this object to the active window
	 */
	public void send() {

		// With no handler registered, the message is dropped and only a log line records it.
		if (ActivityFramework.getHandler() == null) {
			Logger.log("Handler in Activity is not initialised...");
			return;
		}

		try {

			Message message = ActivityFramework.getHandler().obtainMessage();
			Bundle bundle = new Bundle();

			// Iterate thru all properties
			Iterator<Map.Entry<String, Property>> iterator = properties.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Property> entry = iterator.next();
				Property property = entry.getValue();
				// Each property goes in under its own name, so the receiver reads it back by that
				// name.
				bundle.putSerializable(property.getName(), property);
			}
			message.setData(bundle);
			// The message goes to the handler that obtained it.
			message.sendToTarget();
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller cannot tell whether the message
			// was sent.
			e.printStackTrace();
		}
	}

	/**
	 * Called when message has been received
	 */
	public void whenReceived() {

	}

}
