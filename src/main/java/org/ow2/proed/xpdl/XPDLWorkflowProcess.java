package org.ow2.proed.xpdl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.InitiatorRole;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDLWorkflowProcess is a JDOM element relative to the XPDL WorkflowProcess
 * element.
 * 
 */
public class XPDLWorkflowProcess extends XMLComplexElement {
	private static final long serialVersionUID = 1L;

	/** XPDL XMLElement for the WorkflowProcess. */
	public static final String XPDL_LIB_WORKFLOW_PROCESS = "WorkflowProcess";

	/** XPDL XMLAttribute for the AccessLevel of a WorkflowProcess. */
	public static final String XPDL_LIB_ACCESS_LEVEL = "AccessLevel";

	/** XPDL XMLAttribute for the Id of a WorkflowProcess. */
	public static final String XPDL_LIB_ID = "Id";

	/** XPDL XMLAttribute for the Name of a WorkflowProcess. */
	public static final String XPDL_LIB_NAME = "Name";

	/** XPDL XMLElement for the ProcessHeader of a WorkflowProcess. */
	public static final String XPDL_LIB_PROCESSHEADER = "ProcessHeader";

	/** XPDL XMLElement for the RedefinableHeader of a WorkflowProcess. */
	public static final String XPDL_LIB_REDEFINABLEHEADER = "RedefinableHeader";

	/** XPDL XMLElement for the Version of a WorkflowProcess. */
	public static final String XPDL_LIB_VERSION = "Version";

	// Attributes of workflow process
	/** XML element for the redefinable header of the WorkflowProcess. */
	private XMLComplexElement redefinableHeader;

	private XMLSimpleElement version;

	private XMLAttribute xpdlAccessLevel;

	private XMLAttribute xpdlId;

	private XMLAttribute xpdlName;

	private XPDLTransitions xpdlTransitions;

	private XPDLDatafields xpdlDatafields;

	private XPDLActivities xpdlActivities;

	private XPDLActivitySets xpdlActivitySets;

	private XPDLParticipants xpdlParticipants;

	private ExtendedAttributes extendedAttributes;

	/**
	 * Construct an XPDLWorkflowProcess.
	 * 
	 * @param _workflowProcess
	 *            WorkflowProcess created in the GUI model.
	 * @param theMainFrame
	 *            The present instance of MainFrame.
	 */
	public XPDLWorkflowProcess(final WorkflowProcess _workflowProcess,
			final MainFrame theMainFrame) {
		super(XPDL_LIB_WORKFLOW_PROCESS);
		redefinableHeader = new XMLComplexElement(XPDL_LIB_REDEFINABLEHEADER);
		version = new XMLSimpleElement(XPDL_LIB_VERSION);
		xpdlAccessLevel = new XMLAttribute(XPDL_LIB_ACCESS_LEVEL);
		xpdlId = new XMLAttribute(XPDL_LIB_ID);
		xpdlName = new XMLAttribute(XPDL_LIB_NAME);
		// Any exception while building the children is logged and passed on, so that no part of
		// the process is saved as if it were the whole.
		try {
			// With a null process the element is just an empty WorkflowProcess tag with no
			// attributes or children.
			if (_workflowProcess != null) {
				// Every exported process is written with access level PUBLIC, whatever the model
				// holds.
				xpdlAccessLevel.setValue("PUBLIC");
				addAttributes(xpdlAccessLevel);
				xpdlName.setValue(_workflowProcess.getName());
				xpdlId.setValue(_workflowProcess.getId());
				addAttributes(xpdlName);
				addAttributes(xpdlId);
				// The process header is the model's own JDOM element, added as it stands.
				addElement(_workflowProcess.getProcessHeader());
				// Throws if the model has no version; the exception is passed on below.
				version.setValue(_workflowProcess.getVersion().toString());
				redefinableHeader.addElement(version);

				addElement(redefinableHeader);
				// Datafields, activities and transitions are written only when present and
				// non-empty; participants are written whenever the set is non-null, even if empty.
				if (_workflowProcess.getDatafields() != null
						&& _workflowProcess.getDatafields().size() > 0) {
					xpdlDatafields = new XPDLDatafields(_workflowProcess
							.getDatafields());
					addElement(xpdlDatafields);
				}
				if (_workflowProcess.getParticipants() != null) {
					xpdlParticipants = new XPDLParticipants(_workflowProcess
							.getParticipants());
					addElement(xpdlParticipants);
				}

				if (_workflowProcess.getProcessActivities() != null
						&& _workflowProcess.getProcessActivities().size() > 0) {
					xpdlActivities = new XPDLActivities(_workflowProcess
							.getProcessActivities(), this, theMainFrame);
					addElement(xpdlActivities);
				}
				if (_workflowProcess.getTransitions() != null
						&& _workflowProcess.getTransitions().size() > 0) {
					xpdlTransitions = new XPDLTransitions(_workflowProcess
							.getTransitions());
					addElement(xpdlTransitions);
				}

				// Hooks and the initiator role share one ExtendedAttributes container, created
				// lazily by whichever needs it first.
				if (_workflowProcess.getHooks() != null) {
					if (extendedAttributes == null) {
						extendedAttributes = new ExtendedAttributes();
					}
					final Object[] tabHook = _workflowProcess.getHooks()
							.toArray();
					for (int i = 0; i < tabHook.length; i++) {
						// Every element in the hook collection must be a Hook, or the cast throws
						// and the rest of the export stops.
						extendedAttributes
								.addElement(((Hook) tabHook[i]).getXPLDElement());
					}
				}

				if (_workflowProcess.getInitiatorRole() != null) {
					if (extendedAttributes == null) {
						extendedAttributes = new ExtendedAttributes();
					}
					extendedAttributes
							.addElement(new XPDLInitiatorRole(_workflowProcess
									.getInitiatorRole()));
				}

				// The container is attached only if it ended up with children, so a non-null but
				// empty hook set leaves no empty ExtendedAttributes tag.
				if (extendedAttributes != null
						&& extendedAttributes.getAllElements().size() != 0) {
					addElement(extendedAttributes);
				}

			}
		} catch (final Exception e) {
			Trace.error(this.getClass(), "XPDLWorkflowProcess(WorkflowProcess)", e);
			throw e;
		}
	}

