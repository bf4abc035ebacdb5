package org.ow2.proed.graphModel;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;

/**
 * Variable of a process: id, name, description, type, initial value (in human form) and, for an
 * enumeration, its values. The constructors do not add it to the workflow.
 */
public class Datafield {

	/**
	 * Types of datafields. Values are written in a human form in the dialogs and in a computer
	 * form in the conditions and files; only DATETIME differs (text against milliseconds).
	 */
	public enum Type {
		/**
		 * toString shows the first text and toShortString the second.
		 */
		STRING("String", "STR"),
		INTEGER("Integer", "INT"),
		FLOAT("Float", "FLOAT"),
		BOOLEAN("Boolean", "BOOL"),
		DATETIME("Date/Time", "DATE"),
		ENUM("Enumeration", "ENUM");

		private final String label;

		private final String shortLabel;

		private Type(String label, String shortLabel) {
			this.label = label;
			this.shortLabel = shortLabel;
		}

		public String toShortString() {
			return shortLabel;
		}

		public String toString() {
			return label;
		}

		/**
		 * Whether the text is a valid value of the type. An empty value is always valid.
		 */
		public static boolean validateHumanForm(String value, Type type) {
			if (value == null || value.length() == 0) {
				return true;
			}
			try {
				switch (type) {
					case INTEGER:
						// Surrounding spaces are trimmed: " 42 " passes, "4.2" fails.
						Long.parseLong(value.trim());
						break;
					case FLOAT:
						Double.parseDouble(value.trim());
						break;
					case BOOLEAN:
						// Case is ignored but spaces are not trimmed, so " true" fails.
						return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
					case DATETIME:
						parseDateTime(value);
						break;
					default:
						// STRING and ENUM accept any text; an ENUM value is not checked against
						// the enumeration values.
						break;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Computer form of a value: a DATETIME text becomes its milliseconds; a value that does
		 * not parse, and any other type, is returned unchanged.
		 */
		public static String toComputer(String humanValue, Type type) {
			if (type == Type.DATETIME && humanValue != null && humanValue.length() > 0) {
				try {
					// Parsed in the default time zone, so the milliseconds depend on it.
					return String.valueOf(parseDateTime(humanValue).getTime());
				} catch (ParseException e) {
					// A text that does not parse is logged and returned as typed.
					Trace.error(Datafield.class, "toComputer(" + humanValue + ")", e);
				}
			}
			return humanValue;
		}

		/**
		 * Human form of a value: DATETIME milliseconds become "date time" text; a value that is
		 * not a number, and any other type, is returned unchanged.
		 */
		public static String toHuman(String storedValue, Type type) {
			// An empty text is not skipped here: parseLong fails and the text comes back
			// unchanged.
			if (type == Type.DATETIME && storedValue != null) {
				try {
					Date date = new Date(Long.parseLong(storedValue.trim()));
					return ProEdDateTimeChooser.DATE_FORMAT.format(date) + " "
						+ ProEdDateTimeChooser.TIME_FORMAT.format(date);
				} catch (NumberFormatException e) {
					return storedValue;
				}
			}
			return storedValue;
		}

		/**
		 * Reads "date [time]" with the formats of the date-time chooser.
		 */
		private static Date parseDateTime(String value) throws ParseException {
			// Splits on runs of spaces, so "date  time" still gives two parts.
			String[] parts = value.trim().split(" +");
			if (parts.length > 2) {
				throw new ParseException(value, 0);
			}
			Calendar result = Calendar.getInstance();
			result.setTime(ProEdDateTimeChooser.DATE_FORMAT.parse(parts[0]));
			// Without a time part, the time parsed with the date is kept.
			if (parts.length == 2) {
				Calendar time = Calendar.getInstance();
				time.setTime(ProEdDateTimeChooser.TIME_FORMAT.parse(parts[1]));
				result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
				result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
				result.set(Calendar.SECOND, time.get(Calendar.SECOND));
				// Only hour, minute and second come from the time part, and milliseconds are
				// always zero.
				result.set(Calendar.MILLISECOND, 0);
			}
			return result.getTime();
		}
	}

	private final WorkflowProcess workflow;

	private String id;

	private String name;

	private String description;

	private Type type;

	private String initialValue;

	private String[] enumerationValues;

	private boolean propertyActivity = false;

	public Datafield(String name, String initialValue, Type type, WorkflowProcess wf) {
		this.workflow = wf;
		this.name = name;
		this.initialValue = initialValue;
		this.type = type;
		// The id comes from createId, so it can differ from the name.
		this.id = wf.createId(name);
	}

	/**
	 * An enumeration datafield.
	 */
	public Datafield(String name, String initialValue, String[] enumerationValues, WorkflowProcess wf) {
		this(name, initialValue, Type.ENUM, wf);
		// The type is ENUM. The array is stored as given, not copied.
		this.enumerationValues = enumerationValues;
	}

	public String getId() {
		return id;
	}

	/**
	 * Replaces the id by one read from a file, registered as is.
	 */
	public void setId(String id) {
		// The old id is released before the new one is registered, so setting the same id keeps it
		// registered.
		workflow.removeId(this.id);
		this.id = id;
		workflow.registerId(id);
	}

	/**
	 * After this, the id is free for another element while this datafield still holds it.
	 */
	public void releaseId() {
		workflow.removeId(id);
	}

	public String getName() {
		return name;
	}

	/**
	 * A rename gives up the id and derives a new one from the new name.
	 */
	public void setName(String name) {
		// The same name does nothing, so the id is not reissued.
		if (!Hook.same(this.name, name)) {
			this.name = name;
			// The old id is released before createId, so the new name may reuse it.
			workflow.removeId(id);
			id = workflow.createId(name);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public String[] getEnumerationValues() {
		return enumerationValues;
	}

	public void setEnumerationValues(String[] enumerationValues) {
		this.enumerationValues = enumerationValues;
	}

	public boolean isPropertyActivity() {
		return propertyActivity;
	}

	public void setPropertyActivity(boolean propertyActivity) {
		this.propertyActivity = propertyActivity;
	}

	/**
	 * Datafields with the same name are equal (a process and its subflow may hold each its own
	 * copy).
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Datafield))
			return false;
		return Hook.same(name, ((Datafield)o).name);
	}

	public int hashCode() {
		// Constant, since equals compares the name and setName changes it while datafields may sit
		// in hash sets.
		return Datafield.class.getName().hashCode();
	}

	public String toString() {
		return name;
	}
}
