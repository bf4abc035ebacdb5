package org.ow2.proed.chi.mainFrame;

/**
 * Interface of methods to manage ProEd toolbar elements.
 */
public interface IProEdUIControls {

	/**
	 * Sets the specified toolbar item to selected state.
	 * 
	 * @param itemName
	 *            name of the toolbar item
	 * @param selected
	 *            the selection state of the item
	 */
	public void setSelectedToolbarItem(String itemName, boolean selected);

	/**
	 * Checks if the toolbar item (identified by <code>itemName</code>) is
	 * selected.
	 * 
	 * @param itemName
	 *            name of the toolbar item
	 * @return <code>true</code> if the item is selected
	 */
	public boolean isSelectedToolbarItem(String itemName);

	/**
	 * Sets the specified toolbar item to enabled state.
	 * 
	 * @param itemName
	 *            name of the toolbar item
	 * @param enabled
	 *            the enabled state of the item
	 */
	public void setEnabledToolbarItem(String itemName, boolean enabled);
}
