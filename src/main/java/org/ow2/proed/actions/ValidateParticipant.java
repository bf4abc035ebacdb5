/*
 * Checks a participant dialog, then adds a new participant to a workflow or edits an existing one,
 * as chosen by the constructor that set mode. Both paths reject a name already used in the
 * workflow and leave the dialog open, returning UNCHANGED. Adding either copies the participant
 * selected in the dialog or builds one from its fields, and attaches a mapper. It appends the
 * participant to the workflow, then updates whichever of the activity dialog, the table and the
 * participant-view graph are present. Editing changes the participant in place, repaints its graph
 * cell when needed and rewrites the selected table row.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDialogPane.Style;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ParticipantCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ParticipantDialog;
import org.ow2.proed.chi.panels.ProcessActivityDialog;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class ValidateParticipant.
 */
public class ValidateParticipant  extends AbstractValidate{
	
	/** The my table. */
	private final ProEdJTable table;
	
	/** The my participant dialog. */
	private final ParticipantDialog myParticipantDialog;
	
	/** The dialog window of the process activity. */
	private ProcessActivityDialog activityDialog = null;
	
	/**
	 * Set from the owner's concerned workflow in add mode and passed in for edit mode. The new
	 * participant in add() is built with this field, while its name check and list use the owner's
	 * current workflow.
	 */
	private final WorkflowProcess workflow;
	/**
	 * Only the edit constructor sets this, so it is null on the add path.
	 */
	private Participant participant;
	/**
	 * Fixed by the constructor, it picks add() or edit() in executeActionValidate.
	 */
	private final AbstractValidate.Mode mode;
	
	/**
	 * Instantiates a new validate participant which adds a new participant.
	 * 
	 * @param newParticipant the participant dialog pane
	 * @param activity the concerned process activity dialog
	 * @param owner the main Frame
	 * @param tablePart the table participant
	 */
	public ValidateParticipant(ParticipantDialog newParticipant, ProcessActivityDialog activity,
			MainFrame owner, ProEdJTable tablePart) {
		// Add mode: participant stays null, and activity or tablePart may be null, since add()
		// tests both before use.
		super(owner);
		this.myParticipantDialog = newParticipant;
		this.activityDialog = activity;
		this.table = tablePart;
		workflow = owner.getWorkflowConcerned();
		mode = Mode.ADD;
	}
	
	/**
	 * Instantiates a new validate participant which edits a participant.
	 * 
	 * @param participantDialog the participant dialog pane
	 * @param participant the new edited participant
	 * @param workflow the concerned workflow
	 * @param tablePart the table participant
	 * @param owner the main Frame
	 */
	public ValidateParticipant(ParticipantDialog participantDialog, Participant participant,
			WorkflowProcess workflow, ProEdJTable tablePart, MainFrame owner) {
		// Edit mode: activityDialog stays null. The table must be non-null because edit() ends in
		// refreshTableParticipant, which uses it with no null test.
		super(owner);
		myParticipantDialog = participantDialog;
		this.participant = participant;
		this.workflow = workflow;
		table = tablePart;
		mode = Mode.EDIT;
	}
	
	@Override
    protected State executeActionValidate(ActionEvent e) throws ParticipantTypeException {
        // Each check returns at its first failure, so only one error is shown and the dialog stays
        // open for correction.
        if( ! myParticipantDialog.checkFields() ){
            String msg = PropertiesManager.getProperty("ParticipantERROR");
            ProEdDialogPane.showDialog( myParticipantDialog, msg, Style.ERROR );
            return State.UNCHANGED;
        }
        if( ! myParticipantDialog.checkMapper() ){
            String msg = PropertiesManager.getProperty("MissingFieldERROR")
            		+ PropertiesManager.getProperty("ClassNameERROR");
            ProEdDialogPane.showDialog( myParticipantDialog, msg, Style.ERROR );
            return State.UNCHANGED;
        }
        
		if (mode == Mode.ADD) {
	        return add();
        }
		if (mode == Mode.EDIT) {
	        return edit();
        }
		// Both constructors set mode to ADD or EDIT, so this point is never reached, and the null
		// return only completes the method.
		Misc.unreachableStatement();
		return null;
	}
	
