package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Validates the datafield dialog and, in add mode, creates the datafield, or in edit mode, updates
 * the datafield passed to the constructor. Which of the optional fields (activity, table,
 * elementConcerned, datafield) are set decides what else gets updated.
 */
public class ValidateDatafield extends AbstractValidate {

	private final DatafieldDialog myNewDatafield;
	private Datafield datafield;
	private ProcessActivity activity;
	private ProEdJTable table;
	private Object elementConcerned;

	/**
	 * Add mode for Datafield.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
	}

	/**
	 * Add mode for Datafield.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 * @param activity
	 *            , activity associated with the datafield.
	 * 
	 * 
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield,
			ProcessActivity activity) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
		this.activity = activity;

	}

	/**
	 * Add mode for Datafield associated to an element.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 * @param table
	 *            the JTable in which the datafield is added.
	 * @param elementConcerned
	 *            , element associated with the datafield.
	 * 
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield,
			ProEdJTable table, Object elementConcerned) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
		this.elementConcerned = elementConcerned;
		this.table = table;
	}

	/**
	 * Add mode for Properties of table associated to an activity.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 * @param activity
	 *            the activity.
	 * @param table
	 *            the JTable in which we want to save the property.
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield,
			ProcessActivity activity, ProEdJTable table) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
		this.activity = activity;
		this.table = table;
	}

	/**
	 * Edit mode for Datafield.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 * @param datafield
	 *            the datafield concerned by edit mode.
	 * 
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield,
			Datafield datafield) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
		this.datafield = datafield;

	}

	/**
	 * Edit mode for Datafield.
	 * 
	 * @param owner
	 *            the main frame.
	 * @param myNewDatafield
	 *            the Datafield dialog panel.
	 * @param datafield
	 *            the datafield concerned by edit mode.
	 * @param table
	 *            the JTable where we want to edit the Datafield.
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog myNewDatafield,
			Datafield datafield, ProEdJTable table) {
		super(owner);
		this.myNewDatafield = myNewDatafield;
		this.datafield = datafield;
		this.table = table;
	}

	@Override
	protected State executeActionValidate(ActionEvent event) {

		// The checks run in a fixed order, and only the first failing one is reported. Each
		// failure keeps the dialog open and returns UNCHANGED.
		if (!myNewDatafield.checkFields()) {
			String wrongField = PropertiesManager.getProperty("MissingFieldERROR")
					+ myNewDatafield.firstMissingField();
			ProEdDialogPane.showDialog(myNewDatafield, wrongField,
					ProEdDialogPane.Style.ERROR);
			return State.UNCHANGED;
		}

		if (!myNewDatafield.checkNoSpace()) {
			String spaceError = PropertiesManager.getProperty("Variable.Space.Error");
			owner.MessageBox(spaceError, ProEdDialogPane.Style.ERROR, myNewDatafield);
			return State.UNCHANGED;
		}

		if (!myNewDatafield.checkNoAndOperator()) {
			String andOperatorError = PropertiesManager
					.getProperty("Variable.AndOperator.Error");
			owner.MessageBox(andOperatorError, ProEdDialogPane.Style.ERROR, myNewDatafield);
			return State.UNCHANGED;
		}

		if (!myNewDatafield.checkNoOrOperator()) {
			String orOperatorError = PropertiesManager.getProperty("Variable.OrOperator.Error");
			owner.MessageBox(orOperatorError, ProEdDialogPane.Style.ERROR, myNewDatafield);
			return State.UNCHANGED;
		}

		// The error text is a template whose %VALUE and %TYPE markers are replaced by the entered
		// initial value and the short name of the chosen type.
		if (!myNewDatafield.checkCorrectInitialValue()) {
			String error = PropertiesManager.getProperty("Variable.InitialValue.Error");
			error = Utils.replaceAll(error, "%VALUE", myNewDatafield.getInitValue());
			error = Utils.replaceAll(error, "%TYPE", myNewDatafield.getDatafieldType().toShortString());
			owner.MessageBox(error, ProEdDialogPane.Style.ERROR, myNewDatafield);
			return State.UNCHANGED;
		}

		// When a subflow cell is selected, the name check and the new datafield's owner use the
		// subflow's workflow instead of the main frame's workflow.
		Object currentCell = owner.getGraph().getSelectionCell();
		WorkflowProcess workflowConcerned = null;
		if(currentCell != null && currentCell instanceof SubflowCell){
			workflowConcerned = ((SubflowCell)currentCell).getSubflow().getWorkflow();
		}else	{
			workflowConcerned = owner.getWorkflowConcerned();
		}
		if (myNewDatafield.isNewMode()) {
			// Names must be unique within the target workflow, and a duplicate is reported as INFO
			// rather than ERROR.
			if (workflowConcerned.getDatafieldByName(myNewDatafield.getName()) != null) {
				String reason = PropertiesManager.getProperty("ExistingNameERROR");
				ProEdDialogPane.showDialog(myNewDatafield, reason,
						ProEdDialogPane.Style.INFO);
				return State.UNCHANGED;
			}

			// A null enum list means a plain typed datafield. Otherwise the enum constructor is
			// used and the type is set afterwards.
			if (myNewDatafield.getListEnumValues() == null) {
				this.datafield = new Datafield(myNewDatafield.getName(),
						myNewDatafield.getInitValue(), myNewDatafield.getDatafieldType(),
						workflowConcerned);
				if (myNewDatafield.getDescription() != null) {
					this.datafield.setDescription(myNewDatafield.getDescription());
				}
				// With an activity, the datafield is wrapped in a Property, attached to that
				// activity and flagged as an activity property before propagation.
				if (activity != null) {
					Property p = new Property(this.datafield);
					this.activity.getProperties().add(p);
					this.datafield.setPropertyActivity(true);
					if (table != null) {
						this.refreshTableProperty(p);
					}
					if (owner != null) {
						// This branch propagates over getCollectionElementConcerned(), while the
						// enum branch below propagates over getWorkflowConcerned().
						ProcessActivity.propagateProperty(owner
								.getCollectionElementConcerned(), this.activity, p);
					}
				}
			} else {
				String[] enumValues = null;
				ProEdJListModel myModel = (ProEdJListModel) this.myNewDatafield.getListEnumValues().getModel();
				enumValues = (String[]) myModel.getData().toArray(new String[0]);
				this.datafield = new Datafield(myNewDatafield.getName(),
						myNewDatafield.getInitValue(), enumValues, workflowConcerned);
				this.datafield.setType(myNewDatafield.getDatafieldType());
				if (myNewDatafield.getDescription() != null) {
					this.datafield.setDescription(myNewDatafield.getDescription());
				}
				if (activity != null) {
					Property p = new Property(this.datafield);
					this.activity.getProperties().add(p);
					this.datafield.setPropertyActivity(true);
					if (table != null) {
						this.refreshTableProperty(p);
					}
					if (owner != null) {
						ProcessActivity
								.propagateProperty(owner.getWorkflowConcerned(),
										this.activity, p);
					}
				}
			}
			// Resets the cursor and toolbar to the selection tool once the datafield is built.
			owner.setCursor(ProEdCursor.getDefaultCursor());
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);
			// With an element, this path adds a row to the table, which therefore must be
			// non-null. It registers the datafield only when the element is a project, and then in
			// the project's main workflow.
			if (elementConcerned != null) {
				this.refreshTableDatafieldsProcess(this.datafield);
				if (elementConcerned instanceof ProEdProject) {

					ProEdProject project = (ProEdProject) elementConcerned;
					project.getMyProcesses().getMainWorkflow().addDatafield(
							datafield);
				}
			} else {
				// With a subflow selected, the datafield is built against the subflow workflow but
				// is not added to any workflow here.
				if(currentCell  != null && currentCell instanceof SubflowCell){
					// Nothing is added here when a subflow is selected.
				}else{
					owner.getWorkflowConcerned().addDatafield(this.datafield);
				}
			}
			myNewDatafield.dispose();
		} else {
			boolean nameExists = false;
			// The duplicate check is skipped when the name is unchanged, so a datafield never
			// collides with itself.
			if (!this.datafield.getName().equals(myNewDatafield.getName())) {
				if (workflowConcerned.getDatafieldByName(myNewDatafield.getName()) != null) {
					nameExists = true;
				}
			}
			if (nameExists) {
				String reason = PropertiesManager.getProperty("ExistingNameERROR");
				ProEdDialogPane.showDialog(myNewDatafield, reason,
						ProEdDialogPane.Style.INFO);
				return State.UNCHANGED;
			}
			// Conditions are rewritten with the new name before the datafield is renamed, since
			// the old name is read from the datafield itself.
			owner.updateAttributeInConditions(datafield.getName(), myNewDatafield.getName());
			datafield.setName(myNewDatafield.getName());
			datafield.setType(myNewDatafield.getDatafieldType());
			datafield.setInitialValue(myNewDatafield.getInitValue());
			if (myNewDatafield.getDescription() != null) {
				datafield.setDescription(myNewDatafield.getDescription());
			}

			if (myNewDatafield.getListEnumValues() != null) {
				ProEdJListModel aux = (ProEdJListModel) myNewDatafield
						.getListEnumValues().getModel();
				Vector data = aux.getData();
				this.datafield.setEnumerationValues((String[]) data
						.toArray(new String[0]));
			}
			myNewDatafield.dispose();
			// Activity properties are skipped here. The rebuild below reads each cell in column 0
			// as a Property or a Datafield.
			if (table != null && !datafield.isPropertyActivity()) {
				refreshTableDatafields();
			}
		}
		return ProEdProject.State.CHANGED;

	}

	/**
	 * Appends one row: the property and its initial value, in two columns.
	 */
	private void refreshTableProperty(Property property) {
		Object[] data = new Object[2];

		data[0] = property;
		data[1] = property.getDatafield().getInitialValue();
		((ProEdTableModel) this.table.getModel()).addRow(data);

		this.table.updateUI();
	}

