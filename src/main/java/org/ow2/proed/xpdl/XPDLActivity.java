package org.ow2.proed.xpdl;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.StartActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of a {@link ProcessActivity} of any kind. The kind is written as Route,
 * Implementation/No, Implementation/SubFlow or BlockActivity; start and end activities are
 * routes marked by the ActivityType extended attribute.
 */
public class XPDLActivity extends XMLComplexElement {

	private static final long serialVersionUID = -6410394216425549370L;

	/** XPDL XMLElement for an Activity. */
	public static final String XPDL_LIB_ACTIVITY = "Activity";

	/** XPDL XMLElement for the description. */
	public static final String XPDL_LIB_DESCRIPTION = "Description";

	/** XPDL XMLElement for a route activity. */
	public static final String XPDL_LIB_ROUTE = "Route";

	/** XPDL XMLElement for the implementation. */
	public static final String XPDL_LIB_IMPLEMENTATION = "Implementation";

	/** XPDL XMLElement for an implementation without application. */
	public static final String XPDL_LIB_NO = "No";

	/** XPDL XMLElement for a subflow implementation. */
	public static final String XPDL_LIB_SUBFLOW = "SubFlow";

	/** XPDL XMLElement for a block activity. */
	public static final String XPDL_LIB_BLOCKACTIVITY = "BlockActivity";

	/** XPDL XMLAttribute of a block activity naming its activity set. */
	public static final String XPDL_LIB_BLOCKID = "BlockId";

	/** XPDL XMLElement for the performer. */
	public static final String XPDL_LIB_PERFORMER = "Performer";

	/** XPDL XMLElement for the start mode. */
	public static final String XPDL_LIB_STARTMODE = "StartMode";

	/** XPDL XMLElement for the transition restrictions. */
	public static final String XPDL_LIB_TRANSITIONRESTRICTIONS = "TransitionRestrictions";

	/** XPDL XMLElement for one transition restriction. */
	public static final String XPDL_LIB_TRANSITIONRESTRICTION = "TransitionRestriction";

	/** XPDL XMLElement for the join. */
	public static final String XPDL_LIB_JOIN = "Join";

	/** Extended attribute holding the Id of a datafield used as a property. */
	public static final String XPDL_LIB_PROPERTY = "Property";

	/** Extended attribute marking start and end activities. */
	public static final String XPDL_LIB_ACTIVITYTYPE = "ActivityType";

	/** Extended attribute holding the file of a subflow. */
	public static final String XPDL_LIB_SUBFLOWFILE = "SubflowFile";

	/** Extended attribute holding the stored cell width. */
	public static final String XPDL_LIB_CELLWIDTH = "CellWidth";

	/** Extended attribute holding the stored cell height. */
	public static final String XPDL_LIB_CELLHEIGHT = "CellHeight";

	/** ActivityType value of a start activity. */
	public static final String START = "START";

	/** ActivityType value of an end activity. */
	public static final String END = "END";

