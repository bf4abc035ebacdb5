/*
 * Holds one workflow process model: its own activities and transitions through the superclass,
 * plus nested activity sets, datafields, participants, hooks, a version and an identity. The id
 * comes from an IdRegistrar that is given or created at construction. Renaming releases the old id
 * and creates a new one, while oldId, oldName and oldVersion keep a baseline until they are reset.
 * Datafield and performer deletions walk the top-level activities and then each activity set's
 * activities. Activities needing remote XForm sync are queued by the addPendingXform methods and
 * flushed by performPendingXformActivities, while condition helpers find or rename "name.equals("
 * references outside quoted literals.
 */
package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.UtilXFormManager;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

public class WorkflowProcess extends CollectionElement {
   public static final String ACCESS_LEVEL = "PUBLIC";

   private Set hooks;

   private Set activitySets;

   private String name;

   private String id = null;

   /**
    * The id as it stood at construction or at the last resetOldIdName; setName fills it only while
    * it is null or empty, so it keeps the pre-rename id.
    */
   private String oldId = null;

   /**
    * Same baseline rule as oldId, applied to the name.
    */
   private String oldName = null;

   private List datafields;

   private Set participants;

   private InitiatorRole initiatorRole;

   private Version version;

   private Version oldVersion;

   /**
    * Set by the constructor to the caller's registrar, or to a new one when none is given; every
    * id this process creates or releases goes through it.
    */
   private IdRegistrar idRegistrar = null;

   private Element processHeader = null;

   /**
    * Activities waiting for a remote XForm update; the add methods keep an activity out of this
    * queue while it is queued for deletion.
    */
   private List pendingXformUpdateActivities;

   /**
    * Activities waiting for a remote XForm delete; queuing a delete drops any pending update for
    * the same activity.
    */
   private List pendingXformDeleteActivities;

   public WorkflowProcess() {
      // With a null name no id is generated, so id and oldId stay null until setName runs.
      this(null, null, null, null, null, null);
   }

   public WorkflowProcess(String name) {
      this(name, null, null, null, null, null);
   }

   public WorkflowProcess(final String name, IdRegistrar idRegistrar) {
      this(name, null, null, null, null, idRegistrar);
   }

   public WorkflowProcess(final String name, String id,
      IdRegistrar idRegistrar) {
      this(name, id, null, null, null, idRegistrar);
   }

   public WorkflowProcess(final String name, final Collection activities) {
      this(name, null, activities, null, null, null);
   }

   public WorkflowProcess(final String name, final Collection activities,
      final Collection transitions) {
      this(name, null, activities, null, transitions, null);
   }

   /**
    * Every other constructor delegates here with nulls for what it lacks.
    */
   public WorkflowProcess(final String name, String id,
      final Collection activities, final Collection activitySet,
      final Collection transitions, IdRegistrar idRegistrar) {
      super(activities, transitions);
      // A RuntimeException in this block is only logged, so the object can come back partly
      // initialised.
      try {
         this.name = name;
         oldName = name;
         pendingXformUpdateActivities = new Vector();
         pendingXformDeleteActivities = new Vector();
         processHeader = new Element("ProcessHeader");
         this.activitySets = new HashSet();
         this.datafields = new ArrayList();
         this.participants = new HashSet();
         this.hooks = new HashSet();
         // The activity set elements are copied into a new HashSet; the passed collection itself
         // is not kept.
         if (activitySet != null)
            this.activitySets.addAll(activitySet);
         this.version = new Version();
         this.oldVersion = new Version();
         // A null registrar gets a new IdRegistrar for this process alone.
         if (idRegistrar == null) {
            this.idRegistrar = new IdRegistrar();
         } else {
            this.idRegistrar = idRegistrar;
         }
         // Without an explicit id, one is generated from a non-empty name; a null or empty name
         // leaves id and oldId null. An explicit id is registered as given instead of being
         // generated.
         if (id == null) {
            if (name != null && name.length() > 0) {
               this.id = this.idRegistrar.createId(name, IdRegistrar.Type.Process);
               oldId = this.id;
            }
         } else {
            this.id = id;
            this.oldId = id;
            this.idRegistrar.registerId(id, IdRegistrar.Type.Process);
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "WorkflowProcess(name, activities, activitySet, transitions)", re);
      }
   }

