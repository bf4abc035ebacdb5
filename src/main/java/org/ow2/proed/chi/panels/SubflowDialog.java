/*
 * Edits a subflow through the shared process activity dialog, adding tabs for its inner
 * activities, participants, transitions and data fields, each built from the subflow held in
 * activity. The general tab is extended with a read-only field for the subflow's file: for a new
 * subflow a select button lets the user choose an existing file, kept in selectedFile, while for
 * an existing one the field only shows the path filled in by setData. Start mode is fixed to
 * Automatic, and a new subflow gets only its first tab enabled.
 */
package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * <ul>
 * <li>Classname: SubflowDialog
 * <li>Description: Dialog of Subflow properties
 * </ul>
 */
public class SubflowDialog extends ProcessActivityDialog
{

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = 604258991972849159L;

    /**
     * Key fragments joined as getAction() + "." + fragment + ".Text"; with an action of "Subflow"
     * the activities tab title comes from "Subflow.Activities.Text".
     */
    private static final String CSTE_ACTIVITES = "Activities";

    private static final String CSTE_TRANSITION = "Transitions";

    private static final String CSTE_ITERATIONS = "Iterations";

    private static final String CSTE_PARTICIPANT = "Participant";

    private static final String CSTE_DATAFIELDS = "Datafields";

    private ProEdTextField jTextFieldFileSelected;

    private File selectedFile;

    public static final String IMPORT = "Import";

    /**
     * Returns the fieldSelectedFile
     * 
     * @return fieldSelectedFile
     */
    public ProEdTextField getJTextFieldFileSelected()
    {
        return jTextFieldFileSelected;
    }

    /**
     * @return selectedFile
     */
    public File getSelectedFile()
    {
        // Stays null until a file is picked with the select button; opening an existing subflow
        // only fills the text field.
        return selectedFile;
    }

    /**
     * Builds an empty {@link SubflowDialog} object
     * 
     * @param isNew create subflow
     * @param owner main frame
     */
    public SubflowDialog(boolean isNew, MainFrame owner) throws HeadlessException
    {
        this(owner, isNew, null);
    }

    /**
     * Builds and fill a {@link SubflowDialog} object
     * 
     * @param isNew create subflow
     * @param owner main frame
     * @param sf subflow to init with
     */
    public SubflowDialog(boolean isNew, MainFrame owner, Subflow sf) throws HeadlessException
    {
        // Positions the frame again once setData has filled the fields.
        this(owner, isNew, sf);
        setData(sf);
        positionFrame();       
    }
    
    public SubflowDialog(boolean isNew, MainFrame owner, JDialog myDialog, Subflow subflow) throws HeadlessException
    {
        this(owner, isNew, subflow);
        setData(subflow);
        positionFrame();
        // Assigned last, after construction, setData and positioning.
        launcher = myDialog;
    }

    /**
     * Builds a {@link SubflowDialog} object
     * 
     * @param isNew create subflow
     * @param owner main frame
     * @param subflow subflow
     */
    public SubflowDialog(MainFrame owner, boolean isNew, Subflow subflow) throws HeadlessException
    {
        super("Subflow", owner, isNew, false, false, subflow);

        setType(PropertiesManager.getProperty("SUBFLOW"));

        // Subflows always start automatically, so the mode is set and its combo box disabled.
        setStartMode("Automatic");
        disableStartModeCombobox();

        try
        {
            String name;
            // insert the panel for edition of inner elements
            name = PropertiesManager.getProperty(getAction() + "." + CSTE_ACTIVITES + ".Text");
            // Tabs are added in this order: activities, participant, transitions, data fields.
            addComponent(name, createPanelActivities(name));

            name = PropertiesManager.getProperty(getAction() + "." + CSTE_PARTICIPANT + ".Text");
            addComponent(name, createPanelParticipant(name));

            name = PropertiesManager.getProperty(getAction() + "." + CSTE_TRANSITION + ".Text");
            addComponent(name, createPanelTransition(name));

            name = PropertiesManager.getProperty(getAction() + "." + CSTE_DATAFIELDS + ".Text");
            addComponent(name, createPanelDatafields(name));

            // a new subflow only has its first tab enabled
            if (isNew)
            {
                // Tab 0 stays enabled; the inner-element tabs need an existing subflow.
                for (int i = 1; i < myTabbedPane.getTabCount(); i++)
                    myTabbedPane.setEnabledAt(i, false);
            }

            // Opens on the first tab whatever tab was added last.
            myTabbedPane.setSelectedIndex(0);

            jTextFieldName.requestFocus();

            positionFrame();

        }
        catch (Exception e)
        {
            Trace.error(e.getClass(), "SubflowDialog()", e);
        }

    }

