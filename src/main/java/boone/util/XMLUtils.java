package boone.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Contains various static methods
 * that can be useful for XML code manipulations
 */
public class XMLUtils {
	
	public XMLUtils() { }



	/**
	* A handy class that can be thrown to signal something went wrong,
	* but which can carry a nested <code>Throwable</code> to avoid suppressing exceptions.
	*/
	public static class XMLException extends RuntimeException {

		/**
		 * Unchecked, so callers aren't forced to catch it. The checked parser and transformer
		 * errors are wrapped inside it.
		 */
		public XMLException() { }
		public XMLException(String message) { super(message); }
		public XMLException(String message, Throwable t) { super(message, t); }
		public XMLException(Throwable t) { super(t); }

	}
	
	
	/**
	 * Creates a new XMLDoc
	 */
	public static Document createXMLDoc() {
		try {
			// The default factory is non-validating and not namespace-aware.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			return docBuilder.newDocument();
		} catch (ParserConfigurationException e) {
			throw new XMLException(e);
		}
	}

	

	/**
	 * Reads XML data from stream.
	 * May deal with a compressed (stream) format.
	 */
	public static Document readXML(InputStream stream, boolean compressed) {
		try {
			if (compressed) {
				// The GZIP header is read here, so input that isn't gzip fails with IOException
				// before parsing.
				stream = new GZIPInputStream(stream);
			}
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setXIncludeAware(false);
			// Declared entities stay as EntityReference nodes. getText() then leaves out their
			// text, while the predefined entities such as &amp; are still expanded.
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// The stream is not closed here. The caller owns it.
			Document doc = docBuilder.parse(stream);
			return doc;
		} catch(IOException e) {
			// This also receives I/O errors raised while parsing, not only those from the GZIP
			// wrapper.
			throw new XMLException("Error constructing compressed stream", e);
		} catch (ParserConfigurationException e) {
			throw new XMLException("Can't create DocumentBuilder", e);
		} catch (SAXException e) {
			throw new XMLException("Error parsing the XML document", e);
		} 
	}
	
	
	
	
	/**
	 * Writes this XML doc to given stream.
	 * If needed, may compress the stream.
	 * Uses an XML transformer to perform the transformation.
	 */
	public static void writeXML(OutputStream stream, Document doc, boolean compressed) {
		if (compressed) {
			try {
				// The GZIP header is written here, so a write failure can already occur.
				stream = new GZIPOutputStream(stream);
			} catch (IOException e) {
				throw new XMLException("Can't make compressed stream", e);
			}
		}
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer t;
		try {
			// A transformer without a stylesheet copies the DOM as is.
			t = tf.newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(stream));
		} catch (TransformerConfigurationException e) {
			throw new XMLException("Can't create XML transformer", e);
		} catch (TransformerException e) {
			throw new XMLException("Exception while transforming DOM to XML", e);
		}
		if (compressed) {
			// finish() writes the GZIP trailer without closing the caller's stream. Without it the
			// compressed output is incomplete.
			try {
				((GZIPOutputStream) stream).finish();
			} catch (IOException e) {
				throw new XMLException("Error finishing compressed stream", e);
			}
		}
	}
	
	
	/**
	* Extracts, concatenates and returns all text and CDATA
	* contents of given node.
	* This is used for example to get element's text,
	* such as in
	* <pre>
	*   x = getText(element)
	* </pre>
	* @param elem	the element whose contents to fetch
	*/
	public static String getText(Element elem) {
		StringBuffer text = new StringBuffer();
		Node child;
		NodeList children = elem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			// Only direct children are read, so <a>x<b>y</b>z</a> gives "xz".
			if (child instanceof Text) {
				text.append(((Text) child).getData());
			}
			else if (child instanceof CDATASection) {
				text.append(((CDATASection) child).getData());
			}
			// Skip the tags, comments etc.
		}
		return text.toString();
	}
	
	
	/**
	* Requests the first child element with given name, or
	* returns null if no such child can be found.
	*
	* If you need all children with given name (not just first),
	* use getChildElements().
	*/
	public static Element getChildElement(String name, Element elem) {
		Node child;
		NodeList children = elem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			// Only direct children are searched, in document order.
			if (child instanceof Element && child.getNodeName().equals(name)) {
				return (Element) child;
			}
		}
		return null;
	}


	/**
	* Fetches all child elements that
	* have a given name.
	*/
	public static VarArray getChildElements(Node node, String name) {
		return getChildElements(node, name, null);
	}



	/**
	* Fetches all child elements that
	* have a given name, placing them in the given VarArray (which
	* is cleared first, or created if not provided).
	* If <code>node</code> is null, the result is empty.
	*/
	public static VarArray getChildElements(Node node, String name, VarArray result) {
		// Put the results in provided array, or construct a new one
		if (result == null) result = new VarArray(); 
		else result.clear();

		// The given result is cleared even when node is null, so it always ends up holding only
		// this call's matches.
		if (node == null) return result;

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Text, comments and other non-element nodes are skipped. Names are compared in full,
			// prefix included.
			if (child.getNodeType() != Element.ELEMENT_NODE) continue;
			if (child.getNodeName().equals(name)) {
				result.add(child);
			}
		}
		return result;
	}



	/**
	* Finds an element by a slash-separated path of tag names. It can:
	* <ul>
	* <li>
	* Create new elements & add
	* 	them if create == true is set</li>
	* <li>
	* Allow for expressing a list of tags as a string
	* 	just like a filesystem path</li>
	* <li> Return nth element with ":n" suffix</li>
	* </ul>
	* Returns null if the element can't be found (or created),
	* or if a path part without ":n" suffix matches more than one element.
	*/
	public static Element getElement(Document doc, String path, boolean create) {
		// path must be non-empty. "a/b" and "/a/b/" both become "/a/b".
		if (path.charAt(0) != '/') path = "/" + path;
		if (path.charAt(path.length() - 1) == '/') path = path.substring(0, path.length() - 1);
		
		Element newE;
		String curTagName;
		// Position 0 is the leading slash.
		int curIndex = 1; // current index of first character in curLevelName
		int nextIndex; // the index of terminating slash or -1 for loop stop
		int colIdx;
		int curPostfix = 0;
		VarArray ev;
		// The search starts at the document, so the first part must name the root element.
		Node curElement = doc;
		while (true)
		{	
			nextIndex = path.indexOf('/', curIndex);  
			if (nextIndex == -1) 
				curTagName = path.substring(curIndex);
			else curTagName = path.substring(curIndex, nextIndex);
			// Check for the extended tag name ("X:n")
			colIdx = curTagName.lastIndexOf(':');
			if (colIdx >= 0) {
				try {
					// A suffix is 1-based: "item:2" selects the second matching child.
					curPostfix = new Integer(curTagName.substring(colIdx + 1)).intValue();
					// A suffix of zero or less, e.g. "item:0", gives null.
					if (curPostfix <= 0) return null; // Well, that's an error by itself
					curTagName = curTagName.substring(0, colIdx);
				}
				// Means extended tag isn't in effect: the whole part, colon included, is the tag name.
				catch (NumberFormatException nfe) { curPostfix = 1; colIdx = -1; }
			}
			else { curPostfix = 1; }
			
			ev = XMLUtils.getChildElements(curElement, curTagName);
			if (ev.size() == 0) {
				// Didn't find a matching element of any kind.
				if (create && colIdx < 0) {
					// Constructing this element
					newE = doc.createElement(curTagName);
					// Only parts without a ':n' suffix are created, appended as the last child. At the
					// document level this works only while there is no root element, since DOM
					// allows just one. Elements created for earlier parts stay in the document
					// even if a later part returns null.
					curElement.appendChild(newE);
					curElement = newE;
				}
				else return null;
			}
			else if (ev.size() > 1 && colIdx < 0) {
				// Found more than one matching child without extended syntax triggered
				return null;
			}
			else {
				// Search stuff did well, so continue...
				if (ev.size() < curPostfix) return null;
				// Converts the 1-based suffix to an index. Without a suffix exactly one child
				// matched and curPostfix is 1.
				curElement = (Element) ev.get(curPostfix - 1);
			}
			// Step to next element in path if has to
			curIndex = nextIndex +1;
			// The last path part has no terminating slash.
			if (nextIndex == -1) break;
		} // while (true) - brausing the path
		// If we went that far, return the last 'tag' that we have traversed within.
		return (Element) curElement;
	}



}
