package org.ow2.proed.chi.panels;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Action;

/**
 * ActionsPanel
 */
public class ActionsPanel {

  private static final String         CSTE_ACTION = "Action";

  private JButton                     buttonAdd;

  private JButton                     buttonEdit;

  private JButton                     buttonDelete;

  private ProEdJTable                 tableFieldsActions;

  private MainFrame                   owner;

  /** Object concerned */
  private Object                      objectConcerned;

  /** Reference to the activity dialog */
  private ActivityDialog              activityDialog;

  private BlockActivityDialog         blockActivityDialog;

  /** is all conditional callpoint are used */
  private boolean                     allCallPointUsed           = false;

  /** is enabled */
  private boolean                     enabled                    = true;

  /**
   * Reference to a JDialog
   */
  private JDialog parentDialog;

  /**
   * Constructor
   * 
   * @param owner
   *          parent
   */
  public ActionsPanel(MainFrame owner, ProjectDialog projectDialog) {
    // Each constructor stores its dialog as parentDialog. activityDialog and blockActivityDialog
    // stay null unless the matching constructor is used.
    this.owner = owner;
    this.parentDialog = projectDialog;
  }

  public ActionsPanel(MainFrame owner, ActivityDialog activityDialog) {
    this.owner = owner;
    this.activityDialog = activityDialog;
    this.parentDialog = activityDialog;
  }

  /**
   * Create ActionPanel with a BlockActivityDialog
   * 
   * @param owner
   * @param blockActivityDialog
   */
  public ActionsPanel(MainFrame owner, BlockActivityDialog blockActivityDialog) {
    this.owner = owner;
    this.blockActivityDialog = blockActivityDialog;
    this.parentDialog = blockActivityDialog;
  }

  /**
   * Get callpoint belonging to the given action type. Not reachable.
   **/
  private Vector getCallPointForObject(Object object, String actionType) {
    Misc.unreachableStatement();
    return null;
  }

  /**
   * Returns a new set holding only the Action elements of s. The input set is left unchanged, and
   * an empty input gives an empty set.
   */
  private Set removeHooks(Set s) {
    Set t = new HashSet(); // method doesn't use element order, just membership

    for (Iterator i = s.iterator(); i.hasNext();) {
      Object obj = i.next();
      // object is an Action
      if (obj instanceof Action)
        t.add(obj);
    }
    return t;
  }

  /**
   * refresh
   */
  public void refresh() {
    // Add is enabled only when at least one call point is available for the concerned object.
    if (getCallPointForObject(this.objectConcerned, "").size() <= 0) //$NON-NLS-1$
      buttonAdd.setEnabled(false);
    else
      buttonAdd.setEnabled(true);
  }
}
