/*
 * Holds one process project: its descriptive data, its collection of workflow processes, a
 * per-project id registrar, editor settings (view, grid, zoom) and save state (file, lock,
 * modified flag). Many methods reach the main workflow through myProcesses.getMainWorkflow(),
 * whose current and old version, id and name feed file names and the remote XForm version update.
 * The modified flag starts true; setFileSaved and newState(SAVED) clear it, newState(CHANGED) sets
 * it, and getFileName shows it as a status suffix. Depending on the constructor, the project gets
 * either a generated or registered package id, or no id at all.
 */
package org.ow2.proed.graphModel;

import bsoa.xform.XformManager;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.UtilXFormManager;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Represents a process project
 * 
 */
public class ProEdProject {

    /**
     * Property keys looked up through PropertiesManager by getFileName to produce the status text
     * shown after the file name.
     */
    private static final String MODIFIED_KEY = "Modified";
    private static final String SAVED_KEY = "Saved";

    private String name;
    private String id = null;

    /**
     * Appended to the project name to form the seed passed to the registrar for a Package id, both
     * in the six-argument constructor and in setName.
     */
    private final static String IDPOSTFIX = "";
    /**
     * Set only by setUpdateXform and cleared only by resetUpdateXform; within this class it is
     * read only by isUpdateXform.
     */
    private boolean updateXform = false;

    private String description;
    private String publication_status;

    /**
     * Candidate publication status values; setPublicationStatus does not check against this array,
     * so any string can be stored.
     */
    public static final String[] PUBLICATION_STATUS = {"","UNDER_REVISION","RELEASED","UNDER_TEST"};

    private String author;
    private boolean inRepository;
    private WorkflowProcesses myProcesses;

    private File fileSaved = null;
    /**
     * Stays true until setFileSaved or newState(SAVED) clears it, so a new project shows the
     * Modified text in getFileName.
     */
    private boolean modified = true; // initial state is changed
    /**
     * Only stored and returned here; this class never acquires or releases the lock.
     */
    private FileLock lockForFileSaved = null;

    /**
     * Used only to build the title of a project that has no saved file; set through setFileName.
     */
    private int numFile;

    //Available Views
    final public static int PARTICIPANT_VIEW = 1;
    final public static int ACTIVITY_VIEW = 2;

    //The view selected
    private int view;

    /**
     * Each constructor creates its own registrar; the six-argument one hands it to the first
     * WorkflowProcess, so the project and that process share one registry.
     */
    private IdRegistrar idRegistrar = null;

    private boolean gridVisible = false;

    private String zoom = "100";

    /**
     * Values other than the two view constants are ignored and the previous view kept; e.g.
     * setView(3) right after construction leaves ACTIVITY_VIEW.
     */
    public void setView(int view) {
        if(view==PARTICIPANT_VIEW || view==ACTIVITY_VIEW){
            this.view = view;
        }
    }

    public int getView() {
        return this.view;
    }

    public File getFileSaved() {
        return fileSaved;
    }

    /**
     * Recording the saved file also marks the project unmodified, so getFileName switches to the
     * Saved text.
     */
    public void setFileSaved(File fileSaved) {
        this.fileSaved = fileSaved;
        setModified(false);
    }

