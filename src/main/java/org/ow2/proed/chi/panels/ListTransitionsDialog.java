package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.DeleteTransitionAction;
import org.ow2.proed.actions.EditTransitionAction;
import org.ow2.proed.actions.GetProjectTransitions;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * This class contains the dialog for the management of transitions.
 */
public class ListTransitionsDialog extends ProEdDialogOk {
	
	private static final long serialVersionUID = 4806213370298143691L;

	/** Title of this dialog. */
	private static final String CSTE_TRANSITION = "Transitions";
	
	/** Button used to edit the list. */
	private JButton buttonEdit;
	
	/** Button used to delete a transition of the list. */
	private JButton buttonDelete;
	
	/** Table containing the list of transition. */
	private ProEdJTable tableFieldsTransition;

	/** Workflow containing transitions. */
	private CollectionElement allWorkflow;

	/** Array containing names of columns of the table  of this panel. */
	private String[] fieldsTransition;
	
	/** Width of columns of this table. */
	private static int[] colWidths = {238, 154, 154, 154};
	
	/**
	 * Constructor.
	 * @param owner Owner frame for this dialog.
	 */
	public ListTransitionsDialog(MainFrame owner) {
		super(CSTE_TRANSITION,owner);
		
		try {
			addComponent(getTransitionsPanel(owner.getProjectSelected()));
			pack();
			setLocation(getLocationCenter());
		} catch(RuntimeException re) {
			Trace.error(getClass(), "ListTransitionsDialog(project)", re);
		}
		
	}
	
	
	/**
	 * Refresh the table of transitions.
	 * @param transition Transition used to refresh the table.
	 */
	public void refreshTableTransition(Transition transition) {
		
		// This writes into the currently selected row, so a row must be selected. Columns are
		// transition, source name, target name and expression.
		tableFieldsTransition.setValueAt(transition, tableFieldsTransition.getSelectedRow() , 0);
		tableFieldsTransition.setValueAt(transition.getSource().getName(), tableFieldsTransition.getSelectedRow() , 1);
		tableFieldsTransition.setValueAt(transition.getTarget().getName(), tableFieldsTransition.getSelectedRow() , 2);
		
		if  (transition.getExpression()!=null) {
			tableFieldsTransition.setValueAt(transition.getExpression(), tableFieldsTransition.getSelectedRow() , 3);
		} else {
			// A missing expression is shown as an empty cell.
			tableFieldsTransition.setValueAt("", tableFieldsTransition.getSelectedRow() , 3);
		}
		
		
	}