   public void addActivitySet(ActivitySet a) {
      activitySets.add(a);
   }

   public void deleteActivitySet(ActivitySet b) {
      activitySets.remove(b);
   }

   public Set getActivitySets() {
      return activitySets;
   }

   /**
    * Linear search returning the first set whose id equals the argument, or null. A set with a
    * null id throws inside the loop; that is logged and null is returned.
    */
   public ActivitySet getActivitySet(String activitySetId) {
      ActivitySet result = null;
      try {
         for (Iterator it = activitySets.iterator(); it.hasNext();) {
            ActivitySet set = (ActivitySet)it.next();
            if (set.getActivitySetId().equals(activitySetId)) {
               result = set;
               break;
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getActivitySet(String)", re);
      }
      return result;
   }

   /**
    * Replaces the reference itself; later calls work on the caller's set.
    */
   public void setActivitySets(Set activitySets) {
      this.activitySets = activitySets;
   }

   public List getDatafields() {
      return datafields;
   }

   public void setDatafields(List datafields) {
      this.datafields = datafields;
   }

   /**
    * Builds a new list of the datafields whose isPropertyActivity() is false; the stored list is
    * left unchanged.
    */
   public List getDatafieldsOfProject() {
      List datafields = new ArrayList();
      Object[] objects = getDatafields().toArray();
      for (int i = 0; i < objects.length; i++) {
         if (!((Datafield)objects[i]).isPropertyActivity()) {
            datafields.add(objects[i]);
         }
      }
      return datafields;
   }

   /**
    * A null datafield is ignored; duplicates are not checked, so the same datafield can be added
    * twice.
    */
   public void addDatafield(Datafield d) {
      if (d != null) {
         datafields.add(d);
      }
   }

   public String getName() {
      return name;
   }

   /**
    * Needs a non-null current name, since equals is called on it. On a change, the old id is
    * released and a new one is created from the new name. Example: renaming "A" (id idA) to "B"
    * sets id to createId("B") while oldId stays idA until resetOldIdName.
    */
   public void setName(String name) {
      if (!this.name.equals(name)) {
         this.name = name;
         idRegistrar.removeId(this.id, IdRegistrar.Type.Process);
         this.id = idRegistrar.createId(name, IdRegistrar.Type.Process);
         if (oldId == null || oldId.length() == 0) {
            this.oldId = this.id;
         }
         if (oldName == null || oldName.length() == 0) {
            this.oldName = this.name;
         }
      }
   }

   /**
    * Adds each activity set's subflows to the set returned by the superclass; entries that are not
    * ActivitySet are skipped.
    */
   public Set getAllSubflow() {
      Set s = super.getAllSubflow();
      try {
         for (final Iterator it = activitySets.iterator(); it.hasNext();) {
            final Object tmp = it.next();
            if (tmp instanceof ActivitySet)
               s.addAll(((ActivitySet)tmp).getAllSubflow());
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getAllSubflow()", re);
      }
      return s;
   }

   /**
    * Returns the first datafield whose name equals the argument, or null when the list is empty or
    * nothing matches. A datafield with a null name throws; that is logged and null is returned.
    */
   public Datafield getDatafieldByName(String name) {
      try {
         if (datafields.size() == 0) {
            return null;
         }
         for (Iterator it = datafields.iterator(); it.hasNext();) {
            Datafield var = (Datafield)it.next();
            if (var.getName().equals(name)) {
               return var;
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getDatafieldByName(name)", re);
      }
      return null;
   }

   /**
    * Same search as getDatafieldByName, matched on id.
    */
   public Datafield getDatafieldById(String id) {
      try {
         if (datafields.size() == 0) {
            return null;
         }
         for (Iterator it = datafields.iterator(); it.hasNext();) {
            Datafield var = (Datafield)it.next();
            if (var.getId().equals(id)) {
               return var;
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getDatafieldById(Id)", re);
      }
      return null;
   }

   /**
    * First strips the datafield from the properties and performer assignments of every activity,
    * both top-level and inside each activity set, then removes it from the list.
    */
   public void deleteDatafield(Datafield datafield) {
      try {
         // Only the top-level activity collection is checked for null; the activity set
         // collections are used directly.
         if (this.getProcessActivities() != null)
            for (Iterator it = this.getProcessActivities().iterator(); it
               .hasNext();) {
               ProcessActivity pactivity = (ProcessActivity)it.next();
               pactivity.removeProperties(datafield);
               if (pactivity instanceof AtomicActivity) {
                  AtomicActivity act = (AtomicActivity)pactivity;
                  if (act.getPerformerAssignment() != null) {
                     act.removePerformerAssignment(datafield);
                  }
               }
            }
         for (Iterator it = this.activitySets.iterator(); it.hasNext();) {
            ActivitySet abs = (ActivitySet)it.next();
            for (Iterator it2 = abs.getProcessActivities().iterator(); it2
               .hasNext();) {
               ProcessActivity pactivity = (ProcessActivity)it2.next();
               pactivity.removeProperties(datafield);
               if (pactivity instanceof AtomicActivity) {
                  AtomicActivity act = (AtomicActivity)pactivity;
                  if (act.getPerformerAssignment() != null) {
                     act.removePerformerAssignment(datafield);
                  }
               }
            }
         }

         // Removal goes through a name lookup, so the entry removed is the one with the same name,
         // which need not be the passed instance. If no name matches, the lookup gives null and
         // nothing is removed.
         removeDatafield(getDatafieldByName(datafield.getName()));
      } catch (RuntimeException e) {
         e.printStackTrace();
         Trace.error(this.getClass(), "deleteDatafield(datafield)", e);
      }
   }

   /**
    * The id is released only for a datafield that is actually in the list, and before it is
    * removed.
    */
   public void removeDatafield(Datafield datafield) {
      if (datafields.contains(datafield)) {
         datafield.releaseId();
         datafields.remove(datafield);
      }
   }

   /**
    * Same rule as removeDatafield: only a contained participant has its id released and is
    * removed.
    */
   public void removeParticipant(Participant participant) {
      if (participants.contains(participant)) {
         participant.releaseId();
         participants.remove(participant);
      }
   }

   /**
    * Clears the performer of every atomic activity, top-level and in each activity set, whose
    * performer is this exact instance (compared with ==). The participant itself stays in the
    * participants set.
    */
   public void deletePerformer(Participant participant) {
      try {
         for (int i = 0; i < this.getProcessActivities().size(); i++) {
            ProcessActivity a = (ProcessActivity)this.getProcessActivities()
               .toArray()[i];
            if (a instanceof AtomicActivity
               && ((AtomicActivity)a).getPerformer() == participant) {
               ((AtomicActivity)a).setPerformer(null);
            }
         }
         for (int i = 0; i < activitySets.size(); i++) {
            ActivitySet abs = (ActivitySet)activitySets.toArray()[i];
            for (int j = 0; j < abs.getProcessActivities().size(); j++) {
               ProcessActivity a = (ProcessActivity)abs.getProcessActivities()
                  .toArray()[j];
               if (a instanceof AtomicActivity
                  && ((AtomicActivity)a).getPerformer() == participant) {
                  ((AtomicActivity)a).setPerformer(null);
               }
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "deletePerformer(participant)", re);
      }
   }

   public Set getParticipants() {
      return participants;
   }

   /**
    * Returns a sorted copy in natural order, so the activities must be Comparable or
    * Collections.sort throws ClassCastException.
    */
   public List getOrdoredProcessActivities() {
      List arrp = new ArrayList();
      arrp.addAll(processActivities);
      Collections.sort(arrp);
      return arrp;
   }

   public void setParticipants(Set participants) {
      this.participants = participants;
   }

   /**
    * Scans a snapshot array and returns the first participant with an equal id, or null.
    */
   public Participant getParticipantById(String id) {
      try {
         for (Object obj : participants.toArray()) {
            Participant p = (Participant)obj;
            if (p.getId().equals(id)) {
               return p;
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "Participant getParticipantById(Id)", re);
      }
      return null;
   }

   /**
    * Same as getParticipantById, matched on name.
    */
   public Participant getParticipantByName(String name) {
      try {
         for (Object obj : participants.toArray()) {
            Participant p = (Participant)obj;
            if (p.getName().equals(name)) {
               return p;
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "Participant getParticipantByName(name)", re);
      }
      return null;
   }

   public Set getHooks() {
      return hooks;
   }

   public void setHooks(Set hooks) {
      this.hooks = hooks;
   }

   /**
    * Order of the result: process id (possibly null), activity set ids, superclass ids, datafield
    * ids, then participant ids. Duplicates are kept because the result is a list.
    */
   public List getIds() {
      final List ids = new ArrayList();
      try {
         ids.add(id);
         for (final Iterator it = activitySets.iterator(); it.hasNext();) {
            ids.addAll(((ActivitySet)it.next()).getIds());
         }
         ids.addAll(super.getIds());
         for (final Iterator it = datafields.iterator(); it.hasNext();) {
            ids.add(((Datafield)it.next()).getId());
         }
         for (final Iterator it = participants.iterator(); it.hasNext();) {
            ids.add(((Participant)it.next()).getId());
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "List getIds()", re);
      }
      return ids;
   }

   /**
    * Collects the distinct non-null mappers of all participants.
    */
   public Set getMappersOfParticipants() {
      Set mappers = new HashSet();
      for (Object participant : participants.toArray()) {
         if (((Participant)participant).getMapper() != null)
            mappers.add(((Participant)participant).getMapper());
      }
      return mappers;
   }

   /**
    * Compares superclass content, activity sets, hooks, datafields, participants and name; id,
    * version, initiator role and header are not compared. A null name on this side throws.
    */
   public boolean equals(final Object o) {
      if (o == this)
         return true;
      if (!(o instanceof WorkflowProcess))
         return false;
      final WorkflowProcess process = (WorkflowProcess)o;
      return super.equals(process) && activitySets.equals(process.activitySets)
         && hooks.equals(process.hooks)
         && datafields.equals(process.datafields)
         && participants.equals(process.participants)
      && name.equals(process.name);
   }

   /**
    * Every instance gets the same hash, which stays consistent with equals but puts all processes
    * in one hash bucket.
    */
   public int hashCode() {
      return WorkflowProcess.class.getName().hashCode();
   }

   /**
    * Prints transitions as "source->target." lines, then each top-level activity, then the
    * datafields when there are any.
    */
   public String toString() {
      String result = "WORKFLOW " + name + " \n";
      for (Iterator it = getTransitions().iterator(); it.hasNext();) {
         Transition transition = (Transition)it.next();
         result += transition.getSource() + "->" + transition.getTarget()
            + ".\n";
      }

      for (Iterator it = processActivities.iterator(); it.hasNext();) {
         ProcessActivity activity = (ProcessActivity)it.next();
         result += activity.printtoString();
      }

      if (this.datafields != null && this.datafields.isEmpty() == false) {
         result += "\n";
         result += "datafield Detail:";
         for (Iterator iter = this.datafields.iterator(); iter.hasNext();) {
            Datafield var = (Datafield)iter.next();
            result += var + " ";
         }
      }
      return result;
   }

   /**
    * Uses equals on each datafield and scans the whole list even after a match.
    */
   public boolean containDatafield(Datafield df) {
      boolean boDatafieldInDatafieldsList = false;
      for (Iterator iterDatafields = this.getDatafields().iterator(); iterDatafields
         .hasNext();) {
         Datafield df1 = (Datafield)iterDatafields.next();
         if (df1.equals(df)) {
            boDatafieldInDatafieldsList = true;
         }
      }
      return boDatafieldInDatafieldsList;
   }

   public InitiatorRole getInitiatorRole() {
      return initiatorRole;
   }

   public void setInitiatorRole(InitiatorRole initiatorRole) {
      this.initiatorRole = initiatorRole;
   }

   public void deleteParticipantsPosition() {
      for (Participant participant : (Set<Participant>) this.participants) {
         participant.setPositionOnScreen(null);
      }
   }

   /**
    * Looks only at top-level activities, not those inside activity sets. An exception is printed
    * and the method answers false.
    */
   public boolean isEndPresent() {
      boolean boEndPresent = false;
      try {
         for (Iterator i = processActivities.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof EndActivity) {
               boEndPresent = true;
               break;
            }
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
      }
      return boEndPresent;
   }

   /**
    * Same scope and failure handling as isEndPresent, looking for a StartActivity.
    */
   public boolean isStartPresent() {
      boolean boStartPresent = false;
      try {
         for (Iterator i = processActivities.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof StartActivity) {
               boStartPresent = true;
               break;
            }
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
      }
      return boStartPresent;
   }

   public Version getVersion() {
      return version;
   }

   /**
    * Sets the current and old version from the same string, so both start out equal.
    */
   public void setInitialVersion(String version) {
      oldVersion.setFromString(version);
      this.version.setFromString(version);
   }

   /**
    * Makes the current version the new baseline held by oldVersion.
    */
   public void resetOldVersion() {
      oldVersion.copy(version);
   }

   public Version getOldVersion() {
      return oldVersion;
   }

   public void registerId(String id) {
      if (idRegistrar != null) {
         idRegistrar.registerId(id, IdRegistrar.Type.Process);
      }
   }

   /**
    * Without a registrar the name is only passed through IdRegistrar.redactName, and nothing is
    * registered.
    */
   public String createId(String name) {
      if (idRegistrar != null) {
         return idRegistrar.createId(name, IdRegistrar.Type.Process);
      } else {
         return IdRegistrar.redactName(name);
      }
   }

   /**
    * A null id is ignored rather than passed to the registrar.
    */
   public void removeId(String id) {
      if (idRegistrar != null && id != null) {
         idRegistrar.removeId(id, IdRegistrar.Type.Process);
      }
   }

   public String getId() {
      return id;
   }

   /**
    * Passes this process as the owning collection of the new transition.
    */
   public Transition addTransitions(ProcessActivity source,
      ProcessActivity target) {
      return super.addTransitions(source, target, this);
   }

   public Element getProcessHeader() {
      return processHeader;
   }

   public void setProcessHeader(final Element processHeader) {
      this.processHeader = processHeader;
   }

   /**
    * Returns this process when the activity is top-level, otherwise the first of its activity sets
    * whose containsActivity is true, or null when none holds it.
    */
   public CollectionElement getCollectionContaining(ProcessActivity act) {
      CollectionElement col = null;
      try {
         if (!processActivities.contains(act)) {
            Iterator it = activitySets.iterator();
            while (it.hasNext()) {
               ActivitySet abs = (ActivitySet)it.next();
               if (abs.containsActivity(act)) {
                  col = abs;
                  break;
               }
            }
         } else {
            col = this;
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getCollectionContaining(ProcessActivity)", re);
      }
      return col;
   }

   /**
    * Works depth first: for each block activity in the set, its UI component is disposed and its
    * own nested set is removed recursively. Only then is this set removed from activitySets and
    * emptied, so nested sets leave activitySets as well.
    */
   public void removeBlockActivitySet(ActivitySet activitySetToDelete,
      MainFrame mainFrame) {
      try {
         for (BlockActivity act : (Set<BlockActivity>) activitySetToDelete
            .getAllBlockActivity()) {
            mainFrame.disposeJComponentForActivity(act);
            removeBlockActivitySet(act.getActivitySet(), mainFrame);
         }
         activitySets.remove(activitySetToDelete);
         activitySetToDelete.removeAll();
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "removeBlockActivitySet(ActivitySet)", re);
      }
   }

   /**
    * Pairs every block activity, top-level or inside any activity set, both ways with the set
    * whose id matches its getActivitySetId(). It depends on all activity sets already being in
    * activitySets. An activity without a match is logged as a warning and left unlinked.
    */
   public void linkBlockActivitiesAndActivitySets() {
      try {
         for (BlockActivity ba : (Set<BlockActivity>) getAllLevelBlockActivities()) {
            ActivitySet as = getActivitySet(ba.getActivitySetId());
            if (as != null) {
               as.setActivityContainer(ba);
               ba.setActivitySet(as);
            } else {
               String msg = "No ActivitySet found with ID "
                  + ba.getActivitySetId();
               Trace.warning(this.getClass(), "linkBlockActivitiesAndActivitySets()", msg);
            }
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "linkBlockActivitiesAndActivitySets()", re);
      }
   }

   /**
    * Collects block activities from the top level and from every activity set into one set, so an
    * activity found twice appears once.
    */
   public Set getAllLevelBlockActivities() {
      Set blockActivities = new HashSet();
      try {
         for (Object pa : processActivities) {
            if (pa instanceof BlockActivity) {
               blockActivities.add(pa);
            }
         }
         for (ActivitySet as : (Set<ActivitySet>) activitySets) {
            blockActivities.addAll(as.getAllBlockActivity());
         }
      } catch (RuntimeException re) {
         Trace.error(this.getClass(), "getGlobalBlockActivities()", re);
      }
      return blockActivities;
   }

   public String getOldId() {
      return oldId;
   }

   public String getOldName() {
      return oldName;
   }

   /**
    * Makes the current id and name the new baseline for getOldId and getOldName.
    */
   public void resetOldIdName() {
      oldId = this.id;
      oldName = name;
   }

   /**
    * An activity already queued, for update or for deletion, is not queued again; equality is
    * decided by the activity's equals.
    */
   public void addPendingXformUpdate(ProcessActivity activity) {
      if ((!pendingXformUpdateActivities.contains(activity))
         && !pendingXformDeleteActivities.contains(activity)) {
         pendingXformUpdateActivities.add(activity);
      }
   }

   /**
    * A delete takes over from any pending update of the same activity, so the activity ends up
    * only in the delete queue.
    */
   public void addPendingXformDelete(ProcessActivity activity) {
      if (pendingXformUpdateActivities.contains(activity)) {
         pendingXformUpdateActivities.remove(activity);
      }
      if (!pendingXformDeleteActivities.contains(activity)) {
         pendingXformDeleteActivities.add(activity);
      }
   }

   /**
    * Does nothing outside remote mode, and both queues are kept for a later call. Deletes run
    * before updates.
    */
   public void performPendingXformActivities(ProEdProject project) {
      if (!PropertiesManager.isRemote()) {
         return;
      }
      performPendingXformDeleteActivities(project);
      performPendingXformUpdateActivities(project);
   }

   /**
    * Each successful delete resets the activity's old id and name and is dropped through the
    * iterator, which allows removal during iteration. Failed and null entries stay queued for the
    * next call.
    */
   private void performPendingXformDeleteActivities(ProEdProject project) {
      for (Iterator it = pendingXformDeleteActivities.iterator(); it.hasNext(); ) {
         ProcessActivity pa = (ProcessActivity)it.next();
         
         if (pa == null) { 
            continue;
         } 
         if (UtilXFormManager.deleteActivity(project, pa)) {
            System.out.println("XForm Delete Ok for " +  pa.getName());
            pa.resetOldIdName();
            it.remove();
         } else {
            System.err.println("XFormManager -> Activity: " + pa.getName() + " - DELETE NOT Ok");
         }
      }         
   }
   
   /**
    * Same handling as the delete pass, using UtilXFormManager.updateActivity.
    */
   private void performPendingXformUpdateActivities(ProEdProject project) {
      for (Iterator it = pendingXformUpdateActivities.iterator(); it.hasNext(); ) {
         ProcessActivity pa = (ProcessActivity)it.next();
         
         if (pa == null) { 
            continue;
         } 
         if (UtilXFormManager.updateActivity(project, pa)) {
            System.out.println("XForm Update Ok for " +  pa.getName());
            pa.resetOldIdName();
            it.remove();
         } else {
            System.err.println("XFormManager -> Activity: " + pa.getName() + " - UPDATE NOT Ok");
         }
      }         
   }

   /**
    * Reports whether idAttributeName is followed by ".equals(" at the start of a condition or
    * after '(' or a space. Quoted literals are removed first, so text inside strings never counts.
    * A match is found when replaceAll changes the string. The first hit shows an error dialog
    * naming the variable and the transition or iteration, then returns true; transitions are
    * checked before iterations.
    */
   public boolean isInCondition(String idAttributeName, MainFrame mf,
      ProcessActivity selected, JDialog dialog) {
      String regex = "([( ]" + idAttributeName + "\\.equals\\()|(^" + idAttributeName + "\\.equals\\()";
      Set<Transition> trSet = this.getTransitionsAllLocalLevels(selected);
      for (Transition tr : trSet) {
         String expr = tr.getExpression();
         if (expr != null) {
            // Example with name x: (x.equals("a")) becomes (x.equals()), and "(x.equals(" then
            // matches.
            String noQuote = expr.replaceAll("\"[^\"]*\"", "");
            if (!noQuote.equals(noQuote.replaceAll(regex, ""))) {
               String title = PropertiesManager
                  .getProperty("Variable.UsedInCondition.Title");
               String message = PropertiesManager
                  .getProperty("Variable.InTransitionCondition.Error");
               message = Utils.replaceAll(message, "%VARIABLE", idAttributeName);
               message = Utils.replaceAll(message, "%TRANSITION", tr.getName());
               ProEdDialogPane.showDialog(dialog, message, title, ProEdDialogPane.Style.ERROR);
               return true;
            }
         }
      }
      Set<Iteration> itSet = getIterationsAllLocalLevels(selected);
      for (Iteration it : itSet) {
         String condition = it.getCondition();
         if (condition != null) {
            String noQuote = condition.replaceAll("\"[^\"]*\"", "");
            if (!noQuote.equals(noQuote.replaceAll(regex, ""))) {
               String title = PropertiesManager
                  .getProperty("Variable.UsedInCondition.Title");
               String message = PropertiesManager
                  .getProperty("Variable.InIterationCondition.Error");
               message = Utils.replaceAll(message, "%VARIABLE", idAttributeName);
               message = Utils.replaceAll(message, "%ITERATION", it.getName());
               ProEdDialogPane.showDialog(dialog, message, title, ProEdDialogPane.Style.ERROR);
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Rewrites every transition expression and iteration condition found with a null selection, and
    * writes each one back even when nothing in it changed.
    */
   public void updateAttributeInConditions(String oldAttributeName, String newAttributeName) {
      Set<Transition> trSet = this.getTransitionsAllLocalLevels(null);
      for (Transition tr : trSet) {
         String expr = tr.getExpression();
         if (expr != null) {
            expr = replaceAttributeInCondition(expr, oldAttributeName, newAttributeName);
            tr.setExpression(expr);
         }
      }
      Set<Iteration> itSet = this.getIterationsAllLocalLevels(null);
      for (Iteration it : itSet) {
         String condition = it.getCondition();
         if (condition != null) {
            condition = replaceAttributeInCondition(condition, oldAttributeName, newAttributeName);
            it.setCondition(condition);
         }
      }
   }
   
   // Segments split on '"' alternate between code and quoted literals; only code segments are renamed.
   private String replaceAttributeInCondition(String condition, String oldAttributeName, String newAttributeName) {
      // Segments alternate between code and quoted text, so only segments outside quotes get
      // renamed. The limit -1 keeps trailing empty segments, so a condition ending in an empty
      // literal keeps it.
      String[] strings = condition.split("\"", -1);
      // The first segment is always code: a leading quote makes split yield an empty first
      // segment, which keeps the alternation aligned.
      boolean inString = false;
      String result = "";
      // Example renaming x to y: x.equals("x.equals(") splits into x.equals( and x.equals( and ),
      // and gives y.equals("x.equals(") because the quoted middle segment is copied unchanged.
      for (String s : strings) {
         if (inString) {
            // A quoted segment is put back with its surrounding quotes, since split removed them.
            result += "\"" + s + "\"";
            inString = false;
         } else {
            // The anchored pattern covers a name at the start of a code segment; the next one
            // covers a name after '(' or a space and keeps that character through $1.
            s = s.replaceAll("^" + oldAttributeName + "\\.equals\\(",
                             newAttributeName + "\\.equals\\(");
            s = s.replaceAll("([\\( ])" +  oldAttributeName + "\\.equals\\(", "$1"
                  + newAttributeName + "\\.equals\\(");
            result += s;
            inString = true;
         }
      }
      return result;
   }
}
