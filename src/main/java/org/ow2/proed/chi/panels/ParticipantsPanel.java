package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import org.ow2.proed.actions.AddParticipantAction;
import org.ow2.proed.actions.ValidateParticipant;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.ParticipantCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Class that creates a panel, containing a list of participants, for selecting or modifying them.
 */
public class ParticipantsPanel {

	/** String constant representing the type of the objects in the list. */
	private static final String CSTE_PARTICIPANT = "Participant";

	/** The workflow concerned. */
	private WorkflowProcess workflow;

	/** Array containing the names of the fields. */
	private String fieldsParticipant[];
	
	/** Table listing the names and types of the participants. */
	private ProEdJTable tableFieldsParticipants;
	
	/** Button for editing the selected participant. */
	private JButton buttonEdit;
	
	/** Button for deleting the selected participant. */
	private JButton buttonDelete;
	
	/** Reference to the main window. */
	private MainFrame owner;
	
	/** Indicates whether the participants can be modified (false for a subflow). */
	private boolean enabled;
	
	/**
	 * Parent of the message and confirmation boxes shown by the delete action.
	 */
	private JDialog parentDialog;
	
	/**
	 * Constructor
	 */
	public ParticipantsPanel() {
		super();
		// Set to false only when the panel is built for a subflow; it is passed to the edit
		// dialog.
		enabled = true;
	}

	/**
	 * Makes and returns the panel.
	 * @param owner Reference to the main window.
	 * @param title Panel title.
	 * @param initiatorProperty Activity or Workflow (project) concerned.
	 * @param d dialog panel box
	 * @return The panel.
	 */
	public ProEdPanel getParticipantsPanel(MainFrame owner, String title, Object initiatorProperty, JDialog d) {
		
		this.owner = owner;
		this.parentDialog = d;
		
		ProEdPanel generalPanel = new ProEdPanel();

		try {
			
			// get the names of the fields
			final String[] tableFields = Utils.tokenize(PropertiesManager.getProperty("New." + CSTE_PARTICIPANT + ".Field"), " ");
			this.fieldsParticipant = new String[tableFields.length];
			for (int i = 0; i < tableFields.length; i++) {
				this.fieldsParticipant[i] = PropertiesManager.getProperty("New." + CSTE_PARTICIPANT + "." + tableFields[i] + ".Text");
			}
						
			// get the workflow concerned
			if (initiatorProperty instanceof ProEdProject) {
				// For a project, the participants shown are those of its main workflow.
				workflow = ((ProEdProject) initiatorProperty).getMyProcesses().getMainWorkflow();

			} else if (initiatorProperty instanceof Subflow) {
				// For a subflow, the participants shown are those of the workflow it refers to.
				// For any other initiator the workflow stays null and only the empty panel is
				// returned.
				workflow = ((Subflow) initiatorProperty).getWorkflow();
			}
			if (workflow != null) {
				
				// data of table
				Object rowsData[][] = new Object[workflow.getParticipants().size()][4];
				int i = 0;
				
				for (Object part : workflow.getParticipants()) {
					// The object itself, not its name, goes in column 0, so edit and delete can
					// cast getValueAt(row, 0) back to a Participant.
					rowsData[i][0] = part;
					rowsData[i][1] = ((Participant) part).toStringType();
					if (((Participant) part).getMapper() != null ) {
						rowsData[i][2] = ((Participant) part).getMapper().getType();
					}
					rowsData[i][3] = (new Boolean(((Participant) part).isNewParticipant()));
					i++;
				}
				
				ProEdTableModel defaultTableModel = new ProEdTableModel(fieldsParticipant, rowsData);				
				tableFieldsParticipants = new ProEdJTable(defaultTableModel);
				
				// columns rendering
				tableFieldsParticipants.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
				tableFieldsParticipants.getColumnModel().getColumn(2).setCellRenderer(new ProEdRenderer());
				tableFieldsParticipants.getColumnModel().getColumn(3).setCellRenderer(new ProEdRenderer());
				
				// selection mode
				tableFieldsParticipants.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
				// event manager
				tableFieldsParticipants.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent evt) {
						try {
							// Only a double click opens the editor; a single click just selects
							// the row.
							if (evt.getClickCount() == 2) {
								executeEditAction();
							}
						} catch (HeadlessException e) {
							Trace.error(this.getClass(), "mouseClicked(evt)", e);
						}
					}
				});
				