	/**
	 * Returns the panel used to manage transitions.
	 * @param aProject <code>ProEdProject</code> concerned in this transition. 
	 * Else element concerned in this transition.
	 * @return The panel used to manage transitions.
	 */
	public ProEdPanel getTransitionsPanel(final Object aProject) {
		
        ProEdPanel cp = new ProEdPanel();
		
        cp.setLayout(new BorderLayout());
        
        try {
		
        	String[] cst = Utils.tokenize(PropertiesManager.getProperty("New.Transitions." + "Field"), " ");
				
        	// Every header token becomes a column. colWidths has four entries, so at most four
        	// tokens can be given widths.
        	fieldsTransition = new String[cst.length];
        	
        	for (int i = 0; i < cst.length; i++) {
        		fieldsTransition[i] = PropertiesManager.getProperty("New.Transitions." + cst[i] + ".Text");
        	}
				
        	// Without a project the panel keeps only its layout and the table field is not set.
        	if(aProject == null) return cp;
        	
        	// Reset on every call so a previous project's workflow is never reused.
        	allWorkflow=null;
        	
        	if (aProject instanceof ProEdProject) {
        		allWorkflow = ((ProEdProject)aProject).getMyProcesses().getMainWorkflow();
        	}

        	

       		Object[][] data = GetProjectTransitions.getTransitionForTable(allWorkflow.getTransitions());
			
			ProEdTableModel model = new ProEdTableModel(fieldsTransition, data);
			tableFieldsTransition = new ProEdJTable(model);
			tableFieldsTransition.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
			tableFieldsTransition.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			
			// Separate EditTransitionAction instances serve the mouse listener and the Edit
			// button.
			tableFieldsTransition.addMouseListener(new EditTransitionAction(this, owner));
			
			ProEdJScrollPane jsp = new ProEdJScrollPane(tableFieldsTransition);
			// Fixed preferred size of 700 by 150 for the scroll pane.
			jsp.setPreferredSize(new Dimension(700,150))	;
			jsp.getViewport().setBackground(new Utils().getColor());
			
			cp.add(jsp, BorderLayout.CENTER);
			
			int nbColonnes = tableFieldsTransition.getColumnCount();
			
			for(int i = 0; i < nbColonnes; i++) {
				// Widths come from the static array, which doOK updates, so each new dialog reuses
				// the last confirmed widths.
				tableFieldsTransition.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
			}
			
			
			ProEdPanel panEast =  new ProEdPanel();
			panEast.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			panEast.setLayout(new BoxLayout(panEast, BoxLayout.Y_AXIS));
			Buttons b = new Buttons();
			buttonEdit = b.createButtonEdit();
			buttonDelete = b.createButtonDelete();
			buttonEdit.addActionListener(new EditTransitionAction(this, owner));
			buttonDelete.addActionListener(new DeleteTransitionAction(this, owner));
			panEast.add(Box.createRigidArea(new Dimension(0, 20)));
			panEast.add(buttonEdit);
			panEast.add(Box.createRigidArea(new Dimension(0, 10)));
			panEast.add(buttonDelete);
			panEast.add(Box.createRigidArea(new Dimension(0, 10)));
			cp.add(panEast, BorderLayout.EAST);
			cp.add(new ProEdPanel(), BorderLayout.WEST);
			cp.add(new ProEdPanel(), BorderLayout.NORTH);
			cp.add(new ProEdPanel(), BorderLayout.SOUTH);
			
			
			// Edit and Delete are disabled while the table is empty, since both act on the
			// selected row.
			if (  ((ProEdTableModel) tableFieldsTransition.getModel()).getRowCount() == 0) {
				buttonDelete.setEnabled(false);
				buttonEdit.setEnabled(false);
			} else {
				buttonDelete.setEnabled(true);
				buttonEdit.setEnabled(true);
			}
	
		
			((ProEdTableModel) tableFieldsTransition.getModel()).addTableModelListener(new TableModelListener() {
				
				public void tableChanged(TableModelEvent evt) {
					
					
						// Both buttons follow the row count on every model change.
						if (((ProEdTableModel) tableFieldsTransition.getModel()).getRowCount() == 0) {
							
							buttonDelete.setEnabled(false);
							buttonEdit.setEnabled(false);
							
						} else {
							
							buttonDelete.setEnabled(true);
							buttonEdit.setEnabled(true);
							
						}	
					
				}
			});
        	
		} catch( Exception e) {
			Trace.error(ListTransitionsDialog.class, "getTransitionsPanel", e);
		}
		
		return cp;
	}


	/**
	 * Returns the table containing the list of transitions.
	 * @return The table containing the list of transitions.
	 */
	public ProEdJTable getTableFieldsTransition() {
		return tableFieldsTransition;
	}


	/**
	 * Called when the OK button is pressed,
	 */
	public void doOK() {
		// The confirmed widths are stored in the static array shared by all instances of this
		// dialog. Without a project there is no table and nothing is stored.
		final int nbColonnes = tableFieldsTransition == null ? 0 : tableFieldsTransition.getColumnCount();
		
		for (int i = 0; i < nbColonnes; i++) {
			colWidths[i] = tableFieldsTransition.getColumnModel().getColumn(i).getWidth();
		}
	}
	
}
