package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.DeleteAction;
import org.ow2.proed.actions.DeleteBlockGraphAction;
import org.ow2.proed.actions.GetProjectIterations;
import org.ow2.proed.actions.GetProjectTransitions;
import org.ow2.proed.actions.ProjectNewAction;
import org.ow2.proed.actions.ProjectSaveAction;
import org.ow2.proed.actions.ProjectSaveAsAction;
import org.ow2.proed.actions.PropertiesAction;
import org.ow2.proed.actions.QuitAction;
import org.ow2.proed.actions.RemovePoint;
import org.ow2.proed.actions.ResetDismissableDialogsAction;
import org.ow2.proed.actions.SetCursorMode;
import org.ow2.proed.actions.ZoomAction;
import org.ow2.proed.chi.components.BarFactory;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Main window of ProEd: menus, tool bars, the list of the open projects, the desktop of graph
 * frames and the status bar. It hands out the actions by name.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = -2718034412862470154L;

	/** Suffixes of the popup menus with Delete and Properties (PopupMenus looks up item + suffix) */
	private static final String[] POPUP_SUFFIXES = { "Activity", "RouteActivity", "Subflow",
			"SubflowEnabled", "SubflowGraph", "Transition", "Iteration" };

	/** Zoom levels, as in the zoom combo */
	private static final String[] ZOOMS = { "500", "200", "150", "100", "75", "50", "25", "10" };

	private BarFactory barFactory = null;

	private IProEdUIControls uiControls = null;

	/** actions by name */
	private final Hashtable actions = new Hashtable();

	private final ProEdDesktopPane desktop = new ProEdDesktopPane();

	private final ProjectManager projectManager = new ProjectManager();

	private JList projectList = null;

	private ListProjectsPanel listProjectsPanel = null;

	private StatusBar statusBar = null;

	/** number of the last new project (never reused) */
	private int numFile = 0;

	/** set while the list selection follows the active frame */
	private boolean synchronizing = false;

	/**
	 * Builds the window.
	 */
	public MainFrame() {
		super(PropertiesManager.getProperty("MainFrame.Title"));

		try {
			// The factory sets the look and feel defaults, and the renderer loads the icons the
			// frames use, so both come first.
			barFactory = new BarFactory(this);
			ProjectListRenderer renderer = new ProjectListRenderer();
			// Created before the menu bar and tool bars, which look the actions up by name.
			createActions();

			setJMenuBar(barFactory.createMenuBar());
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(createToolBarPanel(), BorderLayout.NORTH);
			// Created after the tool bars; the Cursor item is selected through it at the end.
			uiControls = new ProEdSwingUIControls(this);

			projectList = new JList(projectManager);
			projectList.setCellRenderer(renderer);
			projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			projectList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The adjusting filter skips intermediate events. The synchronizing flag stops
					// the loop in which frameActivated sets the selection, which would activate
					// the frame again. Null comes with a cleared selection.
					if (!e.getValueIsAdjusting() && !synchronizing
							&& projectList.getSelectedValue() != null)
						activate((JInternalFrame) getGraphJComponent((ProEdProject) projectList
								.getSelectedValue()));
				}
			});
			projectList.addMouseListener(new MouseAdapter() {
				public void mouseReleased(final MouseEvent e) {
					// locationToIndex gives the nearest row, and -1 only for an empty list.
					int index = projectList.locationToIndex(e.getPoint());
					// A click shows the frame of the row, even one closed with its close box.
					if (index >= 0)
						setProjectSelected((ProEdProject) projectManager.getElementAt(index));
					if (SwingUtilities.isRightMouseButton(e) && index >= 0) {
						// after the activation of the frame, which would hide the popup
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								new PopupMenus(MainFrame.this).createPopupMenuProject().show(projectList,
										e.getX(), e.getY());
							}
						});
					}
				}
			});

			listProjectsPanel = new ListProjectsPanel();
			listProjectsPanel.setFirstContent(desktop);
			listProjectsPanel.setSecondContent(new JScrollPane(projectList));
			getContentPane().add(listProjectsPanel, BorderLayout.CENTER);

			statusBar = new StatusBar();
			getContentPane().add(statusBar, BorderLayout.SOUTH);
			// The workflow engine server named by the setting, none when it is empty
			if (BonitaEngine.connect(PropertiesManager.getProperty("Engine.Folder")))
				statusBar.setUserConnected(BonitaEngine.getUserConnected());

			// Closing goes through MainFrameListener; the close box alone does nothing.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			addWindowListener(new MainFrameListener(this));
			setSize(1024, 768);
			setLocationRelativeTo(null);

			uiControls.setSelectedToolbarItem("Cursor", true);
		} catch (Exception e) {
			Trace.error(MainFrame.class, "MainFrame()", e);
		}
	}

	/**
	 * Starts ProEd.
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame().setVisible(true);
			}
		});
	}

	/**
	 * Fills the table of the actions that the menus, tool bars and popups look up by name.
	 */
	private void createActions() {
		Action properties = new PropertiesAction(this);
		// One Delete and one Properties instance serve every popup suffix.
		Action delete = new DeleteAction(this, null);
		Action print = new MainFrameAction("Print", this);
		for (int i = 0; i < POPUP_SUFFIXES.length; i++) {
			actions.put("Properties" + POPUP_SUFFIXES[i], properties);
			actions.put("Delete" + POPUP_SUFFIXES[i], delete);
		}
		actions.put("PrintSubflowGraph", print);
		actions.put("PrintProject", print);
		actions.put("PrintGeneral", print);
		// The general popup is the one of the block activity graphs.
		actions.put("DeleteGeneral", new DeleteBlockGraphAction(this));
		actions.put("DeleteBlockGraph", actions.get("DeleteGeneral"));
		actions.put("Properties", properties);
		// A separate instance built with the project flag.
		actions.put("PropertiesProject", new PropertiesAction(this, true));
		actions.put("Delete", delete);
		actions.put("Print", print);
		// The condition dialog of the transition or iteration, validated by ValidateCondition
		actions.put("AddConditionTransition", new MainFrameAction("AddCondition", this));
		actions.put("AddConditionIteration", actions.get("AddConditionTransition"));
		actions.put("RemovePointTransition", new RemovePoint(this));

		actions.put("New", new ProjectNewAction(this));
		actions.put("Save", new ProjectSaveAction(this));
		actions.put("SaveProject", actions.get("Save"));
		actions.put("SaveAs", new ProjectSaveAsAction(this));
		actions.put("SaveAsProject", actions.get("SaveAs"));
		actions.put("Quit", new QuitAction(this));
		actions.put("ResetDismissableDialogs", new ResetDismissableDialogsAction(this));
		actions.put("Cursor", new SetCursorMode(this));
		actions.put("Transitions", new GetProjectTransitions(this));
		actions.put("Iterations", new GetProjectIterations(this));
		// Keys run from Zoom500 to Zoom10.
		for (int i = 0; i < ZOOMS.length; i++) {
			actions.put("Zoom" + ZOOMS[i], new ZoomAction(this, ZOOMS[i]));
		}

		String[] names = { "Open", "Close", "About", "ActivityView", "ParticipantView", "Grid",
				"Activities", "Subflows", "Datafields", "Participants", "RouteActivities",
				"Participant" };
		for (int i = 0; i < names.length; i++) {
			actions.put(names[i], new MainFrameAction(names[i], this));
		}
		actions.put("CloseProject", actions.get("Close"));
		// The key and the command name differ: AddPointTransition runs AddPoint.
		actions.put("AddPointTransition", new MainFrameAction("AddPoint", this));
		actions.put("OpenGraphActivity", new MainFrameAction("OpenGraph", this));
		actions.put("OpenGraphSubflow", actions.get("OpenGraphActivity"));
		actions.put("OpenGraphSubflowEnabled", actions.get("OpenGraphActivity"));
	}

	/**
	 * The tool bars, in the order of the "toolbar" property.
	 */
	private JPanel createToolBarPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		Hashtable bars = barFactory.createToolBars();
		String[] names = Utils.tokenize(PropertiesManager.getProperty("toolbar"), " ");
		for (int i = 0; i < names.length; i++) {
			if (bars.get(names[i]) != null)
				panel.add((JToolBar) bars.get(names[i]));
		}
		return panel;
	}

	/**
	 * @return the action of that name, null if none
	 */
	public Action getAction(String key) {
		// Hashtable throws NullPointerException on a null key.
		return (Action) actions.get(key);
	}

	public BarFactory getbarFactory() {
		return barFactory;
	}

	public IProEdUIControls getUIControls() {
		return uiControls;
	}

	/**
	 * @return true: this window has a desktop and tool bars
	 */
	public boolean isSwingApp() {
		return true;
	}

	/* ---------------------------------------------------------------- projects */

	/**
	 * @return the project of the active frame (selected in the list), or null
	 */
	public Object getProjectSelected() {
		// Null while the constructor has not yet built the list.
		return projectList == null ? null : projectList.getSelectedValue();
	}

	/**
	 * Selects the project and activates its frame.
	 */
	public void setProjectSelected(ProEdProject project) {
		activate((JInternalFrame) getGraphJComponent(project));
	}

	/**
	 * Opens a project in the window.
	 */
	public void setProject(ProEdProject project) {
		// The project joins the list before its frame is activated, so frameActivated finds its
		// index.
		projectManager.add(project);
		GraphInternalFrame frame = new GraphInternalFrame(this, project);
		// The project frame is only hidden when closed: it lives as long as the project.
		frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		desktop.add(frame);
		activate(frame);
		// After activate has selected the new frame, so the zoom reaches its graph.
		setZoom(project.getZoom());
	}

	/**
	 * Repaints the row of the project, adding it if absent.
	 */
	public void updateProjectList(ProEdProject project) {
		projectManager.add(project);
		projectManager.update(project);
	}

	/**
	 * @return true if an open project is saved in that file
	 */
	public boolean existProject(File file) {
		return getProject(file) != null;
	}

	/**
	 * @return the open project saved in that file (or in that name with .xpdl), or null
	 */
	public ProEdProject getProject(File file) {
		if (file == null)
			return null;
		try {
			// Canonical paths let different spellings of one file match, and the .xpdl form
			// matches a name typed without the extension.
			String path = file.getCanonicalPath();
			for (Iterator it = projectManager.getList().iterator(); it.hasNext();) {
				ProEdProject project = (ProEdProject) it.next();
				File saved = project.getFileSaved();
				if (saved != null
						&& (saved.getCanonicalPath().equals(path) || saved.getCanonicalPath()
								.equals(path + ".xpdl")))
					return project;
			}
		} catch (IOException e) {
			Trace.error(MainFrame.class, "getProject()", e);
		}
		return null;
	}

	/**
	 * @return the open projects
	 */
	public ProjectManager getProjectManager() {
		return projectManager;
	}

	/**
	 * @return the number of the project being created
	 */
	public int getNumFile() {
		// One more than the count of new projects: after two new projects it gives 3.
		return numFile + 1;
	}

	/**
	 * One more new project: the next one gets the next number.
	 */
	public void addANewProject() {
		numFile++;
	}

	/**
	 * A new project was saved as a file. Its number is not given again, so nothing changes.
	 */
	public void removeANewProject() {
	}

	/**
	 * Closes a project: asks to save it when modified, then closes all its frames.
	 */
	public void closeProject(ProEdProject project) {
		if (project.isModified()) {
			String text = Utils.replaceAll(PropertiesManager.getProperty("Save.Info.Text"),
					"%FILENAME", project.getFileName());
			// the project stays open when the save does not happen
			if (MessageBox(text, ProEdDialogPane.Style.YES_NO, this).equals(ProEdDialogPane.Reply.YES)
					&& !new ProjectSaveAction(this).saveProject(project))
				return;
		}
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Every desktop frame is an IAbstractGraphJComponent; hidden project frames are
			// disposed too.
			if (((IAbstractGraphJComponent) frames[i]).getProject() == project)
				frames[i].dispose();
		}
		try {
			// The file lock is released only after the frames are closed.
			if (project.getLockForFileSaved() != null)
				project.getLockForFileSaved().release();
		} catch (IOException e) {
			Trace.error(MainFrame.class, "closeProject()", e);
		}
		// The row of the frame the desktop selected in place of the closed ones stays selected.
		projectManager.remove(project);
		// activate shows the frame even if it was hidden.
		if (desktop.getAllFrames().length > 0)
			activate(desktop.getAllFrames()[0]);
		else
			setTitle(PropertiesManager.getProperty("MainFrame.Title"));
		refreshStatusBar();
	}

	/* ---------------------------------------------------------------- frames */

	/**
	 * Shows and selects the frame.
	 */
	private void activate(JInternalFrame frame) {
		try {
			if (frame != null) {
				frame.setVisible(true);
				// setIcon and setSelected can throw PropertyVetoException, which is logged below.
				frame.setIcon(false);
				frame.setSelected(true);
				frame.toFront();
			}
		} catch (Exception e) {
			Trace.error(MainFrame.class, "activate()", e);
		}
	}

	/**
	 * Called when a graph frame becomes active: its project is selected, and the zoom, status
	 * bar, title and grid item follow it.
	 */
	void frameActivated(AbstractGraphInternalFrame frame) {
		ProEdProject project = frame.getProject();
		synchronizing = true;
		// indexOf gives -1 for a project not in the list, and -1 clears the selection.
		projectList.setSelectedIndex(projectManager.indexOf(project));
		synchronizing = false;
		if (barFactory.getComboZoom() != null)
			barFactory.getComboZoom().setSelectedItem(project.getZoom() + "%");
		refreshStatusBar();
		setTitleOfFrame(project.getFileName());
		((JMenuItem) barFactory.getMenuItem("Grid")).setSelected(project.isGridVisible());
	}

	/**
	 * Opens the graph of a subflow, or selects it when already open.
	 */
	public void openSubflowFrame(Subflow subflow) {
		// An open subflow frame is only brought to the front.
		if (getSubflowInternalFrame(subflow) != null) {
			activate(getSubflowInternalFrame(subflow));
		} else if (verifySubflowFileExistance(subflow, this)) {
			// A subflow whose file is already open as a project gets a message and no frame.
			if (existProject(subflow.getFile())) {
				MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"),
						ProEdDialogPane.Style.INFO, this);
			} else if (subflow.createWorkflow(this, null) || subflow.getLockForFileSaved() != null) {
				// The selected project is taken as the subflow's project.
				addFrame(new SubflowInternalFrame(this, subflow, (ProEdProject) getProjectSelected()));
			}
		}
	}

	/**
	 * Opens the graph of a block activity, or selects it when already open.
	 */
	public void openBlockActivityFrame(BlockActivity ba) {
		if (getBlockActivityInternalFrame(ba) != null)
			activate(getBlockActivityInternalFrame(ba));
		else
			addFrame(new BlockActivityInternalFrame(this, ba, (ProEdProject) getProjectSelected()));
	}

	private void addFrame(JInternalFrame frame) {
		// Cascade 20 pixels per frame, starting again every 10 frames; with 12 frames already
		// open, the new one goes to 40, 40. The count is taken before the add.
		int n = desktop.getAllFrames().length % 10;
		desktop.add(frame);
		frame.setLocation(20 * n, 20 * n);
		activate(frame);
	}

	/**
	 * @return the graph of the active frame, or null
	 */
	public AbstractGraph getGraph() {
		IAbstractGraphJComponent frame = getSelectedJComponent();
		return frame == null ? null : frame.getGraph();
	}

	/**
	 * @return the project frame of the project
	 */
	public IAbstractGraphJComponent getGraphJComponent(ProEdProject project) {
		return desktop.getGraphJComponent(project);
	}

	public IAbstractGraphJComponent getSelectedJComponent() {
		return desktop.getSelectedJComponent();
	}

	public SubflowInternalFrame getSubflowInternalFrame(Subflow sf) {
		return desktop.getSubflowInternalFrame(sf);
	}

	public BlockActivityInternalFrame getBlockActivityInternalFrame(BlockActivity ba) {
		return desktop.getBlockActivityInternalFrame(ba);
	}

	/**
	 * @return the frame showing the subflow or block activity, or null
	 */
	private AbstractGraphInternalFrame getActivityFrame(ProcessActivity activity) {
		if (activity instanceof Subflow)
			return getSubflowInternalFrame((Subflow) activity);
		if (activity instanceof BlockActivity)
			return getBlockActivityInternalFrame((BlockActivity) activity);
		return null;
	}

	/**
	 * @return the open graph whose collection holds the activity, or null
	 */
	public AbstractGraph getGraphContaining(ProcessActivity activity) {
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			AbstractGraph graph = ((IAbstractGraphJComponent) frames[i]).getGraph();
			// The first frame whose collection holds the activity wins.
			if (graph.containsActivity(activity))
				return graph;
		}
		return null;
	}

	/**
	 * Closes the frame showing the subflow or block activity, if any.
	 */
	public void disposeJComponentForActivity(ProcessActivity activity) {
		AbstractGraphInternalFrame frame = getActivityFrame(activity);
		if (frame != null)
			frame.dispose();
	}

	/**
	 * @return the workflow edited in the active frame
	 */
	public WorkflowProcess getWorkflowConcerned() {
		if (getGraph() != null)
			return getGraph().getWorkflowConcerned();
		if (getProjectSelected() != null)
			return ((ProEdProject) getProjectSelected()).getMainWorkflow();
		return null;
	}

	/**
	 * @return the workflow or activity set edited in the active frame
	 */
	public CollectionElement getCollectionElementConcerned() {
		return getGraph() == null ? null : getGraph().getCollectionConcerned();
	}

	/**
	 * Shows the project in the view, in all its frames.
	 */
	void setView(int view) {
		// A project must be selected; there is no null check.
		ProEdProject project = (ProEdProject) getProjectSelected();
		project.setView(view);
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			IAbstractGraphJComponent frame = (IAbstractGraphJComponent) frames[i];
			// Frames of other projects are left as they are.
			if (frame.getProject() == project && view == ProEdProject.PARTICIPANT_VIEW)
				frame.showAsParticipantView();
			else if (frame.getProject() == project)
				frame.showAsActivityView();
		}
	}

	/**
	 * Shows or hides the grid of the project, in all its frames.
	 */
	void setGridVisible(boolean visible) {
		ProEdProject project = (ProEdProject) getProjectSelected();
		project.setGridVisible(visible);
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (((IAbstractGraphJComponent) frames[i]).getProject() == project)
				((IAbstractGraphJComponent) frames[i]).getGraph().setGridVisible(visible);
		}
	}

	/**
	 * Zooms the active graph, "150" or "150%", and keeps the value in the project.
	 */
	public void setZoom(String zoom) {
		try {
			// "150%" and "150" both give "150".
			String value = Utils.tokenize(zoom, "%")[0];
			if (getProjectSelected() != null)
				((ProEdProject) getProjectSelected()).setZoom(value);
			if (getGraph() != null)
				getGraph().setScale(getGraph().getInitialScale() * Double.parseDouble(value) / 100.0);
			if (barFactory.getComboZoom() != null)
				barFactory.getComboZoom().setSelectedItem(value + "%");
		} catch (Exception e) {
			Trace.error(MainFrame.class, "setZoom()", e);
		}
	}

	/* ---------------------------------------------------------------- model helpers */

	/**
	 * @return true (after showing an error) if the datafield is used in a condition
	 */
	public boolean isInCondition(String name, JDialog parent) {
		return getWorkflowConcerned().isInCondition(name, this, null, parent);
	}

	/**
	 * @return true (after showing an error) if a property of the activity is used in a condition
	 */
	public boolean isInCondition(ProcessActivity activity, JDialog parent) {
		WorkflowProcess workflow = getWorkflowConcerned();
		for (Iterator it = activity.getProperties().iterator(); it.hasNext();) {
			Property property = (Property) it.next();
			// Stops at the first property found in a condition, so only one error is shown.
			if (workflow.isInCondition(property.getDatafield().getName(), this, activity, parent))
				return true;
		}
		return false;
	}

	public void updateAttributeInConditions(String oldName, String newName) {
		getWorkflowConcerned().updateAttributeInConditions(oldName, newName);
	}

	/**
	 * @return true if the file of the subflow exists; otherwise shows an error
	 */
	public boolean verifySubflowFileExistance(Subflow subflow, Component parent) {
		// A subflow without a file counts as missing.
		if (subflow.getFile() != null && subflow.getFile().exists())
			return true;
		MessageBox(PropertiesManager.getProperty("MissingFieldERROR")
				+ PropertiesManager.getProperty("SubflowERROR"), ProEdDialogPane.Style.ERROR,
				parent == null ? this : parent);
		return false;
	}

	/* ---------------------------------------------------------------- titles, dialogs */

	public void setTitleOfFrame(String text) {
		setTitle(PropertiesManager.getProperty("MainFrame.Title") + " - " + text);
	}

	/**
	 * Refreshes the window title, the frame titles and the project list.
	 */
	public void refreshTitleBars() {
		// refreshTitleForProject also sets the window title for the selected project
		for (Iterator it = projectManager.getList().iterator(); it.hasNext();) {
			refreshTitleForProject((ProEdProject) it.next());
		}
		listProjectsPanel.refreshTitle();
	}

	/**
	 * Refreshes the titles of the frames of the project and its row in the list.
	 */
	public void refreshTitleForProject(ProEdProject project) {
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			IAbstractGraphJComponent frame = (IAbstractGraphJComponent) frames[i];
			if (frame.getProject() == project)
				frame.refreshTitle(frame instanceof GraphInternalFrame ? project
						.toDecoratedString() : null);
		}
		// The window title follows only the selected project.
		if (project == getProjectSelected())
			setTitleOfFrame(project.getFileName());
		projectManager.update(project);
	}

	/**
	 * Renames the frame of the subflow or block activity, if open.
	 */
	public void refreshTitleForActivity(ProcessActivity activity, String newName) {
		AbstractGraphInternalFrame frame = getActivityFrame(activity);
		if (frame != null)
			frame.refreshTitle(newName);
	}

	/**
	 * Shows the number of the elements selected in the active graph.
	 */
	public void refreshStatusBar() {
		// Shows 0 when no graph frame is active.
		statusBar.setElementSelected(String.valueOf(getGraph() == null ? 0 : getGraph()
				.getSelectionCount()));
	}

	public ProEdDialogPane.Reply MessageBox(String text, ProEdDialogPane.Style style,
			Component parent) {
		return ProEdDialogPane.showDialog(parent, text, style);
	}

	/**
	 * @return the XPDL file chosen by the user, or null
	 */
	public File selectFile() {
		JFileChooser chooser = new JFileChooser();
		// Selects the XPDL filter; the chooser's all-files choice stays available.
		chooser.setFileFilter(new FileNameExtensionFilter("XPDL", "xpdl"));
		// Cancel or closing the dialog gives null.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}
}
