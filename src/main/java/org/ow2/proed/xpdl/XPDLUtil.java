package org.ow2.proed.xpdl;

import java.util.Iterator;

import org.jdom.Element;

/**
 * XPDL utilities: lookups that ignore the namespace of the document.
 */
public final class XPDLUtil {

	private XPDLUtil() {
	}

	/**
	 * Returns the first child of the parent with the given local name, in any namespace.
	 * 
	 * @param parent
	 *            parent element, may be null
	 * @param localName
	 *            local name of the child
	 * @return the child, or null when the parent is null or has no such child
	 */
	public static Element getContent(final Element parent, final String localName) {
		if (parent == null) {
			return null;
		}
		for (final Iterator it = parent.getChildren().iterator(); it.hasNext();) {
			final Element child = (Element) it.next();
			// Only the local name is compared, so a document reads the same with or without the
			// XPDL namespace. The first match wins.
			if (child.getName().equals(localName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the text of the first child with the given local name.
	 * 
	 * @param parent
	 *            parent element, may be null
	 * @param localName
	 *            local name of the child
	 * @return the text, or null when there is no such child
	 */
	public static String getText(final Element parent, final String localName) {
		final Element child = getContent(parent, localName);
		// A child with no text gives an empty string, not null.
		return (child == null) ? null : child.getText();
	}

	/**
	 * Makes a serialized document read as plain XPDL: the XPDL namespace becomes the default one
	 * and the empty namespace declarations are removed.
	 * 
	 * @param xml
	 *            serialized XML
	 * @return the tidied XML
	 */
	public static String changeNameSpace(final String xml) {
		// Only the literal ' xmlns=""', with its leading space, is removed everywhere in the
		// string. Other namespace declarations are kept.
		return xml.replaceAll(" xmlns=\"\"", "");
	}
}