    /**
     * Creates the panel for edition of activities
     * 
     * @param name Name of the panel
     * @return Panel
     */
    public ProEdPanel createPanelActivities(String name)
    {
        return ActivitiesPanel.getActivitiesPanel(name, (Subflow) activity);
    }

    public ProEdPanel createPanelTransition(String name)
    {
        return TransitionsPanel.getTransitionsPanel(name, (Subflow) activity);
    }

    public ProEdPanel createPanelParticipant(String SCSubject)
    {
        // Unlike the other tab builders, this one creates a ParticipantsPanel instance and adds a
        // titled border with the tab name.
        ProEdPanel dpanel = new ParticipantsPanel().getParticipantsPanel(owner, SCSubject, (Subflow) activity, this);
        dpanel.setBorder(BorderFactory.createTitledBorder(SCSubject));
        return dpanel;
    }

    public ProEdPanel createPanelDatafields(String name)
    {
        return DatafieldsPanel.getDatafieldsPanel(name, (Subflow) activity, owner, this);
    }

    public static void main(String[] arg)
    {
        ProjectDialog myTest = new ProjectDialog(true, null);
        myTest.setVisible(true);
    }

    private void setData(Subflow subflow)
    {
        super.setData(subflow);
        setType(PropertiesManager.getProperty("SUBFLOW"));

        // Needs jTextFieldFileSelected, which createPanelGeneral creates, and a subflow whose
        // getFile is not null.
        if (subflow != null)
            jTextFieldFileSelected.setText(subflow.getFile().getPath());
    }

    /**
     * Sets the panel for editing the general info of an activity
     * 
     * @param SCSubject Name of the panel
     * @return Panel
     */
    @Override
    public JComponent createPanelGeneral(String SCSubject)
    {
        JPanel dpanel = new ProEdPanel();

        try
        {
            dpanel.setName(SCSubject);
            dpanel.setLayout(new GridBagLayout());

            // Label of the imported file
            String[] cible = Utils.tokenize(PropertiesManager.getProperty("Subflow."+IMPORT+".Field"), " ");
            // Label key is built from the first space-separated token of the field property: if it
            // holds "File Path", the key is "Subflow.Import.File.Text".
            ProEdDutyLabel SCLabel = new ProEdDutyLabel(PropertiesManager.getProperty("Subflow."+IMPORT+"."+
                    cible[0] + ".Text") + ":");

            jTextFieldFileSelected = new ProEdTextField();
            // Read-only, so the select button is the only way to change the path.
            jTextFieldFileSelected.setEditable(false);
            UtilComponent.sizingComponent(jTextFieldFileSelected, 100, 25);

            Buttons myButtons = new Buttons();

            final JButton buttonSelectFile = myButtons.createButtonSelectFile();

            buttonSelectFile.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent arg0)
                {
                    File file = owner.selectFile();
                    // Brings this dialog back to the front after the file chooser of the main
                    // frame closes.
                    toFront();
                    // A cancelled chooser (null) or a path that does not exist leaves the previous
                    // selection and text unchanged.
                    if (file != null && file.exists())
                    {
                        selectedFile = file;
                        jTextFieldFileSelected.setText(selectedFile.getAbsolutePath());
                    }
                }
            });

            // Add components on the general tab
            dpanel.add(SCLabel, UtilComponent.componentAlignment(0, 0,
                GridBagConstraints.NORTHWEST, 10, 60, 0, 5, 0, 0));

            dpanel.add(jTextFieldFileSelected, UtilComponent.componentAlignment(1, 0,
                GridBagConstraints.NORTHWEST, 10, 25, 0, 0, 1, 0));

            // The select button exists only for a new subflow, so an existing subflow's file
            // cannot be changed here.
            if(isNew) dpanel.add(buttonSelectFile, UtilComponent.componentAlignment(
                    2, 0, GridBagConstraints.NORTHWEST, 10, 5, 0,
                    0, 1, 0));

            JComponent panelGen = super.createPanelGeneral(SCSubject);
            GridBagConstraints gbc = UtilComponent.componentAlignment(0, 1,
                GridBagConstraints.NORTHWEST, 5, 25, 0, 0, 1, 0);
            // The inherited general panel goes in row 1 and spans the three columns used by the
            // label, field and button in row 0.
            gbc.gridwidth = 3;
            dpanel.add(panelGen, gbc);
        }
        catch (RuntimeException e)
        {
            // On failure the partly filled panel is still returned and becomes the general tab.
            Trace.error(e.getClass(), "createPanelGeneral()", e);

        }
        return dpanel;
    }

}
