package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane.Style;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class ValidateProperty.
 */
public class ValidateProperty extends AbstractValidate {
	
    /** The dialog window for a datafield. */
	private final DatafieldDialog myNewDatafield;
	
	/** The edited property. */
	private Property property;
	
	/** The concerned activity. */
	private ProcessActivity activity;
	
	/** The concerned table. */
	private ProEdJTable table;
	
	/**
	 * Instantiates a new validate datafield.
	 * 
	 * @param owner the main Frame
	 * @param newDatafield the datafield dialog pane
	 */
	public ValidateProperty(MainFrame owner, DatafieldDialog newDatafield) {
		super(owner);
		this.myNewDatafield = newDatafield;
	}
	
	/**
     * Instantiates a new validate datafield.
	 * 
	 * @param owner the main Frame
	 * @param newDatafield the datafield dialog pane
	 * @param activity the activity
	 */
	public ValidateProperty(MainFrame owner, DatafieldDialog newDatafield,
			ProcessActivity activity) {
		super(owner);
		this.myNewDatafield = newDatafield;
		this.activity = activity;
	}
    
    /**
     * Instantiates a new validate datafield.
     * 
     * @param owner the main Frame
     * @param newDatafield the datafield dialog pane
     * @param activity the concerned activity
     * @param table the concerned table
     */
    public ValidateProperty(MainFrame owner, DatafieldDialog newDatafield, ProcessActivity activity,
            ProEdJTable table) {
        super(owner);
        this.myNewDatafield = newDatafield;
        this.activity = activity;
        this.table = table;
    }
	
	/**
	 * Instantiates a new validate datafield.
	 * 
	 * @param owner the main Frame
	 * @param myDatafield the my datafield
	 * @param property the property
	 */
	public ValidateProperty(MainFrame owner, DatafieldDialog myDatafield, Property property) {
		super(owner);
		this.myNewDatafield = myDatafield;
		this.property = property;
	}

	/**
     * Instantiates a new validate datafield.
	 * 
	 * @param owner the main Frame
     * @param myDatafield the my datafield
     * @param property the property
     * @param table the concerned table
     */
    public ValidateProperty(MainFrame owner, DatafieldDialog myDatafield, Property property,
            ProEdJTable table) {
        super(owner);
        this.myNewDatafield = myDatafield;
        this.property = property;
        this.table = table;
    }

	/**
	 * Instantiates a new validate datafield.
	 * 
	 * @param owner the main Frame
	 * @param myDatafield the my datafield
	 * @param property the property
	 * @param table the concerned table
	 * @param activity the concerned activity
	 */
    public ValidateProperty(MainFrame owner, DatafieldDialog myDatafield, Property property,
            ProEdJTable table, ProcessActivity activity) {
        super(owner);
        this.myNewDatafield = myDatafield;
        this.property = property;
        this.table = table;
        this.activity = activity;
    }
    
	@Override
    public State executeActionValidate(ActionEvent e) {
	    // Checks run in order, each showing its own message and leaving the dialog open.
	    if (!myNewDatafield.checkFields()) {
            String msg = PropertiesManager.getProperty("MissingFieldERROR") + myNewDatafield.firstMissingField();
            owner.MessageBox(msg, Style.ERROR, myNewDatafield);
            return State.UNCHANGED;
        }
		
		if (!myNewDatafield.checkNoSpace()) {
			String msg = PropertiesManager.getProperty("Variable.Space.Error");
            owner.MessageBox(msg, Style.ERROR, myNewDatafield );
            return State.UNCHANGED;
		}
		
		if (!myNewDatafield.checkNoAndOperator()) {
			String msg = PropertiesManager.getProperty("Variable.AndOperator.Error");
            owner.MessageBox(msg, Style.ERROR, myNewDatafield );
			return State.UNCHANGED;
		}
		
		if (!myNewDatafield.checkNoOrOperator()) {
			String msg = PropertiesManager.getProperty("Variable.OrOperator.Error");
            owner.MessageBox(msg, Style.ERROR, myNewDatafield );
			return State.UNCHANGED;
		}

		// With no property this is a creation: the datafield is added for the activity and table
		// given at construction.
		if (this.property == null) {
		    new ValidateDatafield(owner, myNewDatafield, activity, table).actionPerformed(e);
		    return State.CHANGED;
		}
		// Editing applies the dialog to the datafield of the edited property; the table may be null.
		new ValidateDatafield(owner, myNewDatafield, property.getDatafield(), table).actionPerformed(e);
		// Queues the activity for a form update after the datafield changes.
		owner.getWorkflowConcerned().addPendingXformUpdate( activity );
        if (table != null) {
            refreshTableProperties(property);
        }
		return State.CHANGED;
	}
	
	/**
	 * Refresh the selected table with the new property.
	 * 
	 * @param property the edited property
	 */
	public void refreshTableProperties(Property property) {
		// Column 0 holds the property, column 1 the initial value of its datafield.
		table.setValueAt(property, table.getSelectedRow(), 0);
		table.setValueAt(property.getDatafield().getInitialValue(), table.getSelectedRow(), 1);
		table.updateUI();
	}
}
