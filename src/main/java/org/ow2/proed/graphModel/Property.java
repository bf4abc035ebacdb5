package org.ow2.proed.graphModel;

/**
 * Use of a datafield by an activity, its own or propagated from a predecessor.
 */
public class Property {

	private Datafield datafield;

	public Property(Datafield datafield) {
		this.datafield = datafield;
	}

	public Datafield getDatafield() {
		return datafield;
	}

	/**
	 * Properties of the same datafield are equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Property))
			return false;
		// Equality goes by datafield alone.
		return Hook.same(datafield, ((Property)o).datafield);
	}

	public int hashCode() {
		// Constant, so that it agrees with the datafield equality; all properties share one
		// bucket.
		return Property.class.getName().hashCode();
	}

	/**
	 * The datafield name.
	 */
	public String toString() {
		return datafield.getName();
	}
}
