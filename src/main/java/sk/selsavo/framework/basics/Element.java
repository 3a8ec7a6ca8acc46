package sk.selsavo.framework.basics;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.helpers.Logger;

/**
 * Holds named properties that are serialised to and from the text content column.
 */
public class Element {

	/**
	 * Insertion order is kept, so getContent() writes properties in the order they were added. A
	 * property with an existing name replaces the earlier one.
	 */
	private LinkedHashMap<String, Property> properties = new LinkedHashMap<String, Property>();

	/*
	** sets new property in element
	**
	*/
	public void setProperty(Property property) {
		this.properties.put(property.getName(), property);
	}

	/*
	** returns property in element
	**
	*/
	public Property getProperty(String name) {
		return this.properties.get(name);
	}

	/*
	** returns property value for selected element
	**
	*/
	public String getPropertyValue(String name) {
		if(this.getProperty(name) != null) {
			return this.properties.get(name).getValueAsText();
		}
		return "";
	}

	/*
	** returns all properties in element
	**
	*/
	public LinkedHashMap<String, Property> getProperties() {
		return properties;
	}

	/*
	** returns string content of element (properties for storage)
	**
	*/
	public String getContent() {
		// One storable line per property, joined with "\n". An empty map gives "".
		String value = "";
		for (Map.Entry<String, Property> entry : properties.entrySet()) {
			Property property = entry.getValue();
			if(!value.equals("")) {
				value += "\n";
			}
			value += property.getStorableText();
		}
		return value;
	}

	/*
	** Sets string content of element, parsing string content row by row
	**
	*/
	public void setContent(String content) {
		// Empty rows are skipped. A null content throws here.
		String[] rows = content.split("\\n");
		for(int i=0; i<rows.length; i++) {
			if(!rows[i].equals("")) {
				processReadLine(rows[i]);
			}
		}
	}

	/*
	** process read line from string and maps it to property in element
	**
	*/
	private void processReadLine(String readLine) {

		if(ApplicationFramework.LOG_READ_LINE_PROCESSING) {
			Logger.log("Processing line > " + readLine);
		}

		try {
			Property property = null;
			// Expected line shape, e.g. "<color:PropertyText>red</color>": name "color", type
			// "PropertyText", value "red". The value runs from the first ">" to the last "<".
			String propertyNameType = readLine.substring(0, readLine.indexOf(">"));
			String propertyName = propertyNameType.substring(1, propertyNameType.indexOf(":"));
			String propertyType = propertyNameType.substring(propertyNameType.indexOf(":") + 1, propertyNameType.length());
			String propertyValue = readLine.substring(readLine.indexOf(">") + 1, readLine.lastIndexOf("<"));
			// The type must be a simple class name in the properties package with a public
			// (String) constructor.
			String propertyClassName = "sk.selsavo.framework.basics.properties." + propertyType;
			// An existing property of that name keeps its object and only its value changes. An
			// unknown one is created and appended.
			property = getProperty(propertyName);
			if(property == null) {
				Constructor<?> propertyConstructor = Class.forName(propertyClassName).getConstructor(String.class);
				property = (Property)propertyConstructor.newInstance(propertyName);
				if(property == null) {
					Logger.log("Property was not created...");
				}
				setProperty(property);
			}
			property.setValueFromText(propertyValue.replace("<br/>", "\n"));
		} catch(Exception e) {
			// A malformed line is only printed, and the remaining lines are still processed.
			e.printStackTrace();
		}
	}
}
