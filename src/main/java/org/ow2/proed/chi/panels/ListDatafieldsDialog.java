package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ValidateDatafield;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * This class contains the dialog for the management of fields which are added to the module.
 */
public class ListDatafieldsDialog extends ProEdDialogOk {

	private static final long serialVersionUID = -3862660241884422504L;

	/** Title of this dialog. */
	private static final String CSTE_DATAFIELDS = "Datafields";

	/** Activation of the mode for the edition in this dialog.. */
    private static final boolean EDIT=true;

	/** X dimension of the panel. */
	private static final int CSTE_DIMX_JSCROLLPANE = 300;

	/** Y dimension of the panel. */
	private static final int CSTE_DIMY_JSCROLLPANE = 100;

	/** Horizontal gap of this panel. */
	private static final int CSTE_HGAP = 10;

	/** Button used to add a filed. */
	private JButton buttonNew;

	/** Button used to edit tables fields. */
	private JButton buttonEdit;

	/** Button used to delete a field of the table. */
	private JButton buttonDelete;

	/** Array containing names of columns of the table  of this panel. */
	private String[] fieldsDatafields;

	/** Workflow containing fields. */
	private WorkflowProcess workflow;

	/** Table containing the list of the fields. */
	private ProEdJTable tableFieldsDatafields = null;

	/** Parent dialog for this dialog. */
	private JDialog dialogParent;

	/** Owner frame for this dialog. */
	private MainFrame owner;

	/** Element concerned in this dialog. */
	private Object elementConcerned;

	/** Width of columns of this table. */
	private static int[] colWidths = {238, 100, 100};

	/**
	 * Constructor.
	 * @param elementConcerned Element concerned in this panel.
	 * @param owner Owner frame for this dialog.
	 * @param dialogParent Parent dialog for this dialog.
	 */
	public ListDatafieldsDialog(Object elementConcerned, MainFrame owner, JDialog dialogParent) {
		super(CSTE_DATAFIELDS, owner);

		try {
			this.dialogParent = dialogParent;
			this.owner = owner;
			this.elementConcerned=elementConcerned;
			addComponent(getDatafieldsPanel(elementConcerned, null));
			pack();
			setLocation(getLocationCenter());
		} catch(RuntimeException re) {
			Trace.error(getClass(),
				"ListDatafieldsDialog(Object project, MainFrame owner,boolean editMode)",
				re);
		}

	}

	/**
	 * Get the Array containing data relating to the fields.
	 * @param set It is the list of fields concerned in this array.
	 * @return An array containing data relating to the fields.
	 */
	public Object[][] getDatafieldDataForTable(List set) {

		// Rows are two cells wide (datafield, initial value), or three for a Subflow, where the
		// third cell gives the origin. This must match the header count set in getDatafieldsPanel,
		// which also drops the last column unless the element is a Subflow.
		Object[][] data;
		
		if (elementConcerned instanceof Subflow) {
			data = new Object [set.size()][3];
		} else {
			data = new Object [set.size()][2];
		}

		try {

			int i = 0;
			// Row order follows the iteration order of the given list. An empty list yields a
			// zero-row array, not null.
			Iterator <Object> it = set.iterator();
			Object o=null;
			
			while (it.hasNext()) {

				o = it.next();
				// Column 0 holds the Datafield object itself, not its name. The edit and delete
				// actions cast this cell back to Datafield.
				data[i][0] = o;
				data[i][1] = ((Datafield) o).getInitialValue();
				
				if (elementConcerned instanceof Subflow) {
	
					// The list of datafields carried by the Subflow's propagated properties is
					// rebuilt for every row, so each check sees the current properties.
					List <Datafield> ip=new ArrayList <Datafield>();
					for (int j = 0; j < ((Subflow)elementConcerned).getPropertiesPropagated().size(); j++) {
						ip.add(((Property)((Subflow)elementConcerned).getPropertiesPropagated().get(j)).getDatafield());
					}
					
					// contains uses equals, so a datafield counts as inherited when it equals one
					// carried by a propagated property.
					if (ip.contains(o)) {							
						data[i][2] = PropertiesManager.getProperty("OriginInherited");
					} else {
						data[i][2] = PropertiesManager.getProperty("OriginProcess");
					}

				}
				i++;

			}
			
		} catch(RuntimeException re) {
			Trace.error(getClass(), "getDatafieldDataForTable(set)", re);
		}
		return data;
	}