	/**
	 * Tables with three columns get a third cell marking the subprocess origin. Any other column
	 * count is filled as two columns.
	 */
	private void refreshTableDatafieldsProcess(Datafield datafield) {
		Object[] data = null;
		if (this.table.getColumnCount() == 3) {
			data = new Object[3];
		} else {
			data = new Object[2];
		}
		data[0] = datafield;
		data[1] = datafield.getInitialValue();
		if (this.table.getColumnCount() == 3) {
			data[2] = PropertiesManager.getProperty("OriginSubProcess");
		}
		((ProEdTableModel) this.table.getModel()).addRow(data);

		this.table.updateUI();
	}

	/**
	 * Rebuilds the model from the current rows so that the initial values are re-read from each
	 * Datafield, or Property's datafield. Only two data columns are copied, whatever the number of
	 * column names.
	 */
	public void refreshTableDatafields() {

		Object[][] data = new Object[((ProEdTableModel) this.table.getModel())
				.getRowCount()][2];
		String[] columnNames = new String[((ProEdTableModel) this.table.getModel())
				.getColumnCount()];
		for (int i = 0; i < ((ProEdTableModel) this.table.getModel())
				.getColumnCount(); i++) {
			columnNames[i] = ((ProEdTableModel) this.table.getModel()).getColumnName(i);
		}

		for (int i = 0; i < ((ProEdTableModel) this.table.getModel()).getRowCount(); i++) {
			Object cell = ((ProEdTableModel) this.table.getModel()).getValueAt(i, 0);
			data[i][0] = cell;
			data[i][1] = (cell instanceof Property ? ((Property) cell).getDatafield() : (Datafield) cell)
					.getInitialValue();
		}
		this.table.setModel(new ProEdTableModel(columnNames, data));
		this.table.getColumnModel().getColumn(0).setCellRenderer(
				new ProEdRenderer());
		this.table.repaint();
	}
}