	/**
	 * Allow to put a modelElements using information from the current
	 * {@link XPDLWorkflowProcess}.
	 * 
	 * @param currentElement
	 *            a DOM element used to construct the WorkflowProcess.
	 * @param _proEdProject
	 *            model of the current project
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return a {@link WorkflowProcess} element, or null if the Id or Name
	 *         attribute is missing or the process cannot be read.
	 */
	public static WorkflowProcess toModel(final Element currentElement,
			final ProEdProject _proEdProject, final MainFrame theMainFrame) {
		WorkflowProcess workflowProcess = null;

		// Any exception is logged and null is returned: a partly read process is not taken for the
		// whole.
		try {
			// The access level is read but never used; on import every process comes back PUBLIC
			// on the next export.
			final Attribute accessLevel_attr = currentElement.getAttribute(XPDL_LIB_ACCESS_LEVEL);
			final Attribute name_attr = currentElement.getAttribute(XPDL_LIB_NAME);
			final Attribute id_attr = currentElement.getAttribute(XPDL_LIB_ID);

			// Required attributes
			if (id_attr != null && name_attr != null) {
				
				workflowProcess = new WorkflowProcess(name_attr.getValue(),
						id_attr.getValue(), _proEdProject.getIdRegistrar());

				// Optional elements
				// Process Header
				final Element processHeaderElement = XPDLUtil.getContent(
						currentElement, XPDL_LIB_PROCESSHEADER);
				if (processHeaderElement != null) {
					// A clone is stored because a JDOM element can have only one parent; it is
					// moved into the project namespace.
					final Element toSet = (Element) processHeaderElement.clone();
					toSet.setNamespace(XPDLProEdProject.getNamespace());

					workflowProcess.setProcessHeader(toSet);
				}
				// Version
				final Element redefinableHeaderElement = XPDLUtil.getContent(
						currentElement, XPDL_LIB_REDEFINABLEHEADER);
				if (redefinableHeaderElement != null) {
					final Element versionElement = XPDLUtil.getContent(
							redefinableHeaderElement, XPDL_LIB_VERSION);
					if (versionElement != null) {
						workflowProcess.setInitialVersion(versionElement
								.getText());
					}

				}

				// Participants and datafields come before activities, and activities before
				// transitions, because transitions are resolved against the activity set built
				// just above.
				workflowProcess.setParticipants(XPDLParticipants.toModel(
						currentElement, workflowProcess));

				// Datafields
				workflowProcess.setDatafields(XPDLDatafields.toModel(
						currentElement, workflowProcess));

				// Activities
				final Set processActivitiesSet = XPDLActivities.toModel(
						currentElement, workflowProcess, theMainFrame);
				workflowProcess.setProcessActivities(processActivitiesSet);

				// Transitions
				workflowProcess.setTransitions(XPDLTransitions.toModel(
						currentElement, processActivitiesSet, workflowProcess));
				// Activity Sets
				workflowProcess.setActivitySets(XPDLActivitySets.toModel(
						currentElement, workflowProcess, theMainFrame));
				// ExtendedAttributes
				final Element extendedAttributesElement = XPDLUtil.getContent(
						currentElement, "ExtendedAttributes");
				// A process with no extended attributes still gets an empty hook set rather than
				// keeping an earlier value.
				final Set hookSet = new HashSet();
				if (extendedAttributesElement != null) {
					for (final Iterator it = extendedAttributesElement
							.getChildren().iterator(); it.hasNext();) {
						// Every child must carry a Name attribute, or the equals call throws and
						// the import stops here.
						final Element next = (Element) it.next();
						// convert hookTable
						if (next.getAttributeValue("Name").equals("hook")
								&& workflowProcess != null) {

							final Hook hookValue = XPDLHook.toModel(next);
							if (hookValue != null) {
								hookSet.add(hookValue);
							}
						}
						// convert initiatorRole
						if (next.getAttributeValue("Name").equals(
								"initiatorMapper")) {
							final InitiatorRole initiatorValue = XPDLInitiatorRole
									.toModel(next);
							if (initiatorValue != null) {
								workflowProcess.setInitiatorRole(initiatorValue);
							}
						}

					}
				}
				// Hooks are set only after the whole loop; an initiator role is set as soon as it
				// is found, so if several appear the last one wins.
				workflowProcess.setHooks(hookSet);
				
				// Runs last, once both activities and activity sets exist on the model.
				workflowProcess.linkBlockActivitiesAndActivitySets();
			}

		} catch (final Exception e) {
			Trace.error(XPDLWorkflowProcess.class,
					"WorkflowProcess toModel(Element currentElement)", e);
			workflowProcess = null;
		}
		return workflowProcess;
	}

	/**
	 * Creates the ActivitySets container on first use and attaches it only once, so repeated calls
	 * gather every set under one child.
	 */
	public void addActivitySetElement(final XPDLActivitySet theXPDLActivitySet) {
		if (xpdlActivitySets == null) {
			xpdlActivitySets = new XPDLActivitySets();
		}
		xpdlActivitySets.addElement(theXPDLActivitySet);
		// The set is added to the container before this check so the container is never attached
		// while still empty.
		if (!containsElement(xpdlActivitySets)) {
			addElement(xpdlActivitySets);
		}

	}

}
