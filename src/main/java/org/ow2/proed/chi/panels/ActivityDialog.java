/*
 * Dialog for creating or editing an atomic activity. It extends the shared process activity dialog
 * with a hooks tab, a performer tab that stacks the performer and performer-assignment panels, and
 * a consistency check on hooks. Every constructor ends in the three-argument one, which gives the
 * parent a new empty AtomicActivity when none is supplied. That constructor fills the fields, adds
 * the hooks tab and, for new activities, preselects the automatic start mode.
 */
package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.ParticipantCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ActivityDialog
 */
public class ActivityDialog extends ProcessActivityDialog {

  private static final long serialVersionUID  = -4373354515505081436L;

  /*
   * Constant
   */
  private static final String CSTE_PARTICIPANT = "Participant";

  private static final String CSTE_HOOK = "Hook";

  private static final String CSTE_ACTION = "Action";

  private static final String CSTE_PERFORMER_ASSIGNMENT = "PerformerAssignment";

  private ProEdJTable         tableFieldsHook;

  private ProEdTableModel     hookModel;

  private boolean hasPerformer = false;

  /*
   * Hook
   */

  private HooksPanel hooksPanel;

  public ActivityDialog(boolean nouveau, MainFrame owner) throws HeadlessException {

    this(owner, nouveau, null);
  }

  public ActivityDialog(boolean nouveau, MainFrame owner, AtomicActivity activity) throws HeadlessException {

    this(owner, nouveau, activity);
  }

  /**
   * 
   * @param nouveau
   * @param owner
   * @param parentDialog
   * @param activity
   * @throws HeadlessException
   */
  public ActivityDialog(boolean nouveau, MainFrame owner, JDialog parentDialog, AtomicActivity activity)
  throws HeadlessException {
    this(owner, nouveau, activity);
    // Set after the chained constructor has built the dialog, so the parent dialog is not known
    // while the dialog is being built.
    this.launcher = parentDialog;
  }

  public ActivityDialog(MainFrame owner, boolean nouveau, AtomicActivity activity, ParticipantCell participantCell) throws HeadlessException {
    this(owner, nouveau, activity);
    // When the dialog is opened from a participant cell, that participant is preset as the
    // performer.
    if (participantCell != null)
      setPerformer(participantCell.getParticipant());
  }

  public ActivityDialog(MainFrame owner, boolean nouveau, AtomicActivity activity) throws HeadlessException {
    super("NewActivity", owner, nouveau, true, true, (activity == null) ? new AtomicActivity("", owner.getWorkflowConcerned()) : activity);
    // Receives the argument, not the placeholder passed to the parent, so for a new activity no
    // performer is copied.
    setData(activity);

    try {
      /** add panel Hook */
      String title = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
      // The tab title is looked up under the dialog's action prefix plus ".Hook.Text".
      addComponent(title, createPanelHook(title));

      positionFrame();
      jTextFieldName.requestFocus();

      if (nouveau) {
        setStartMode("Automatic");
      }

      // Opens on the first tab, whichever tab was added last.
      myTabbedPane.setSelectedIndex(0);
    } catch (Exception e) {
      Trace.error(ActivityDialog.class, "ActivityDialog()", e);
    }
  }

  /**
   * Create a panel Performer with composite tab
   * 
   * @param listRole
   * @return
   */
  @Override
  protected ProEdPanel createPanelPerformer(String[] listRole) {

    ProEdPanel myPanel = new ProEdPanel();
    myPanel.setLayout(new GridBagLayout());

    // The performer panel goes in row 1 and the assignment panel in row 2 of the same column.
    GridBagConstraints contrainte = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 1, 1);
    myPanel.add(super.createPanelPerformer(listRole), contrainte);
    contrainte = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 1, 1);
    myPanel.add(super.createPanelPerformerAssignment(listRole), contrainte);

    return myPanel;
  }

  public ProEdPanel createPanelHook(String title) {
    hooksPanel = new HooksPanel(this.owner, this);
    ProEdPanel myPanel = hooksPanel.getHooksPanel(title, activity);

    // The hooks panel is refreshed whenever the start mode changes, so its contents follow the
    // selected mode.
    jComboBoxStartMode.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        hooksPanel.refresh();
      }
    });

    return myPanel;
  }

  private void setData(AtomicActivity activity) {

    super.setData(activity);
    // The type field always shows the localized atomic activity label.
    setType(PropertiesManager.getProperty("ATOMICACTIVITY"));

    if (activity != null) {
      /* Display Performer informations */
      this.setPerformer(activity.getPerformer());
    }
  }

  @Override
  public JComponent createPanelGeneral(String panelName) {

    // Only existing atomic activities are checked; a non-null performer assignment marks the
    // dialog as having a performer before the general panel is built.
    if (!isNew && activity instanceof AtomicActivity) {
      if (((AtomicActivity) activity).getPerformerAssignment() != null)
        hasPerformer = true;
    }
    return super.createPanelGeneral(panelName);
  }

  /**
   * Checks the consistency of the activity. Here : looks for if automatic started activity has hooks
   * assigned, if not returns false
   * 
   * @return boolean
   */
  public boolean checkConsistency() {

    // An automatic start mode needs at least one hook: a null activity, null hooks or an empty
    // hook set all fail, while any other start mode passes.
    if ("Automatic".equals(getStartmode())) {
      if (activity == null || activity.getHooks() == null || activity.getHooks().size() == 0) {
        return false;
      }
    }

    return true;
  }

  /**
   * Launch a project dialog (for test)
   * 
   * @param arg
   *          Argument of the dialog
   */
  public static void main(String[] arg) {
    new ProjectDialog(true, null).setVisible(true);
  }

  /**
   * checkMultiInstantiation : method to call multiInstantiation CheckValid
   */
  public boolean checkMultiInstantiation() {
    return getMultiInstantiationPanel().checkValid();
  }
}