	private final XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);

	private final XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

	private final XMLSimpleElement xpdlDescription = new XMLSimpleElement(XPDL_LIB_DESCRIPTION);

	private final ExtendedAttributes extendedAttributes = new ExtendedAttributes();

	/**
	 * Constructor.
	 * 
	 * @param a
	 *            the activity to serialize
	 */
	public XPDLActivity(final ProcessActivity a) {
		// Errors below are logged and the element keeps whatever was added before the failure; the
		// ExtendedAttributes gathered so far are still added after the catch.
		super(XPDL_LIB_ACTIVITY);
		try {
			xpdlId.setValue(a.getId());
			xpdlName.setValue(a.getName());
			addAttributes(xpdlId);
			addAttributes(xpdlName);
			xpdlDescription.setValue(a.getDescription());
			addElement(xpdlDescription);

			// kind
			if (a instanceof AtomicActivity) {
				// The checks run in this order: atomic, subflow, block, then route for every other
				// kind. toModel tells the kinds apart from the elements written here.
				final XMLComplexElement impl = new XMLComplexElement(XPDL_LIB_IMPLEMENTATION);
				impl.addElement(new XMLComplexElement(XPDL_LIB_NO));
				addElement(impl);
			} else if (a instanceof Subflow) {
				final Subflow subflow = (Subflow) a;
				final XMLComplexElement impl = new XMLComplexElement(XPDL_LIB_IMPLEMENTATION);
				final XMLComplexElement sub = new XMLComplexElement(XPDL_LIB_SUBFLOW);
				if (subflow.getWorkflow() != null) {
					// A subflow without a workflow writes an empty SubFlow element, which toModel
					// still reads back as a Subflow.
					sub.addAttributes(new XMLAttribute(XPDL_LIB_ID, subflow.getWorkflow().getId()));
				}
				impl.addElement(sub);
				addElement(impl);
				if (subflow.getFile() != null) {
					// The path is stored as File.getPath() returns it, so a relative path stays
					// relative and is resolved against the working directory when read back.
					extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_SUBFLOWFILE,
							subflow.getFile().getPath()));
				}
			} else if (a instanceof BlockActivity) {
				final XMLComplexElement block = new XMLComplexElement(XPDL_LIB_BLOCKACTIVITY);
				block.addAttributes(new XMLAttribute(XPDL_LIB_BLOCKID,
						((BlockActivity) a).getActivitySetId()));
				addElement(block);
			} else {
				// Start and end activities are plain routes in XPDL. Only the ActivityType
				// extended attribute tells them apart, and toModel checks it before anything else.
				addElement(new XMLComplexElement(XPDL_LIB_ROUTE));
				if (a instanceof StartActivity) {
					extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_ACTIVITYTYPE,
							START));
				} else if (a instanceof EndActivity) {
					extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_ACTIVITYTYPE,
							END));
				}
			}

			// Performer, performer assignment and multi-instance data are written only for atomic
			// activities, and toModel reads them back only in that branch.
			if (a instanceof AtomicActivity) {
				final AtomicActivity atomic = (AtomicActivity) a;
				if (atomic.getPerformer() != null) {
					final XMLSimpleElement performer = new XMLSimpleElement(XPDL_LIB_PERFORMER);
					performer.setValue(atomic.getPerformer().getId());
					addElement(performer);
				}
				if (atomic.getPerformerAssignment() != null) {
					extendedAttributes.addElement(new XPDLPerformerAssignment(atomic
							.getPerformerAssignment()));
				}
				if (atomic.getMultiInstanceData() != null) {
					extendedAttributes.addElement(new XPDLMultiInstanceData(atomic
							.getMultiInstanceData()));
				}
			}

			if (a.getStartMode() != null) {
				final XMLComplexElement startMode = new XMLComplexElement(XPDL_LIB_STARTMODE);
				// The start mode string becomes the element name, for example a mode "Automatic"
				// gives StartMode/Automatic. toModel reads back the name of the first child.
				startMode.addElement(new XMLComplexElement(a.getStartMode()));
				addElement(startMode);
			}

			if (a.getDeadLines() != null) {
				for (final Iterator it = a.getDeadLines().iterator(); it.hasNext();) {
					addElement(new XPDLDeadline((DeadLine) it.next()));
				}
			}

			if (a.getJoin() != null) {
				final XMLComplexElement join = new XMLComplexElement(XPDL_LIB_JOIN);
				// The join type is nested as
				// TransitionRestrictions/TransitionRestriction/Join@Type. toModel walks exactly
				// this path, so both sides must change together.
				join.addAttributes(new XMLAttribute("Type", a.getJoin()));
				final XMLComplexElement restriction = new XMLComplexElement(
						XPDL_LIB_TRANSITIONRESTRICTION);
				restriction.addElement(join);
				final XMLComplexElement restrictions = new XMLComplexElement(
						XPDL_LIB_TRANSITIONRESTRICTIONS);
				restrictions.addElement(restriction);
				addElement(restrictions);
			}

			// positions, only for the views the activity has one
			if (a.getPositionInActivityView() != null) {
				// Offsets are written as x/y pairs per view. toModel restores a position only when
				// both of a pair are present.
				extendedAttributes.addElement(XPDLPoint.createXOffset(a
						.getPositionInActivityView(), XPDLPoint.ACTIVITY_VIEW));
				extendedAttributes.addElement(XPDLPoint.createYOffset(a
						.getPositionInActivityView(), XPDLPoint.ACTIVITY_VIEW));
			}
			if (a.getPositionInParticipantView() != null) {
				extendedAttributes.addElement(XPDLPoint.createXOffset(a
						.getPositionInParticipantView(), XPDLPoint.PARTICIPANT_VIEW));
				extendedAttributes.addElement(XPDLPoint.createYOffset(a
						.getPositionInParticipantView(), XPDLPoint.PARTICIPANT_VIEW));
			}

			if (a.isCellWidthSet()) {
				// The int is written in decimal, so Integer.parseInt in toModel reads it back,
				// e.g. 120 gives "120".
				extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_CELLWIDTH, ""
						+ a.getCellWidth()));
			}
			if (a.isCellHeightSet()) {
				extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_CELLHEIGHT, ""
						+ a.getCellHeight()));
			}

			if (a.getHooks() != null) {
				for (final Iterator it = a.getHooks().iterator(); it.hasNext();) {
					extendedAttributes.addElement(((Hook) it.next()).getXPLDElement());
				}
			}
			if (a.getProperties() != null) {
				for (final Iterator it = a.getProperties().iterator(); it.hasNext();) {
					// Only the datafield Id is stored. On reading, the id is looked up in the
					// process datafields and unknown ids are dropped, so the datafields must be
					// read first.
					extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_PROPERTY,
							((Property) it.next()).getDatafield().getId()));
				}
			}
			if (a.getIterations() != null) {
				for (final Iterator it = a.getIterations().iterator(); it.hasNext();) {
					extendedAttributes.addElement(new XPDLIteration((Iteration) it.next()));
				}
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLActivity()", e);
		}
		// Written even after an error, so what was gathered is kept.
		if (!extendedAttributes.isEmpty()) {
			addElement(extendedAttributes);
		}
	}

	/**
	 * Transform to model. Iterations are not read here: they need every activity of the level
	 * (see {@link XPDLActivities}).
	 * 
	 * @param e
	 *            the Activity element
	 * @param wp
	 *            the workflow process
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the activity, or null on error
	 */
	public static ProcessActivity toModel(final Element e, final WorkflowProcess wp,
			final MainFrame theMainFrame) {
		ProcessActivity a = null;
		try {
			final String name = e.getAttributeValue(XPDL_LIB_NAME);
			final String description = XPDLUtil.getText(e, XPDL_LIB_DESCRIPTION);
			String startMode = null;
			final Element elStartMode = XPDLUtil.getContent(e, XPDL_LIB_STARTMODE);
			// Only the first child of StartMode counts; any further children are ignored.
			if (elStartMode != null && !elStartMode.getChildren().isEmpty()) {
				startMode = ((Element) elStartMode.getChildren().get(0)).getName();
			}
			final Element elJoin = XPDLUtil.getContent(XPDLUtil.getContent(XPDLUtil.getContent(
					e, XPDL_LIB_TRANSITIONRESTRICTIONS), XPDL_LIB_TRANSITIONRESTRICTION),
					XPDL_LIB_JOIN);
			final String join = (elJoin == null) ? null : elJoin.getAttributeValue("Type");

			// Extended attributes, by name
			final List eas = new ArrayList();
			final Element elEA = XPDLUtil.getContent(e, ExtendedAttributes.EXTENDED_ATTRIBUTES);
			if (elEA != null) {
				eas.addAll(elEA.getChildren());
			}
			// ActivityType is checked before the structure, so a start or end marker wins over
			// Route or any Implementation.
			final String activityType = eaValue(eas, XPDL_LIB_ACTIVITYTYPE);

			final Element impl = XPDLUtil.getContent(e, XPDL_LIB_IMPLEMENTATION);
			final Element block = XPDLUtil.getContent(e, XPDL_LIB_BLOCKACTIVITY);
			if (START.equals(activityType)) {
				a = new StartActivity(wp);
			} else if (END.equals(activityType)) {
				a = new EndActivity(wp);
			} else if (block != null) {
				final BlockActivity blockActivity = new BlockActivity(name, description,
						startMode, join, wp);
				// Linked to the set read from the ActivitySets once the whole process is read.
				blockActivity.setActivitySetId(block.getAttributeValue(XPDL_LIB_BLOCKID));
				a = blockActivity;
			} else if (XPDLUtil.getContent(impl, XPDL_LIB_SUBFLOW) != null) {
				final Subflow subflow = new Subflow(name, description, join, wp);
				final String path = eaValue(eas, XPDL_LIB_SUBFLOWFILE);
				if (path != null) {
					subflow.setFile(new File(path));
					// The called process is read from its own file.
					if (subflow.getFile().exists()) {
						// The called process is only loaded when the file exists. Otherwise the
						// subflow keeps the path but has no workflow.
						subflow.createWorkflow(theMainFrame, null);
					}
				}
				a = subflow;
			} else if (impl != null) {
				final AtomicActivity atomic = new AtomicActivity(name, description, startMode,
						join, wp.getParticipantById(XPDLUtil.getText(e, XPDL_LIB_PERFORMER)), wp);
				for (final Iterator it = eas.iterator(); it.hasNext();) {
					final Element ea = (Element) it.next();
					final String eaName = ea.getAttributeValue(XPDL_LIB_NAME);
					if (XPDLPerformerAssignment.XPDL_PERFORMERASSIGN.equals(eaName)) {
						atomic.setPerformerAssignment(XPDLPerformerAssignment.toModel(ea));
					} else if (XPDLMultiInstanceData.XPDL_MULTIINSTANCEDATA.equals(eaName)) {
						atomic.setMultiInstanceData(XPDLMultiInstanceData.toModel(ea, wp));
					}
				}
				a = atomic;
			} else {
				a = new RouteActivity(name, description, startMode, join, wp);
			}

			// The id is kept, so that transitions and iterations find the activity again.
			if (e.getAttributeValue(XPDL_LIB_ID) != null) {
				// Without an Id attribute the activity keeps the id its constructor gave it.
				a.setId(e.getAttributeValue(XPDL_LIB_ID));
			}

			// deadlines
			final Set deadLines = new HashSet();
			for (final Iterator it = e.getContent(new ElementFilter(XPDLDeadline.XPDL_LIB_DEADLINE))
					.iterator(); it.hasNext();) {
				final DeadLine d = XPDLDeadline.toModel((Element) it.next());
				if (d != null) {
					deadLines.add(d);
				}
			}
			a.setDeadLines(deadLines);

			// hooks, properties and positions
			final List properties = new ArrayList();
			Integer x = null;
			Integer y = null;
			Integer xp = null;
			Integer yp = null;
			for (final Iterator it = eas.iterator(); it.hasNext();) {
				final Element ea = (Element) it.next();
				final String eaName = ea.getAttributeValue(XPDL_LIB_NAME);
				final String value = ea.getAttributeValue("Value");
				if (XPDLHook.XPDL_HOOK.equals(eaName)) {
					final Hook hook = XPDLHook.toModel(ea);
					if (hook != null) {
						// Hooks are added to the collection the new activity already holds, so
						// getHooks() must be non-null right after construction.
						a.getHooks().add(hook);
					}
				} else if (XPDL_LIB_PROPERTY.equals(eaName)) {
					final Datafield d = wp.getDatafieldById(value);
					if (d != null) {
						properties.add(new Property(d));
					}
				} else if (XPDLPoint.XPDL_LIB_XOFFSET.equals(eaName)) {
					// A non-numeric offset throws NumberFormatException. The outer catch then
					// returns the activity already built, without the attributes that follow.
					x = Integer.valueOf(value);
				} else if (XPDLPoint.XPDL_LIB_YOFFSET.equals(eaName)) {
					y = Integer.valueOf(value);
				} else if ((XPDLPoint.XPDL_LIB_XOFFSET + XPDLPoint.XPDL_PARTICIPANT_VIEW)
						.equals(eaName)) {
					xp = Integer.valueOf(value);
				} else if ((XPDLPoint.XPDL_LIB_YOFFSET + XPDLPoint.XPDL_PARTICIPANT_VIEW)
						.equals(eaName)) {
					yp = Integer.valueOf(value);
				} else if (XPDL_LIB_CELLWIDTH.equals(eaName)) {
					a.setCellWidth(Integer.parseInt(value));
				} else if (XPDL_LIB_CELLHEIGHT.equals(eaName)) {
					a.setCellHeight(Integer.parseInt(value));
				}
			}
			a.setProperties(properties);
			if (x != null && y != null) {
				a.setPositionInActivityView(new Point(x.intValue(), y.intValue()));
			}
			if (xp != null && yp != null) {
				a.setPositionInParticipantView(new Point(xp.intValue(), yp.intValue()));
			}
			// Without any coordinates the activity is to be placed automatically.
			a.setLikelyParticipantAddition(x == null && xp == null);
		} catch (final RuntimeException ex) {
			Trace.error(XPDLActivity.class, "toModel()", ex);
		}
		// Null only when the failure came before the activity was created; a later failure returns
		// a partly filled activity.
		return a;
	}

	/**
	 * @return the Value of the first extended attribute of that name, or null
	 */
	private static String eaValue(final List eas, final String eaName) {
		// The first attribute with that Name wins. An attribute without a Name never matches;
		// eaName itself must not be null.
		for (final Iterator it = eas.iterator(); it.hasNext();) {
			final Element ea = (Element) it.next();
			if (eaName.equals(ea.getAttributeValue(XPDL_LIB_NAME))) {
				return ea.getAttributeValue("Value");
			}
		}
		return null;
	}
}
