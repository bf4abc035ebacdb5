/*
 * Builds a table panel listing the name and localized type of each activity in a workflow. The
 * workflow is a project's main workflow, a subflow's workflow or a block activity's activity set.
 * Column headers are localized captions whose keys come from a space-separated property list. With
 * a null or other argument, or no activity collection, the empty panel created first is returned;
 * any exception is logged and the same fallback applies.
 */
package org.ow2.proed.chi.panels;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ActivitiesPanel
 */
public class ActivitiesPanel extends ProEdPanel {
  private static final long serialVersionUID = -7194361903051424116L;
  private static final String CSTE_ACTIVITES = "Activities";

  public static ProEdPanel getActivitiesPanel(String panelName, Object o) {

    ProEdPanel myPanel = new ProEdPanel();

    /**
     * Headers of table
     */
    String[] headerString;

    try {

      // For example, a field list "Name Type" gives the header keys New.Activities.Name.Text and
      // New.Activities.Type.Text.
      final String[] myHeader = Utils.tokenize(PropertiesManager.getProperty("New.Activities.Field"), " ");
      headerString = new String[myHeader.length];
      for (int i = 0; i < myHeader.length; i++)
        headerString[i] = PropertiesManager.getProperty("New.Activities." + myHeader[i] + ".Text");

      if (o != null) {
        CollectionElement workflow = null;
        if (o instanceof ProEdProject) {
          workflow = ((ProEdProject) o).getMyProcesses().getMainWorkflow();
        }
        else if (o instanceof Subflow) {
          workflow = ((Subflow) o).getWorkflow();
        }
        else if (o instanceof BlockActivity) {
          workflow = ((BlockActivity) o).getActivitySet();
        }

        if (workflow != null) {
          if (workflow.getProcessActivities() != null) {
            Object[] activities = workflow.getProcessActivities().toArray();
            // Each row holds two cells, name then type, so the header list is expected to name two
            // columns; the type cell shows the property looked up by the activity's type string.
            Object[][] activitiesArray = new Object[activities.length][2];
            for (int i = 0; i < activities.length; i++) {
              activitiesArray[i][0] = ((ProcessActivity) activities[i]).getName();
              activitiesArray[i][1] = PropertiesManager.getProperty(((ProcessActivity) activities[i]).getType());
            }
            ProEdTableModel myModel = new ProEdTableModel(headerString, activitiesArray);
            myPanel = ProEdUtils.createPanelVisualization(panelName, new ProEdJTable(myModel));
          }
        }
      }
    } catch (Exception e) {
      Trace.error(ActivitiesPanel.class, "getActivitiesPanel()", e);
    }
    return myPanel;
  }
}
