package org.ow2.proed.xpdl;

import java.awt.Point;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;

/**
 * XPDL serialization.
 * 
 */
public class XPDLParticipant extends XMLComplexElement {

    private static final long serialVersionUID = 3908881083081496365L;

    /**
     * Tag for XPDL participant id.
     */
    public static final String XPDL_LIB_ID = "Id";

    /**
     * Tag for the XPDL participant name.
     */
    public static final String XPDL_LIB_NAME = "Name";

    /**
     * Tag for the XPDL participant description.
     */
    public static final String XPDL_LIB_DESCRIPTION = "Description";

    /**
     * Tag for the XPDL participant.
     */
    public static final String XPDL_LIB_PARTICIPANT = "Participant";

    /**
     * Tag for the XPDL participant type.
     */
    public static final String XPDL_LIB_PARTICIPANT_TYPE = "ParticipantType";

    /**
     * Tag for the XPDL participant type attribute.
     */
    public static final String XPDL_LIB_TYPE = "Type";

    /**
     * Tag for the XPDL new participant tag.
     */
    public static final String XPDL_LIB_NEWPARTICIPANT = "NewParticipant";

    /**
     * Serialized Participant Id.
     */
    private final XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);

    /**
     * Serialized Participant name.
     */
    private final XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

    /**
     * Serialized participant description.
     */
    private final XMLSimpleElement xpdlDescription = new XMLSimpleElement(
            XPDL_LIB_DESCRIPTION);

    /**
     * Serialized participant type.
     */
    private final XMLComplexElement xpdlType = new XMLComplexElement(
            XPDL_LIB_PARTICIPANT_TYPE);

    /**
     * Serialized participant type attribute.
     */
    private final XMLAttribute xpdlTypeAttribute = new XMLAttribute(
            XPDL_LIB_TYPE);

    /**
     * Serialized Extended attributes containing the serialized Participant
     * mapper if any.
     */
    private ExtendedAttributes extendedAttributes;

    /**
     * Constructor. Transforms a {@link Participant} model to serialized
     * XMLelement data.
     * 
     * @param p
     *            Participant to serialize.
     */
    public XPDLParticipant(final Participant p) {

        super(XPDL_LIB_PARTICIPANT);

        try {

            xpdlId.setValue(p.getId());
            addAttributes(xpdlId);

            xpdlName.setValue(p.getName());
            addAttributes(xpdlName);

            xpdlTypeAttribute.setValue(p.getType());
            xpdlType.addAttributes(xpdlTypeAttribute);
            addElement(xpdlType);

            if (p.getDescription() != null) {
                xpdlDescription.setValue(p.getDescription());
                addElement(xpdlDescription);
            }

            if (p.getMapper() != null) {
                // A mapper whose type is the empty string is not written at all, not even its
                // class name.
                if (!p.getMapper().getType().equals("")) {
                    if (extendedAttributes == null) {
                        extendedAttributes = new ExtendedAttributes();
                    }
                    extendedAttributes.addElement(new XPDLMapper(p.getMapper()));
                    // The class name is written only alongside a mapper entry, so a reader finds
                    // Mapper before MapperClassName.
                    if (p.getMapper().getCustomValue() != null) {
                        extendedAttributes.addElement(
                                new XPDLMapperClassName(p.getMapper()));
                    }
                }
            }

            // NewParticipant is always written, so the extended attributes block is never empty
            // and the later null check always passes.
            if (extendedAttributes == null) {
                extendedAttributes = new ExtendedAttributes();
            }
            final ExtendedAttribute newEA = new ExtendedAttribute(
                    XPDL_LIB_NEWPARTICIPANT, new Boolean(p.isNewParticipant()));
            extendedAttributes.addElement(newEA);

            // x,y coords
            if (p.getPositionOnScreen() != null) {
                // NO_VIEW gives plain XOffset and YOffset names, the ones toModelXOffset and
                // toModelYOffset read back.
                extendedAttributes.addElement(
                        (XPDLPoint.createXOffset(p.getPositionOnScreen(),
                                XPDLPoint.NO_VIEW)));
                extendedAttributes.addElement(
                        (XPDLPoint.createYOffset(p.getPositionOnScreen(),
                                XPDLPoint.NO_VIEW)));
            }

            if (extendedAttributes != null) {
                addElement(extendedAttributes);
            }
        } catch (final RuntimeException e) {
            Trace.error(getClass(), "XPDLParticipant()", e);
        }
    }

    /**
     * Transforms an XML element to Participant model.
     * 
     * @param e
     *            Element to transform.
     * @param p
     *            the workflow process the participant belongs to.
     * @return the Participant resulting from the unserialization.
     */
    public static Participant toModel(final Element e,
            final WorkflowProcess p) {

        Participant participant = null;

        try {
            // name
            String name;
            final Attribute nAttr = e.getAttribute(XPDL_LIB_NAME);
            name = "";
            if (nAttr != null) {
                name = nAttr.getValue();
            }

            // id
            final Attribute iAttr = e.getAttribute(XPDL_LIB_ID);
            String id = "";
            if (iAttr != null) {
                id = iAttr.getValue();
            }

            // type
            final Element elType = XPDLUtil.getContent(e,
                    XPDL_LIB_PARTICIPANT_TYPE);
            // A missing ParticipantType element makes this throw; the outer catch passes it on.
            final Attribute typeAttr = elType.getAttribute(XPDL_LIB_TYPE);
            String type = "";
            if (typeAttr != null) {
                type = typeAttr.getValue();
            }

            try {
                // A rejected type ends the conversion with an error.
                participant = new Participant(name, type, p, id);
            } catch (final ParticipantTypeException pe) {
                throw new RuntimeException(pe);
            }

            // description
            final Element elDesc = XPDLUtil.getContent(e, XPDL_LIB_DESCRIPTION);
            if (elDesc != null) {
                participant.setDescription(elDesc.getText());
            }

            // Extended attributes
            final Element elEA = XPDLUtil.getContent(e, "ExtendedAttributes");
            Mapper mapper = null;
            int xoffset = 0;
            int yoffset = 0;
            if (elEA != null) {

                final List<Element> lEA = (List<Element>) elEA.getChildren();
                for (final Element currEA : lEA) {
                    // An extended attribute without a Name attribute throws here and aborts the
                    // whole conversion.
                    if (currEA.getAttributeValue("Name").equals("Mapper")) {
                        mapper = XPDLMapper.toModel(currEA);
                    }
                    if (currEA.getAttributeValue("Name").equals(
                            "MapperClassName")) {
                        // Relies on the Mapper entry coming before MapperClassName; in the other
                        // order mapper is still null and this throws.
                        mapper.setCustomValue(XPDLMapperClassName
                                .toModel(currEA));
                    }
                    if (currEA.getAttributeValue("Name").equals(
                            XPDL_LIB_NEWPARTICIPANT)) {
                        participant.setNewParticipant(new Boolean(currEA
                                .getAttributeValue("Value")));
                    }
                    // Each offset keeps the first non-zero value found; a stored zero reads the
                    // same as absent, so a later entry may still set it.
                    if (xoffset == 0) {
                        xoffset = XPDLPoint.toModelXOffset(currEA);
                    }
                    if (yoffset == 0) {
                        yoffset = XPDLPoint.toModelYOffset(currEA);
                    }
                }
            }

            // With no offsets in the file the position becomes (0, 0) rather than staying unset.
            participant.setPositionOnScreen(new Point(xoffset, yoffset));

            if (mapper != null) {
                participant.setMapper(mapper);
                // The link is set both ways so the mapper can reach its participant.
                mapper.setParticipant(participant);
            }
        } catch (final RuntimeException ex) {
            Trace.error(XPDLParticipant.class, "toModel()", ex);
            throw ex;
        }
        return participant;
    }

    /**
     * Test.
     * @param args
     */
    public static void main(final String[] args) {

        final WorkflowProcess wpdl = new WorkflowProcess();

        // Declare a new Document element
        final Document doc = new Document();

        // Create the serializer (XMLOutputter) with a pretty format
        final Format f = Format.getPrettyFormat();
        f.setEncoding("UTF-8");
        final XMLOutputter out = new XMLOutputter(f);

        Participant participant = null;
        try {
            participant = new Participant("part1", "ROLE",
                "Participant truc", wpdl);
        } catch (final ParticipantTypeException pe) {
            pe.printStackTrace();
        }
        participant.setMapper(new Mapper("Custom", "hero.map1"));

        final XPDLParticipant p = new XPDLParticipant(participant);

        // Create an Element for XML attribute
        final Element el = new Element("Element");
        p.toXML(el);

        // Add the Element to the Document
        doc.addContent(el);

        // Print the xml serialization
        try {
            System.out.print(XPDLUtil.changeNameSpace(
                out.outputString(doc)));
        } catch (Exception exc) {
            System.err.println(exc.getMessage());
        }
        doc.removeContent();
    }
}