	/**
	 * Returns the panel used to manage the list of fields added to this panel.
	 * @param elementConcerned Element concerned in this panel.
	 * @param title Title of the panel.
	 * @return The panel used to manage the list of fields added to this panel.
	 */
	public ProEdPanel getDatafieldsPanel(Object elementConcerned, String title) {

		ProEdPanel cp = new ProEdPanel();

		// This overwrites the field set in the constructor. getDatafieldDataForTable reads the
		// field, so the assignment has to come before the table data is built.
		this.elementConcerned = elementConcerned;
		
		try {
			Buttons buttons = new Buttons();

			if(title != null) {
				BorderLayout borderLayout = new BorderLayout();
				borderLayout.setHgap(CSTE_HGAP);
				cp.setLayout(borderLayout);
				cp.setBorder(BorderFactory.createTitledBorder(title));
			}

			String[] cst = Utils.tokenize(PropertiesManager.getProperty("New.Datafields." + "Field"), " ");

			if (elementConcerned instanceof Subflow) {
				// A Subflow keeps every header token, including the origin column. Other elements
				// drop the last token. For example, three tokens give three headers for a Subflow
				// and two otherwise.
				fieldsDatafields = new String[cst.length];
			} else {
				fieldsDatafields = new String[cst.length - 1];
			}
			
			for (int i = 0; i < fieldsDatafields.length; i++) {
				fieldsDatafields[i] = PropertiesManager.getProperty("New.Datafields." + cst[i] + ".Text");
			}

			List set = new ArrayList <Object> ();


			if (elementConcerned instanceof ProEdProject) {

				workflow = ((ProEdProject)elementConcerned).getMyProcesses().getMainWorkflow() ;
				set = workflow.getDatafieldsOfProject();

			} else if (elementConcerned instanceof Subflow) {

				
				workflow = ((Subflow)elementConcerned).getWorkflow();

				// A Subflow may have no workflow. The list then starts empty and holds only
				// propagated datafields.
				if (workflow != null) { 
					set = workflow.getDatafieldsOfProject();
				}

				// add the propagated datafields not already part of the subflow's workflow
				for (int i = 0; i < ((Subflow)elementConcerned).getPropertiesPropagated().size(); i++) {
	
					// The contains check keeps a datafield that is both in the workflow and
					// propagated from appearing as two rows.
					if (!set.contains(((Property)((Subflow)elementConcerned).getPropertiesPropagated().get(i)).getDatafield())) { 
						set.add(((Property)((Subflow)elementConcerned).getPropertiesPropagated().get(i)).getDatafield());
					}

				}



			}
			
			// The table and the buttons are built when a workflow was found, and for a Subflow,
			// whose list may hold only propagated datafields. Otherwise the panel has no table.
			if (workflow != null || elementConcerned instanceof Subflow) {
				
				Object[][] data = getDatafieldDataForTable(set);
				ProEdTableModel model = new ProEdTableModel(fieldsDatafields, data);
				tableFieldsDatafields = new ProEdJTable(model);
				// Column 0 holds Datafield objects, so it gets the project renderer rather than
				// the default one.
				tableFieldsDatafields.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
				tableFieldsDatafields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
				tableFieldsDatafields.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						try {
							// A double-click does the same as the Edit button.
							if(evt.getClickCount() == 2) executeEditAction();
						} catch(HeadlessException he) {
							Trace.error(getClass(), "actionPerformed(evt)", he);
						}
					}
				});
	
				ProEdJScrollPane jsp = new ProEdJScrollPane(tableFieldsDatafields);
				jsp.getViewport().setBackground(new Utils().getColor());
				jsp.setBorder(BorderFactory.createEmptyBorder());
				
	
				cp.add(jsp, BorderLayout.CENTER);
	
				UtilComponent.sizingComponent(jsp, CSTE_DIMX_JSCROLLPANE, CSTE_DIMY_JSCROLLPANE);
	
	
				int nbColonnes = tableFieldsDatafields.getColumnCount();
	
