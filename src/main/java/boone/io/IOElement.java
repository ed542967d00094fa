package boone.io;

import boone.util.Conversion;

import org.w3c.dom.Element;

/**
 * An element of an XML document that settings are stored to as attributes
 * and loaded from.
 */
public class IOElement {

	protected Element element;


	public IOElement(Element element) {
		this.element = element;
	}


	public void putAttribute(String name, double value) {
		element.setAttribute(name, Double.toString(value));
	}


	/**
	* Returns the attribute's value, or the default value where it is absent.
	*/
	public double getDoubleAttribute(String name, double defaultValue) {
		return Conversion.toDouble(element.getAttribute(name), defaultValue);
	}


	/**
	* Thrown when settings can't be loaded from an element.
	*/
	public static class LoadException extends Exception {
	}

}
