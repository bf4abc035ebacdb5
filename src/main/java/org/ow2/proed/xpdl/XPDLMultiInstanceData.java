/*
 * Writes a MultiInstanceData model as an extended attribute named "MultiInstantiation", with a
 * Variable child and a MultiInstantiator child, and reads such an element back into a model. The
 * constructor fills both children from the model's activity variable and instantiator class name.
 * toModel needs the two children to be both present or both absent. It resolves the Variable text
 * as a datafield id in the given workflow process and pairs the resulting Property with the class
 * name. It returns null when the data is absent, only half defined, or names an unknown datafield.
 */
package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.AtomicActivity.MultiInstanceData;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * Class representing the XPDL syntax to serialize an {@link MultiInstanceData}.
 */
public class XPDLMultiInstanceData extends ExtendedAttribute {

    private static final long serialVersionUID = -5405366249864659997L;

    /**
     * Tag for the xpdl MultiInstanceData name.
     */
    public static final String XPDL_MULTIINSTANCEDATA = "MultiInstantiation";

    /**
     * Activity Variable.
     */
    private final XMLSimpleElement xpdlActivityVariable = new XMLSimpleElement(
            "Variable");

    /**
     * Multi Instantiator.
     */
    private final XMLSimpleElement xpdlMultiInstantiator = new XMLSimpleElement(
            "MultiInstantiator");

    /**
     * Constructor.
     * 
     * @param m
     *            The {@link MultiInstanceData} model to be serialized.
     */
    public XPDLMultiInstanceData(final MultiInstanceData m) {

        setName(XPDL_MULTIINSTANCEDATA);

        // With a null model the attribute carries only its name and no child elements, which reads
        // back as absent data.
        if (m != null) {
            xpdlActivityVariable.setValue(m.getActivityVariable());
            xpdlMultiInstantiator.setValue(m.getMultiInstantiatorClass());

            addElement(xpdlActivityVariable);
            addElement(xpdlMultiInstantiator);
        }
    }

    /**
     * de-serialization.
     * 
     * @param e
     *            XML element to de-serialize.
     * @param wpdl
     *            workflow process to which this de-serialized element will
     *            belong to.
     * @return The de-serialized {@link org.ow2.proed.graphModel.AtomicActivity.MultiInstanceData}
     *         data.
     */
    public static MultiInstanceData toModel(final Element e,
            final WorkflowProcess wpdl) {

        final Element elActivityVar = XPDLUtil.getContent(e, "Variable");

        final Element elClassName = XPDLUtil.getContent(e,
                "MultiInstantiator");

        // Exactly one of the two children present is an inconsistent element: it is logged and
        // null is returned, so no half-filled model reaches the caller.
        if (((elActivityVar == null) && (elClassName != null))
                || ((elActivityVar != null) && (elClassName == null))) {
            Trace.error("Activity variable and MultiInstantiator class name "
                    + "should be both either defined or undefined!"
                    + " Currently, we have: " + Misc.LINE_SEPARATOR
                    + "xpdlActivityVariable = " + elActivityVar
                    + Misc.LINE_SEPARATOR + "xpdlClassName = " + elClassName);
            return null;
        }

        // At this point both children are either present or absent; absent means the activity has
        // no multi-instance data, so null is returned without logging.
        if (elActivityVar == null) {
            return null;
        }

        // Resolve the activityVariable
        final String varId = elActivityVar.getValue();
        Misc.badStateIfNull(varId, "Ouch! Can't get value of: "
                + elActivityVar);
        // The Variable text is a datafield id, looked up in wpdl, so wpdl must not be null here.
        final Datafield datafield = wpdl.getDatafieldById(varId);

        // An id with no matching datafield is logged and yields null rather than a Property
        // without a field.
        if (datafield == null) {
            Trace.error("Unknown Activity Datafield Id: " + varId + " in "
                    + elActivityVar);
            return null;
        }

        final Property activityVariable = new Property(datafield);

        // Get the class name
        final String className = elClassName.getValue();
        Misc.badStateIfNull(className, "Ouch! Can't get value of: "
                + elClassName);

        return new MultiInstanceData(activityVariable, className);
    }
}