				ProEdJScrollPane jcp = new ProEdJScrollPane(tableFieldsParticipants);
				jcp.setBorder(BorderFactory.createEmptyBorder());
				jcp.getViewport().setBackground(new Utils().getColor());
				generalPanel.add(jcp, BorderLayout.CENTER);
				// The panel returned is the one built here around the table; the button column is
				// added to it next.
				generalPanel = ProEdUtils.createPanelVisualization(title, tableFieldsParticipants);
							
				// panel of buttons
				ProEdPanel buttonsPanel = new ProEdPanel();
				buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.Y_AXIS));
				// button Add
				Buttons b = new Buttons();
				JButton add = b.createButtonAdd();
				add.addActionListener(new AddParticipantAction(owner, tableFieldsParticipants));
				buttonsPanel.add(add);

				buttonsPanel.add(Box.createRigidArea(new Dimension(0,5)));

				// button Edit
				buttonEdit = b.createButtonEdit();
				buttonEdit.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						try {
							executeEditAction();
						} catch (HeadlessException e) {
							Trace.error(this.getClass(),"actionPerformed(evt)", e);
						}
					}	
				});
				// button Delete
				buttonDelete = b.createButtonDelete();
				buttonDelete.addActionListener( new DeleteParticipantAction());
				
				buttonsPanel.add(buttonEdit);

				buttonsPanel.add(Box.createRigidArea(new Dimension(0,5)));
				buttonsPanel.add(buttonDelete);
				buttonsPanel.add(Box.createRigidArea(new Dimension(0,5)));
				generalPanel.add(buttonsPanel, BorderLayout.EAST);
				// Edit and Delete act on the selected row, so they start disabled when the table
				// is empty. The listener below keeps this in step as rows are added or removed.
				if (tableFieldsParticipants.getModel().getRowCount() == 0){
					buttonDelete.setEnabled(false);
					buttonEdit.setEnabled(false);
				} else {
					buttonDelete.setEnabled(true);
					buttonEdit.setEnabled(true);
				}
				((ProEdTableModel) tableFieldsParticipants.getModel()).addTableModelListener(new TableModelListener(){
					public void tableChanged(TableModelEvent e) {
						if (tableFieldsParticipants.getModel().getRowCount() == 0){
							buttonDelete.setEnabled(false);
							buttonEdit.setEnabled(false);
						} else {
							buttonDelete.setEnabled(true);
							buttonEdit.setEnabled(true);
						}
					}
					
				});

				// A subflow's participants belong to the referenced workflow, so Add and Delete
				// are disabled. Edit stays available, but the dialog gets enabled = false.
				if (initiatorProperty instanceof Subflow) {
					add.setEnabled(false);
					buttonDelete.setEnabled(false);
					this.enabled = false;
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the panel is returned as far as it was built.
			Trace.error(ParticipantsPanel.class, "getParticipantsPanel", e);
		}
		return generalPanel;
	}
	

	/**
	 * Shows the editing window for editing the selected table participants.
	 */
	private void executeEditAction() {
		try {
			// we search for the name of the selected participant
			if (tableFieldsParticipants.getSelectedRows().length != 0) {
				Participant participant = (Participant) tableFieldsParticipants.getModel().getValueAt(tableFieldsParticipants.getSelectedRow(), 0);
				// and we show the window modification
				ParticipantDialog participantDialog = new ParticipantDialog(false, owner, participant, this.enabled);	
				// A new validate listener is attached to each new dialog, with the workflow and
				// table it has to update.
				participantDialog.getButtonValidate().addActionListener(new ValidateParticipant(participantDialog, participant, workflow, tableFieldsParticipants, owner));
				participantDialog.setVisible(true);
			}
		} catch (HeadlessException e) {
			Trace.error(this.getClass(), "executeEditAction()", e);
		}
	}
	
	/**
	 * Class that listens to the "Delete" button and triggers the removal of the selected participant.
	 */
	public class DeleteParticipantAction implements ActionListener {

		/**
		 * Called by the "Delete" button.
		 * This method calls {@link #delete(Participant)} to remove the selected participant.
		 * @param evt
		 */
		public void actionPerformed(ActionEvent evt) {
			try {
				// we search for the name of the selected participant
				if (tableFieldsParticipants.getSelectedRows().length != 0) {
					Participant participant = (Participant) tableFieldsParticipants.getModel().getValueAt(tableFieldsParticipants.getSelectedRow(), 0);
					owner.MessageBox(PropertiesManager.getProperty("DeleteParticipantERROR"), ProEdDialogPane.Style.INFO, parentDialog);
					
					// confirmation dialog 
					String title = PropertiesManager.getProperty("Delete.Title");
					String mes = PropertiesManager.getProperty("Delete.Text");
					// The %ELEMENT placeholder in the title and text is replaced by the
					// participant's name; it is left as is when there is none.
					if (participant != null) {
						title = Utils.replaceAll(title, "%ELEMENT", participant.toString());
						mes = Utils.replaceAll(mes, "%ELEMENT", participant.toString());
					}
					// The participant is deleted only on a YES reply.
					if (ProEdDialogPane.showDialog(parentDialog, mes, title, ProEdDialogPane.Style.YES_NO).equals(ProEdDialogPane.Reply.YES))
						this.delete(participant);
				}
			} catch (Exception e) {
				Trace.error(this.getClass(), "actionPerformed()", e);
			}
		}
		
		/**
		 * Removes the selected participant.
		 * @param participant
		 */
		public void delete(Participant participant){
			
			// if the workflow is in the collaboration view (view 1)
			if (((ProEdProject) owner.getProjectSelected()).getView() == ProEdProject.PARTICIPANT_VIEW) {
				
				// get the swimlane to delete
				AbstractGraph graph = owner.getSelectedJComponent().getGraph();
				ParticipantCell cellParticipant = graph.getParticipantLocation(participant);
				List cellList = cellParticipant.getChilds();
				// Activities in the swimlane are handled before the swimlane cells are removed.
				// Atomic ones lose their performer first.
				for (int i = 0 ; i < cellList.size(); i++) {
					ActivityCell cell = (ActivityCell) cellList.get(i);
					if (cell.getActivity() instanceof AtomicActivity) {
						// the performer assigned to the activity is deleted 
						cell.getAtomicActivity().setPerformer(null);
					}
					// and the activity cell is moved on the diagram, outside of the swimlane
					graph.moveActivityInSwimlane(cell);
				}				
				// we delete the cells of the swimlane
				graph.getGraphLayoutCache().removeCells(new Object[] {graph.getMapModelOnCells().get(participant)});
				// translate the participant views by the height of the removed swimlane
				graph.translateParticipantView(cellParticipant, -cellParticipant.getHeight(), 0);
				// remove the element from the hashtable objects on graph (model link)
				graph.getMapModelOnCells().remove(participant);			
				
				// Repaint
				graph.repaint();
			}
			// Delete the participant in the WorkflowProcess		
			workflow.removeParticipant(participant);
			// Delete that has the status of performer.
			workflow.deletePerformer(participant);
			// Delete the entry in the table.
			((ProEdTableModel) tableFieldsParticipants.getModel()).removeRow(tableFieldsParticipants.getSelectedRow());
			tableFieldsParticipants.updateUI();
		}
	}
};
