package org.ow2.proed;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.lang.model.SourceVersion;
import javax.swing.UIManager;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * This class contains a set of functions used by the other classes: text
 * handling, geometry, the look and feel and the application colour.
 */

public class Utils {

	/**
	 * The background colour of the application.
	 */
	private static final Color COLOR = new Color(238, 238, 238);

	/**
	 * Returns the background colour of the application, the same on every call.
	 * 
	 * @return the colour of the panels.
	 */

	public Color getColor() {
		return COLOR;
	}

	/**
	 * Splits a text into its tokens, as a StringTokenizer does: runs of
	 * delimiters count as one.
	 * 
	 * @param s:
	 *            the text to split, null gives an empty array.
	 * @param delims:
	 *            the delimiter characters.
	 * @return the tokens.
	 */

	public static String[] tokenize(String s, String delims) {
		if (s == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(s, delims);
		// countTokens sizes the array before any token is read, so the loop takes exactly that
		// many. tokenize("a  b", " ") gives {"a", "b"}; an empty text, or one made only of
		// delimiters, gives an empty array.
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = st.nextToken();
		}
		return result;
	}

	/**
	 * Replaces every occurrence of a marker in a text by a value, literally.
	 * 
	 * @param text:
	 *            the text holding the marker.
	 * @param marker:
	 *            the marker to replace, such as %ELEMENT.
	 * @param value:
	 *            the value that replaces it, null gives "".
	 * @return the text with the markers replaced.
	 */

	public static String replaceAll(String text, String marker, String value) {
		if (text == null) {
			return null;
		}
		// String.replace is literal, so a marker such as "%ELEMENT" needs no regex escaping.
		return text.replace(marker, value == null ? "" : value);
	}

	/**
	 * Returns the name of an element as it is shown to the user.
	 * 
	 * @param name:
	 *            the internal name, may be null.
	 * @return the public name.
	 */

	public static String adjustPublicName(String name) {
		return name == null ? "" : name;
	}

	/**
	 * Tells whether a name is a Java class name, optionally qualified.
	 * 
	 * @param name:
	 *            the class name to check.
	 * @return true for a valid class name.
	 */

	public static boolean checkValidClassName(String name) {
		// SourceVersion.isName accepts dotted names but refuses keywords and empty parts: "a.b.C"
		// passes, "int" and "a..b" do not.
		return name != null && SourceVersion.isName(name);
	}

	/**
	 * Returns the union of rectangles, or null when there is none.
	 * 
	 * @param rects:
	 *            the rectangles, left unchanged.
	 * @return a new rectangle holding them all.
	 */

	public static Rectangle getUnionBounds(Rectangle[] rects) {
		Rectangle union = null;
		for (int i = 0; rects != null && i < rects.length; i++) {
			if (rects[i] != null) {
				if (union == null) {
					// The first rectangle is copied, so add never changes the caller's rectangles.
					// Null entries are skipped; an array holding only nulls gives null.
					union = new Rectangle(rects[i]);
				} else {
					union.add(rects[i]);
				}
			}
		}
		return union;
	}

	/**
	 * Puts the application's look and feel defaults into the UI manager.
	 */

	public static void initUIManager() {
		try {
			// Components created afterwards read these defaults for their background.
			UIManager.getDefaults().put("Panel.background", COLOR);
			UIManager.getDefaults().put("Viewport.background", COLOR);
		} catch (Exception e) {
			// A failure here only loses the colours; start-up goes on.
			Trace.error(Utils.class, "initUIManager()", e);
		}
	}

	/**
	 * Turns a DOM document into text that declares the encoding.
	 * 
	 * @param doc:
	 *            the document.
	 * @param encoding:
	 *            the encoding.
	 * @return the XML text.
	 * @throws Exception
	 *             when the document cannot be written.
	 */

	public static String toXMLString(org.w3c.dom.Document doc, String encoding)
			throws Exception {
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		// This encoding is only what the XML declaration announces. The returned String is not
		// encoded yet, so whoever writes it out must use the same encoding.
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