    public boolean getInRepository() {
        return inRepository;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPublicationStatus(){
        return publication_status;
    }

    public String getAuthor(){
        return author;
    }

    /**
     * Acts only on an actual change: the old Package id is removed from the registrar and a new
     * one created from the new name, so the id follows the name; setting the same name again keeps
     * the id. The current name must be non-null.
     */
    public void setName(String name) {
        if (!this.name.equals(name)) {
            this.name = name;
            idRegistrar.removeId(id, IdRegistrar.Type.Package);
            this.id = idRegistrar.createId(this.name+IDPOSTFIX,IdRegistrar.Type.Package);
        }
    }

    public void setInRepository(boolean inRepository) {
        this.inRepository = inRepository;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPublicationStatus(String publication_status){
        this.publication_status=publication_status;
    }

    public void setAuthor(String author){
        this.author=author;
    }

    /**
     * Builds a project with one WorkflowProcess named after the project. With a null id a fresh
     * Package id is created from the name; otherwise the given id is registered. A runtime
     * exception is logged through Trace and the object keeps whatever fields were set before it.
     */
    public ProEdProject(String name, String id, String description, String publication_status, String author, boolean inRepository) {
        try {
            this.author = author;
            this.publication_status = publication_status;
            this.name = name;
            this.description = description;
            this.inRepository = inRepository;
            idRegistrar = new IdRegistrar();
            if(id == null) {
                this.id = idRegistrar.createId(this.name+IDPOSTFIX, IdRegistrar.Type.Package);
            } else {
                this.id = id;
                idRegistrar.registerId(id, IdRegistrar.Type.Package);
            }
            // The process receives the same registrar as the project.
            WorkflowProcess wP = new WorkflowProcess(this.name,idRegistrar);
            this.myProcesses = new WorkflowProcesses();
            this.myProcesses.add(wP);
            this.view = ProEdProject.ACTIVITY_VIEW;
        } catch (RuntimeException ex) {
            Trace.error(ex.getClass (), "ProEdProject(name, description, publication_staus, author, inRepository)", ex);
        }
    }

    /**
     * Delegates with a null id and a null author, so the package id is generated from the name.
     */
    public ProEdProject(String name, String description, String publication_status, boolean inRepository) {
        this(name, null, description, publication_status, null, inRepository);
    }


    /**
     * Unlike the six-argument constructor, this leaves id, author and publication status unset and
     * starts with an empty process collection.
     */
    public ProEdProject(String name, String description, boolean inRepository) {
        try {
            this.name = name;
            this.description = description;
            this.inRepository = inRepository;

            this.idRegistrar = new IdRegistrar();

            this.myProcesses = new WorkflowProcesses();
            this.view = ProEdProject.ACTIVITY_VIEW;
        } catch (RuntimeException ex) {
            Trace.error(ex.getClass (), "ProEdProject(name, description, inRepository)", ex);
        }
    }

    /**
     * Delegates with an empty description.
     */
    public ProEdProject(String name, boolean inRepository) {
        this(name, "", inRepository);
    }

    /**
     * Appends the main workflow version in parentheses, e.g. name "Order" with version "1.0" gives
     * "Order (1.0)".
     */
    public String toDecoratedString(){
        return name + " (" + getMainWorkflowVersion().toString() + ")";
    }

    public String toString() {
        return name;
    }

    /**
     * Equality uses name, description, publication status and author only; processes, id and file
     * state do not take part. The name is compared with equals and must be non-null; the other
     * three may be null.
     */
    public boolean equals(Object obj){
        if (obj == this) return true;
        if (!(obj instanceof ProEdProject)) return false;

        ProEdProject prj = (ProEdProject)obj;

        return name.equals(prj.getName())
                && Objects.equals(description, prj.getDescription())
                && Objects.equals(publication_status, prj.getPublicationStatus())
                && Objects.equals(author, prj.getAuthor());
    }

    /**
     * Constant, so that it agrees with equals while the fields are edited.
     */
    public int hashCode(){
        return ProEdProject.class.getName().hashCode();
    }

    public WorkflowProcesses getMyProcesses() {
        return myProcesses;
    }

    public void setMyProcesses(WorkflowProcesses myProcesses) {
        this.myProcesses = myProcesses;
    }

    /**
     * Searches each process's top-level activities and the activities of each of its activity sets
     * for an exact name match, and keeps looping after a hit. Any exception is logged and the
     * value of out reached so far is returned.
     */
    public boolean existActivity(String activityName){
        boolean out=false;

        try{
            WorkflowProcess tmp;
            for(int k=0;k<this.getMyProcesses().size();k++){
                tmp=(WorkflowProcess)this.getMyProcesses().toArray()[k];

                for(int i=0;i<tmp.getProcessActivities().size();i++){
                    if(activityName.equals(((ProcessActivity)tmp.getProcessActivities().toArray()[i]).getName())) out=true;
                }
                ActivitySet tmpA;
                for(int i=0;i<tmp.getActivitySets().size();i++){
                    tmpA=(ActivitySet)tmp.getActivitySets().toArray()[i];
                    for(int j=0;j<tmpA.getProcessActivities().size();j++){
                        if(activityName.equals(((ProcessActivity)tmpA.getProcessActivities().toArray()[j]).getName())) out=true;
                    }
                }
            }
        }catch(Exception e){
            Trace.error(this.getClass(), "existActivity()", e);
        }

        return out;
    }

    public FileLock getLockForFileSaved() {
        return lockForFileSaved;
    }

    public void setLockForFileSaved(FileLock lockForFileSaved) {
        this.lockForFileSaved = lockForFileSaved;
    }

    /**
     * Returns the project name, not the id field, followed by every id each process reports, in
     * iteration order. On a runtime exception the list built so far is returned after logging.
     */
    public List getIds() {
        List ids = new ArrayList();
        try {
            ids.add(this.name);
            Iterator it = this.myProcesses.iterator();
            while(it.hasNext()){
                ids.addAll(((WorkflowProcess)it.next()).getIds());
            }
        } catch(RuntimeException ex) {
            Trace.error(ex.getClass (), "List getIds()", ex);
        }
        return ids;
    }

    /**
     * Unsaved projects use the NewProjectTitle property followed by their number, so numFile 3
     * gives that title plus "3"; a status suffix such as " <" + Modified text + " >" is then
     * appended in both cases.
     */
    public String getFileName() {
        // A saved file's own name takes priority over the numbered new-project title.
        String name = (fileSaved != null) ?
                fileSaved.getName() : PropertiesManager.getProperty("NewProjectTitle") + numFile;
        name += " <" + ((isModified()) ?
                PropertiesManager.getProperty(MODIFIED_KEY) : PropertiesManager.getProperty(SAVED_KEY)) + " >";
        return name;
    }

    public void setFileName(final int numFile) {
        this.numFile = numFile;
    }

    /**
     * Propagates on each process first and then on each of its activity sets; the
     * deletePropertiesPropagated variants below walk the same two levels in the same order.
     */
    public void propagateProperties() {
        for(WorkflowProcess wp : (Iterable<WorkflowProcess>) this.myProcesses) {
            wp.propagateProperties();
            for(ActivitySet as : (Set<ActivitySet>) wp.getActivitySets()) {
                as.propagateProperties();
            }
        }
    }

    public void deletePropertiesPropagated() {
        for(WorkflowProcess wp : (Iterable<WorkflowProcess>) this.myProcesses) {
            wp.deletePropertiesPropagated();
            for(ActivitySet as : (Set<ActivitySet>) wp.getActivitySets()) {
                as.deletePropertiesPropagated();
            }
        }
    }

    /**
     * Same walk as above, but limited to the given activity.
     */
    public void deletePropertiesPropagated(ProcessActivity activity) {
        for(WorkflowProcess wp : (Iterable<WorkflowProcess>) this.myProcesses) {
            wp.deletePropertiesPropagated(activity);
            for(ActivitySet as : (Set<ActivitySet>) wp.getActivitySets()) {
                as.deletePropertiesPropagated(activity);
            }
        }
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(final boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(final String zoom) {
        this.zoom = zoom;
    }

    /**
     * Only processes are visited here; activity sets are not.
     */
    public void deleteParticipantsPosition() {
        for(WorkflowProcess wp : (Iterable<WorkflowProcess>) this.myProcesses) {
            wp.deleteParticipantsPosition();
        }
    }

    /**
     * Name, underscore, main workflow version and .xpdl extension, e.g. "Order_1.0.xpdl".
     */
    public String getDefaultFileName(){
        return this.name+"_"+this.getMyProcesses().getMainWorkflow().getVersion().toString()+".xpdl";
    }

    /**
     * Unlike getDefaultFileName, this and getNextMinorFileName append no extension.
     */
    public String getNextMajorFileName(){
        return this.name+"_"+this.getMyProcesses().getMainWorkflow().getVersion().nextMajorVersion();
    }

    public String getNextMinorFileName(){
        return this.name+"_"+this.getMyProcesses().getMainWorkflow().getVersion().nextMinorVersion();
    }

    /**
     * Each main-workflow accessor below looks up myProcesses on every call, so it follows any
     * replacement made through setMyProcesses.
     */
    public WorkflowProcess getMainWorkflow(){
        return this.getMyProcesses().getMainWorkflow();
    }

    public String getMainWorkflowVersion(){
        return this.getMyProcesses().getMainWorkflow().getVersion().toString();
    }

    public String getMainWorkflowOldVersion(){
        return this.getMyProcesses().getMainWorkflow().getOldVersion().toString();
    }

    public String getMainWorkflowId(){
        return this.getMyProcesses().getMainWorkflow().getId();
    }

    public String getMainWorkflowName(){
        return this.getMyProcesses().getMainWorkflow().getName();
    }

    public String getMainWorkflowOldId(){
        return this.getMyProcesses().getMainWorkflow().getOldId();
    }

    public String getMainWorkflowOldName(){
        return this.getMyProcesses().getMainWorkflow().getOldName();
    }

    public void resetMainWorkflowOldIdName(){
        this.getMyProcesses().getMainWorkflow().resetOldIdName();
    }

    public void resetMainWorkflowOldVersion(){
        this.getMyProcesses().getMainWorkflow().resetOldVersion();
    }

    public String getNextMajorMainWorkflowVersion(){
        return this.getMyProcesses().getMainWorkflow().getVersion().nextMajorVersion();
    }

    public String getNextMinorMainWorkflowVersion(){
        return this.getMyProcesses().getMainWorkflow().getVersion().nextMinorVersion();
    }

    /**
     * These change the version in place, which alters getDefaultFileName and, once the version
     * differs from the old one, lets performUpdateXformProjectVersion proceed.
     */
    public void incrementMainWorkflowMajorVersion(){
        this.getMyProcesses().getMainWorkflow().getVersion().incrementMajorVersion();
    }

    public void incrementMainWorkflowMinorVersion(){
        this.getMyProcesses().getMainWorkflow().getVersion().incrementMinorVersion();
    }

    public IdRegistrar getIdRegistrar() {
        return idRegistrar;
    }

    public String getId() {
        return this.id;
    }
    // flag used to update eWolfXform objects versions
    // according to xpdl package version
    public boolean isUpdateXform() {
        return updateXform;
    }

    public void setUpdateXform() {
        this.updateXform = true;
    }

    public void resetUpdateXform() {
        this.updateXform = false;
    }

    /**
     * Returns at once unless PropertiesManager reports remote mode.
     */
    public void performUpdateXform() {
        if (PropertiesManager.isRemote() == false)
            return;
        Misc.unreachableStatement();
    }

    /**
     * Runs only in remote mode and only when the main workflow version differs from its old
     * version. A true result from the XForm manager resets the old version, so a repeated call
     * returns early; a null manager or a false result leaves it, so the next call tries again.
     * Exceptions are logged.
     */
    public void performUpdateXformProjectVersion() {
        if (PropertiesManager.isRemote() == false)
            return;
        if (getMainWorkflowVersion().equals(getMainWorkflowOldVersion()))
            return;

        // Xform Package Version Update
        try {
            boolean b = false;
            XformManager fileExchange = UtilXFormManager.initXFormManagerBean();
            if (fileExchange != null) {
                System.out.println("Name = " + getMainWorkflowName());
                System.out.println("Old Name = " + getMainWorkflowOldName());
                System.out.println("Version = " + getMainWorkflowVersion());
                System.out.println("Old Version = " + getMainWorkflowOldVersion());
                // Passes the old workflow name together with the new and old versions.
                b = fileExchange.saveAsXformDocument(getMainWorkflowOldName(),
                    getMainWorkflowVersion(), getMainWorkflowOldVersion());
            }
            if (b == true) {
                resetMainWorkflowOldVersion();
                System.out.println("XForm Project Version Update Ok for "+getName());
            } else {
                System.err.println("XFormManager -> XFORM PROJECT VERSION UPDATE NOT Ok");
            }
        } catch (Exception ex) {
            Trace.error(this, "performUpdateXformProjectVersion(MainFrame owner)", ex);
        }
    }

    ///////////////////////////////////////
    ///////////// traitement de l'état

    /***********************************************************************************************************
     *                                         
     *                                               modified
     *                                            
     * [1] on sauvegarde l'état initial (lorsqu'on créé un nouveau projet)      : modified
     * [2] on modifie le diagramme                                              : modified
     * [3] on sauvegarde le diagramme                                           :      ! modified 
     * 
     * 
     ***********************************************************************************************************/

    public boolean isModified() {
        return modified;
    }

    /**
     * Plain setter outside newState; setFileSaved also goes through it.
     */
    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    /**
     * Events for newState: CHANGED sets the modified flag, SAVED clears it, UNCHANGED leaves it as
     * it was.
     */
    public enum State {
        CHANGED ,
        UNCHANGED ,
        SAVED
    }

    /**
     * A null state is first handed to Misc.badStateIfNull. UNCHANGED keeps the current flag, so a
     * project that is already modified stays modified.
     */
    public void newState(final State state) {
        Misc.badStateIfNull(state, "Ouch! The new state is null!");
        switch (state) {
            case CHANGED:
                setModified(true);
                break;
            case UNCHANGED:
                break;
            case SAVED:
                setModified(false);
                break;
            default:
                Misc.unreachableStatement();
        }
    }
}
