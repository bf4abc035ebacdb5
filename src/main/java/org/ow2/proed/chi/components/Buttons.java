package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.ow2.proed.resources.PropertiesManager;

/**
 *  Customize the buttons used in the application
 *
 */

public class Buttons {

	/**
	 * create and customize the JButton with size 
	 * @param width
	 * @param height
	 */
	private JButton customizedJButton(int width, int height) {

		// here is the customized JButton created
		JButton button = new JButton();

		// set the size of inset in the button
		Insets margin = new Insets(2, 2, 2, 2);
		// Sets an inset of 2 pixels on each side between the border and the content.
		button.setMargin(margin);

		// Preferred, minimum and maximum sizes are the same, so layouts keep the button at exactly
		// width × height; for example 100 × 25 for add, edit and delete.
		Dimension buttonsize = new Dimension(width, height);
		button.setPreferredSize(buttonsize);
		button.setMinimumSize(buttonsize);
		button.setMaximumSize(buttonsize);

		return button;

	}

	/**
	 * create and customize the buttonAdd   
	 */
	public JButton createButtonAdd() {
		// here is the customized button buttonAdd created 
		JButton button = customizedJButton(100, 25);
	
		String text = PropertiesManager.getProperty("buttonAdd.Text");
		button.setText(text);
	
		// Icons are looked up by resource key. The key is the button's own key, except that Ok
		// reuses "buttonValidate" and select file uses "buttonSelect".
		URL url_img = PropertiesManager.getResource("buttonAdd");
		ImageIcon image = new ImageIcon(url_img);
	
		button.setIcon(image);
	
		return button;
	}

	/**
	 * create and customize the buttonEdit   
	 */
	public JButton createButtonEdit() {
		// here is the customized button buttonEdit created 
		JButton button = customizedJButton(100, 25);

		String text = PropertiesManager.getProperty("buttonEdit.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonEdit");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

	/**
	 * create and customize the buttonDelete   
	 */
	public JButton createButtonDelete() {
		// here is the customized button buttonDelete created 
		JButton button = customizedJButton(100, 25);

		String text = PropertiesManager.getProperty("buttonDelete.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonDelete");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

	/**
	 * create and customize the buttonValidate   
	 */
	public JButton createButtonValidate() {
		// here is the customized button buttonValidate created 
		JButton button = customizedJButton(90, 25);
		// Validate and Cancel are 90 pixels wide, Ok is 70 and select file is 50, all 25 high.
		String text = PropertiesManager.getProperty("buttonValidate.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonValidate");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

	/**
	 * create and customize the buttonCancel   
	 */
	public JButton createButtonCancel() {
		// here is the customized button buttonCancel created 
		JButton button = customizedJButton(90, 25);

		String text = PropertiesManager.getProperty("buttonCancel.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonCancel");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

	/**
	 * create and customize the buttonYes   
	 */
	public JButton createButtonYes() {
		// here is the customized button buttonYes created 
		JButton button = customizedJButton(40, 25);

		// Yes and No have text only, with no icon, and are the narrowest at 40 pixels.
		String text = PropertiesManager.getProperty("buttonYes.Text");
		button.setText(text);

		return button;

	}

	/**
	 * create and customize the buttonNo   
	 */
	public JButton createButtonNo() {
		// here is the customized button buttonNo created 
		JButton button = customizedJButton(40, 25);

		String text = PropertiesManager.getProperty("buttonNo.Text");
		button.setText(text);

		return button;

	}

	/**
	 * create and customize the buttonOk   
	 */
	public JButton createButtonOk() {

		// here is the customized button buttonOk created 
		JButton button = customizedJButton(70, 25);

		String text = PropertiesManager.getProperty("buttonOk.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonValidate");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

	/**
	 * create and customize the buttonSelectFile   
	 */
	public JButton createButtonSelectFile() {
		// here is the customized button buttonSelectFile created 
		JButton button = customizedJButton(50, 25);

		String text = PropertiesManager.getProperty("buttonSelect.Text");
		button.setText(text);

		URL url_img = PropertiesManager.getResource("buttonSelect");
		ImageIcon image = new ImageIcon(url_img);

		button.setIcon(image);

		return button;

	}

}