				for(int i = 0; i < nbColonnes; i++) {
					// colWidths is indexed by column, so it needs at least as many entries as the
					// table has columns: three entries, two or three columns here.
					tableFieldsDatafields.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
				}
	
	
				ProEdPanel p =  new ProEdPanel();
				p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
				buttonNew = buttons.createButtonAdd();
				buttonNew.addActionListener(new AddDatafieldAction(tableFieldsDatafields, owner, elementConcerned));
				p.add(buttonNew);
				p.add(Box.createRigidArea(new Dimension(0, 5)));
				buttonEdit = buttons.createButtonEdit();
				buttonEdit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						try {
							executeEditAction();
						} catch(HeadlessException he) {
							Trace.error(getClass(), "actionPerformed(evt)", he);
						}
					}
				});
	
				buttonDelete = buttons.createButtonDelete();
				// Delete gets the dialog's owner frame from the superclass, while Add gets the
				// owner passed to the constructor.
				buttonDelete.addActionListener(
						new DeleteDatafieldAction(tableFieldsDatafields, super.getOwnerFrame(), elementConcerned, dialogParent)
						);
	
				p.add(buttonEdit);
				p.add(Box.createRigidArea(new Dimension(0, 5)));
				p.add(buttonDelete);
				p.add(Box.createRigidArea(new Dimension(0, 5)));
				p.add(Box.createRigidArea(new Dimension(0, 5)));
				cp.add(p, BorderLayout.EAST);
				cp.add(new ProEdPanel(), BorderLayout.WEST);
				cp.add(new ProEdPanel(), BorderLayout.NORTH);
	
				// Edit and Delete start disabled when there are no rows, since both act on the
				// selected row.
				if (  ((ProEdTableModel) tableFieldsDatafields.getModel()).getRowCount() == 0) {
					buttonDelete.setEnabled(false);
					buttonEdit.setEnabled(false);
				} else {
					buttonDelete.setEnabled(true);
					buttonEdit.setEnabled(true);
				}
	
	
				((ProEdTableModel) tableFieldsDatafields.getModel()).addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent evt) {
	
						if (((ProEdTableModel) tableFieldsDatafields.getModel()).getRowCount() == 0) {
	
							buttonDelete.setEnabled(false);
							buttonEdit.setEnabled(false);
	
						} else {
	
							// On later model changes Delete is re-enabled only for non-Subflow
							// elements. This keeps the Subflow restriction set at the end of this
							// method.
							if (!(ListDatafieldsDialog.this.elementConcerned instanceof Subflow)) {
								buttonDelete.setEnabled(true);
							}
							buttonEdit.setEnabled(true);
	
						}
					}
				});
			}

			// Read-only mode is applied after the row-count check so that it overrides it.
			if(owner.getGraph() != null && ! owner.getGraph().isEnabledProperty())  {
				tableFieldsDatafields.setEnabled(false);
				buttonNew.setEnabled(false);
				buttonEdit.setEnabled(false);
				buttonDelete.setEnabled(false);
			}
			// For a Subflow, adding and deleting are always turned off. Only editing stays
			// possible.
			if ( elementConcerned instanceof Subflow ) { 
				buttonNew.setEnabled(false);
				buttonDelete.setEnabled(false);
			}

		} catch(Exception e) {
			e.printStackTrace();
			Trace.error(getClass(), "getDatafieldsPanel()", e);			
		}

		return cp;
	}

	/**
	 * Called when the OK button is pressed,
	 */
	public void doOK() {
		// The current widths are copied into the static array, so the next dialog of this class
		// opens with them. All instances share this array. Without a table nothing is copied.
		final int nbColonnes = tableFieldsDatafields == null ? 0 : tableFieldsDatafields.getColumnCount();

		for (int i = 0; i < nbColonnes; i++) {
			colWidths[i] = tableFieldsDatafields.getColumnModel().getColumn(i).getWidth();
		}
	}

	/**
	 * Edit a field.
	 */
	private void executeEditAction() throws HeadlessException {
		try {

			// Nothing happens when no row is selected.
			if(tableFieldsDatafields.getSelectedRows().length != 0) {

				Datafield datafieldConcerned = (Datafield) tableFieldsDatafields.getModel()
					.getValueAt(tableFieldsDatafields.getSelectedRow(), 0);
				// Passes false for the edit flag, while the add action passes EDIT. The validator
				// receives the existing datafield rather than the table.
				DatafieldDialog datafieldDialog = new DatafieldDialog(!EDIT, getOwnerFrame(), true);
				datafieldDialog.setData(datafieldConcerned);
				datafieldDialog.getButtonValidate()
				.addActionListener(new ValidateDatafield(getOwnerFrame(),
						datafieldDialog, datafieldConcerned));
				datafieldDialog.setVisible(true);

				// For a Subflow the row is left as displayed. Otherwise the same object is written
				// back so that the name and initial value cells show the edited values.
				if ( !( elementConcerned instanceof Subflow ) ) { 
					tableFieldsDatafields.setValueAt(datafieldConcerned,
							tableFieldsDatafields.getSelectedRow(), 0);
					tableFieldsDatafields.setValueAt(datafieldConcerned.getInitialValue(),
							tableFieldsDatafields.getSelectedRow(), 1);
				}


			}
		} catch(HeadlessException he) {
			Trace.error(getClass(), "executeEditAction()", he);
		}
	}

	/**
	 * Add a field.
	 */
	public class AddDatafieldAction implements ActionListener {

		/** Main frame. */
		private final MainFrame owner;

		/** Table containing the list of the fields. */
		private final ProEdJTable table;

		/** Element concerned in this action. */
		private final Object elementConcerned;

		/**
		 * Constructor.
		 * @param table Table containing the list of the fields.
		 * @param owner Main frame.
		 * @param elementConcerned Element concerned in this action.
		 */
		public AddDatafieldAction(ProEdJTable table, MainFrame owner, Object elementConcerned) {
			this.table = table;
			this.owner = owner;
			this.elementConcerned = elementConcerned;
		}

		/**
		 * Called when the add button is pressed.
		 */
		public void actionPerformed(ActionEvent e) {

			try {

				// The validator receives the table and the element, unlike the edit path, which
				// passes an existing datafield.
				DatafieldDialog datafieldDialogWindow = new DatafieldDialog(EDIT, owner);
				datafieldDialogWindow.getButtonValidate()
				.addActionListener(new ValidateDatafield(owner, datafieldDialogWindow, table, elementConcerned));
				datafieldDialogWindow.setVisible(true);

			} catch(Exception ex) {
				Trace.error(getClass(), "actionPerformed()", ex);
			}
		}
	}

	/**
	 * Delete a field contained in the list.
	 */
	public class DeleteDatafieldAction implements ActionListener {

		/** Table containing the list of the fields. */
		private final ProEdJTable table;

		/** Main frame. */
		private final MainFrame owner;

		/** Element concerned in this action. */
		private final Object elementConcerned;

		/** Parent dialog for this dialog. */
		private final JDialog dialogParent;

		/**
		 * Constructor.
		 * @param table Table containing the list of the fields.
		 * @param owner Main frame.
		 * @param elementConcerned Element concerned in this action.
		 * @param dialogParent Parent dialog for this dialog.
		 */
		public DeleteDatafieldAction(final ProEdJTable table, final MainFrame owner,
				final Object elementConcerned, final JDialog dialogParent) {
			this.table = table;
			this.owner = owner;
			this.elementConcerned =elementConcerned;
			this.dialogParent = dialogParent;
		}

		/**
		 * This method is activated when the clicking event occurs on the deletion button.
		 */
		public void actionPerformed(ActionEvent evt) {

			try {

				String title;
				String sentence;
				Datafield datafield;

				// Without a selection there is nothing to delete.
				if(table.getSelectedRows().length == 0 )  return;

				datafield  = (Datafield) table.getModel().getValueAt(table.getSelectedRow(), 0);

				// Deletion goes further only when isInCondition returns false for this datafield's
				// name.
				if (! owner.isInCondition(datafield.getName(), dialogParent)) {

					owner.MessageBox(PropertiesManager.getProperty("DeleteDatafieldERROR"),
							ProEdDialogPane.Style.INFO, dialogParent);

					title = PropertiesManager.getProperty("Delete.Title");
					sentence = PropertiesManager.getProperty("Delete.Text");

					if(datafield  != null) {
						// The %ELEMENT placeholder in both texts is replaced by the datafield's
						// string form.
						title = Utils.replaceAll(title, "%ELEMENT", datafield.toString());
						sentence = Utils.replaceAll(sentence, "%ELEMENT", datafield.toString());
					}

					// The datafield is only removed when the user answers YES.
					if(ProEdDialogPane.showDialog(dialogParent, sentence, title, ProEdDialogPane.Style.YES_NO)
							.equals(ProEdDialogPane.Reply.YES)) {
						delete(datafield);
					}


				}
			} catch(Exception ex) {
				Trace.error(getClass(), "actionPerformed()", ex);
			}
		}

		/**
		 * Delete a field.
		 * @param datafield This field is deleted.
		 */
		private void delete(Datafield datafield) {

			AbstractGraph graph =  owner.getGraph();
			WorkflowProcess workflow = ListDatafieldsDialog.this.workflow;


			// The workflow comes from the graph currently open: the project's main workflow, or
			// the container workflow of the block activity. Any other graph, or none, leaves the
			// workflow of the list.
			if (graph instanceof ProEdGraph) {
				workflow = ((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow() ;
			} else if (graph instanceof BlockActivityGraph) {
				workflow = ((BlockActivityGraph) graph).getBlockActivity().getContainerWorkflow();
			}


			// The model is only changed for a project. For other elements only the table row is
			// removed.
			if ( elementConcerned instanceof ProEdProject ) {
				workflow.deleteDatafield(datafield);
				workflow.removeDatafield(datafield);
			}

			((ProEdTableModel) table.getModel()).removeRow(table.getSelectedRow());
			table.updateUI();

		}
	}
}
