package org.ow2.proed.graphModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;
import org.ow2.proed.Utils;
import org.ow2.proed.xpdl.XMLComplexElement;

/**
 * The rules under the jobs: the message markers, the tokens of the settings,
 * the class names of mappers, the versions Save As offers, the XPDL ids, the
 * equality of projects and process lists, and the renaming in conditions.
 */
public class ModelRulesTest {

	/**
	 * Dollar signs and backslashes in the value are put in literally, not read as group references
	 * or escapes; a null value drops the token.
	 */
	@Test
	public void textsTokensAndClassNames() {
		// a path or a name holding regex characters is put in literally
		assertEquals("File C:\\a$1\\p.xpdl exists: C:\\a$1\\p.xpdl",
				Utils.replaceAll("File %FILENAME exists: %FILENAME", "%FILENAME", "C:\\a$1\\p.xpdl"));
		assertEquals("Delete ?", Utils.replaceAll("Delete %ELEMENT?", "%ELEMENT", null));
		// Runs of the delimiter and a trailing one give no empty tokens, and null text gives an
		// empty array, not null.
		assertArrayEquals(new String[] { "a", "b" }, Utils.tokenize("  a   b ", " "));
		assertArrayEquals(new String[] { "150" }, Utils.tokenize("150%", "%"));
		assertEquals(0, Utils.tokenize(null, " ").length);
		// Dotted identifiers pass; a leading digit, a space or an empty name fail.
		assertTrue(Utils.checkValidClassName("com.acme.OrderMapper"));
		assertFalse(Utils.checkValidClassName("1bad name"));
		assertFalse(Utils.checkValidClassName(""));
		Rectangle a = new Rectangle(0, 0, 10, 10);
		// Null entries are skipped: the union of (0,0,10,10) and (20,10,10,10) is (0,0,30,20).
		assertEquals(new Rectangle(0, 0, 30, 20), Utils.getUnionBounds(new Rectangle[] { a, null, new Rectangle(20, 10, 10, 10) }));
		// The first rectangle is not grown in place.
		assertEquals(new Rectangle(0, 0, 10, 10), a);
		// No rectangles give null, not an empty rectangle.
		assertNull(Utils.getUnionBounds(new Rectangle[0]));
	}

	@Test
	public void versionsAndIds() {
		Version v = new Version();
		v.setFromString("1.9");
		// Minor versions count on as numbers, so 1.9 goes to 1.10, and neither next method changes
		// v.
		assertEquals("1.10", v.nextMinorVersion());
		assertEquals("2.0", v.nextMajorVersion());
		assertEquals("1.9", v.toString());
		// An unreadable version leaves the old value.
		v.setFromString("x.y");
		assertEquals("1.9", v.toString());
		// Raising the major version sets the minor to 0.
		v.incrementMajorVersion();
		assertEquals("2.0", v.toString());

		IdRegistrar ids = new IdRegistrar();
		// Spaces become underscores, and a taken id gets the next number suffix; each type keeps
		// its own ids.
		assertEquals("Check_order", ids.createId("Check order", IdRegistrar.Type.Process));
		assertEquals("Check_order_1", ids.createId("Check order", IdRegistrar.Type.Process));
		assertEquals("Check_order", ids.createId("Check order", IdRegistrar.Type.Package));
		// An id may not start with a digit, so an underscore is put first.
		assertEquals("_2nd", IdRegistrar.redactName("2nd"));
		// A removed id can be given out again.
		ids.removeId("Check_order", IdRegistrar.Type.Process);
		assertEquals("Check_order", ids.createId("Check order", IdRegistrar.Type.Process));
	}

	@Test
	public void equalityAndConditions() {
		// equal fields held in distinct strings
		assertEquals(new ProEdProject("Order", null, "About", "RELEASED", "Alice", false),
				new ProEdProject("Order", null, new String("About"), new String("RELEASED"), new String("Alice"), false));
		WorkflowProcess order = new WorkflowProcess("Order");
		WorkflowProcesses both = new WorkflowProcesses(Arrays.asList(order, new WorkflowProcess("Check")));
		// Lists compare as sets: order and repeats do not count, and equal lists have equal hash
		// codes.
		assertFalse(both.equals(new WorkflowProcesses(Arrays.asList(order))));
		WorkflowProcesses same = new WorkflowProcesses(Arrays.asList(new WorkflowProcess("Check"), order, order));
		assertTrue(both.equals(same) && same.equals(both));
		assertEquals(both.hashCode(), same.hashCode());

		// a datafield renamed in a condition that starts with a literal, and in an empty one
		AtomicActivity a = new AtomicActivity("A", order);
		AtomicActivity b = new AtomicActivity("B", order);
		order.addProcessActivity(a);
		order.addProcessActivity(b);
		Transition t = order.addTransitions(a, b);
		// The renaming must handle a condition starting with a string literal.
		t.setExpression("\"on\".equals(mode) && color.equals(\"red\")");
		// An empty condition must not stop the renaming.
		order.addTransitions(b, a).setExpression("");
		order.updateAttributeInConditions("color", "colour");
		assertEquals("\"on\".equals(mode) && colour.equals(\"red\")", t.getExpression());

		// raw elements of the root are written too
		XMLComplexElement root = new XMLComplexElement("Package");
		root.addElement(new Element("ProcessHeader"));
		Document doc = new Document();
		root.toXML(doc);
		assertEquals(1, doc.getRootElement().getChildren().size());
	}
}