	/**
	 * Edits the participant.
	 * 
	 * @return {@link State}
	 */
	private State edit() {
		boolean exists = false;
		// The duplicate lookup runs only when the name changed, so keeping a participant's own
		// name is never reported as a clash with itself.
		if (!participant.getName().equals(myParticipantDialog.getName())) {
			if (workflow.getParticipantByName(myParticipantDialog.getName()) != null) {
				exists = true;
			}
		}
		if (exists) {
			String msg = PropertiesManager.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog( myParticipantDialog, msg, Style.ERROR );
			return State.UNCHANGED;
		}
		if (!participant.getName().equals(myParticipantDialog.getName())) {
			participant.setName(myParticipantDialog.getName());
			// In the participant view, the participant's cell is fetched from the graph's
			// model-to-cell map and re-edited so the new name is drawn.
			if (owner.getGraph().isParticipantView()) {
				ParticipantCell cell = (ParticipantCell) owner.getGraph().getMapModelOnCells().get(participant);
				owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes() );
			}
		}
		if (!participant.getType().equals(myParticipantDialog.getParticipantType())) {
			// A type change also recolors the cell before it is re-edited.
			participant.setType(myParticipantDialog.getParticipantType());
			if (owner.getGraph().isParticipantView()) {
				ParticipantCell cell = (ParticipantCell) owner.getGraph().getMapModelOnCells().get(participant);
				cell.changeColor();
				owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes() );
			}
		}
		participant.setDescription(myParticipantDialog.getDescription());
		// Three cases: no mapper type removes any mapper; an existing mapper gets the new type;
		// otherwise a new mapper is made and linked both ways. In both non-empty cases the class
		// name is stored only when the type is "Custom".
		if (myParticipantDialog.getTypeMapper() != null) {
			if (participant.getMapper() == null) {
				Mapper mapper = new Mapper(myParticipantDialog.getTypeMapper());
				if (mapper.getType().equals("Custom")) {
					mapper.setCustomValue(myParticipantDialog.getClassName());
				}
				mapper.setParticipant(participant);
				participant.setMapper(mapper);
			} else {
				participant.getMapper().setType(myParticipantDialog.getTypeMapper());
				if (participant.getMapper().getType().equals("Custom")) {
					participant.getMapper().setCustomValue(myParticipantDialog.getClassName());
				}
			}
		} else {
			participant.setMapper(null);
		}
		// The dialog is closed first, then the table row that is currently selected is rewritten,
		// on the assumption that it shows this participant.
		myParticipantDialog.dispose();
		refreshTableParticipant(participant);
        return State.CHANGED;
	}
	
	/**
	 * Adds a new participant.
	 * 
	 * @return the state
	 * @throws ParticipantTypeException the participant type exception
	 */
	private State add() throws ParticipantTypeException {
		AbstractGraph graph = owner.getGraph();
		Participant newParticipant = null;
		WorkflowProcess wf = owner.getWorkflowConcerned();
		// Any participant with the same name in the current workflow blocks the addition.
		if (wf.getParticipantByName(myParticipantDialog.getName()) != null) {
			String msg = PropertiesManager.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog( myParticipantDialog, msg, Style.ERROR );
			return State.UNCHANGED;
		}
		
		// When "existing" is ticked, the participant is copied from the one picked in the dialog
		// and flagged as not new. Otherwise it is built from the typed fields and flagged as new.
		if (myParticipantDialog.jCheckBoxExisting.isSelected()) {
			newParticipant = new Participant(myParticipantDialog.getParticipant());
			newParticipant.setNewParticipant(false);
		} else {
			newParticipant = new Participant(myParticipantDialog.getName(), myParticipantDialog.getParticipantType(),
					myParticipantDialog.getDescription(), workflow);
			newParticipant.setNewParticipant(true);
		}
		
		if (newParticipant != null) {
			if (myParticipantDialog.getTypeMapper() != null) {
				Mapper mapper = new Mapper(myParticipantDialog.getTypeMapper());
				if (mapper.getType().equals("Custom")) {
					mapper.setCustomValue(myParticipantDialog.getClassName());
				}
				mapper.setParticipant(newParticipant);
				newParticipant.setMapper(mapper);
			}
		}
		
		// The participant joins the workflow's list before any view is updated, so each view sees
		// the final object.
		wf.getParticipants().add(newParticipant);
		myParticipantDialog.dispose();
		// Resets the cursor and reselects the "Cursor" toolbar item, ending any
		// participant-placing tool.
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem( "Cursor", true);
		if (activityDialog != null) {
			activityDialog.addNewParticipant(newParticipant);
		}
		if (table != null) {
			addInTableParticipant(newParticipant);
		}
		// In the participant view, the new lane goes at x 0 and at the y that the graph reports as
		// next free. The same point is stored on the participant, then the lanes are re-laid out.
		if (graph.isParticipantView()) {
			Point p = new Point(0, graph.nextPositionForParticipantView());
			ParticipantCell cell = new ParticipantCell(newParticipant, p);
			newParticipant.setPositionOnScreen(p);
			graph.insertParticipants(newParticipant, cell);
			graph.adjustParticipantLanes();
		}
        return State.CHANGED;
	}
	
	/**
	 * Add a new row in the participants' table.
	 * 
	 * @param participant the participant.
	 */
	private void addInTableParticipant(Participant participant) {
		// The row layout is column 0 the participant, 1 its type text, 2 its mapper type or null,
		// and 3 the new flag. refreshTableParticipant uses the same layout.
		Object newRow[] = new Object[4];
		newRow[0] = participant;
		newRow[1] = participant.toStringType();
		if (participant.getMapper() != null) {
			newRow[2] = participant.getMapper().getType();
		}
		newRow[3] = new Boolean(participant.isNewParticipant());
		((ProEdTableModel) table.getModel()).addRow(newRow);
		table.updateUI();
	}
	
	/**
	 * Refresh the participants' table.
	 * 
	 * @param participant The participant concerned by the refresh.
	 */
	private void refreshTableParticipant(Participant participant) {
		// Every write targets the selected row, and column 2 is cleared to null when the mapper
		// was removed.
		table.setValueAt(participant, table.getSelectedRow(), 0);
		table.setValueAt(participant.toStringType(), table.getSelectedRow(), 1);
		if (participant.getMapper() != null) {
			table.setValueAt(participant.getMapper().getType(), table.getSelectedRow(), 2);
		} else {
			table.setValueAt(null, table.getSelectedRow(), 2);
		}
		table.setValueAt(new Boolean(participant.isNewParticipant()), table.getSelectedRow(), 3);
	}
	
}
