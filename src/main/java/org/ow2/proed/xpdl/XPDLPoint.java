package org.ow2.proed.xpdl;

import java.awt.Point;

import org.jdom.Element;

/**
 * XPDL utilities.
 * 
 */
public class XPDLPoint {
    /**
     * Tag for XPDL participant view.
     */
    public static final String XPDL_PARTICIPANT_VIEW = "ParticipantView";
    /**
     * Tag for XPDL activity view.
     */
    public static final String XPDL_ACTIVITY_VIEW = "";
    /**
     * Participant view.
     */
    public final static int PARTICIPANT_VIEW = 1;
    /**
     * Activity view.
     */
    public final static int ACTIVITY_VIEW = 2;
    /**
     * No view.
     */
    public final static int NO_VIEW = 3;
    /**
     * Tag for XPDL Xoffset.
     */
    public static final String XPDL_LIB_XOFFSET = "XOffset";
    /**
     * Tag for XPDL Yoffset.
     */
    public static final String XPDL_LIB_YOFFSET = "YOffset";
    /**
     * Tag for XPDL attribute name.
     */
    public static final String XPDL_LIB_NAME = "Name";

    /**
     * Create XPDL XOffset.
     * 
     * @param p
     *            Point
     * @param view
     *            view (Participant, Activity or no view)
     * @return the XOffset serialized
     */
    public static ExtendedAttribute createXOffset(final Point p,
            final int view) {
        // The view picks a name suffix: participant view gives XOffsetParticipantView; activity
        // view and NO_VIEW both give plain XOffset.
        return new ExtendedAttribute(XPDL_LIB_XOFFSET
                + ((view == PARTICIPANT_VIEW) ? XPDL_PARTICIPANT_VIEW
                        : ((view == ACTIVITY_VIEW) ? XPDL_ACTIVITY_VIEW : "")),
                "" + p.x);
    }

    /**
     * Create XPDL YOffset.
     * 
     * @param p
     *            Point
     * @param view
     *            view (Participant, Activity or no view)
     * @return the YOffset serialized
     */
    public static ExtendedAttribute createYOffset(final Point p,
            final int view) {
        // Same naming as createXOffset; for example a point (40, 25) in participant view gives
        // YOffsetParticipantView with value 25.
        return new ExtendedAttribute(XPDL_LIB_YOFFSET
                        + ((view == PARTICIPANT_VIEW) ? XPDL_PARTICIPANT_VIEW
                        : ((view == ACTIVITY_VIEW) ? XPDL_ACTIVITY_VIEW : "")),
                "" + p.y);
    }

    /**
     * Transform unserialized XOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset X
     */
    public static int toModelXOffsetActivityView(final Element e) {
        // Matches plain XOffset, since the activity-view suffix is empty, so this reads the same
        // as toModelXOffset.
        int xoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            if (name.equals(XPDL_LIB_XOFFSET)) {
                // A Value that is missing or not an integer throws NumberFormatException; there is
                // no fallback to 0.
                xoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return xoffset;
    }
    
    /**
     * Transform unserialized XOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset X
     */
    public static int toModelXOffset(final Element e) {
        // Any element whose name is not exactly XOffset gives 0, so callers cannot tell a missing
        // offset from a stored zero.
        int xoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            if (name.equals(XPDL_LIB_XOFFSET)) {
                xoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return xoffset;
    }

    /**
     * Transform unserialized XOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset X
     */
    public static int toModelXOffsetParticipantView(final Element e) {
        int xoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            // Only the suffixed name matches; plain XOffset gives 0 here.
            if (name.equals(XPDL_LIB_XOFFSET + XPDL_PARTICIPANT_VIEW)) {
                xoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return xoffset;
    }

    /**
     * Transform unserialized YOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset Y
     */
    public static int toModelYOffsetActivityView(final Element e) {
        // Matches plain YOffset, the same as toModelYOffset.
        int yoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            if (name.equals(XPDL_LIB_YOFFSET)) {
                yoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return yoffset;
    }

    /**
     * Transform unserialized YOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset Y
     */
    public static int toModelYOffset(final Element e) {
        int yoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            if (name.equals(XPDL_LIB_YOFFSET)) {
                // A Value that is missing or not an integer throws instead of giving 0.
                yoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return yoffset;
    }

    /**
     * Transform unserialized YOffset.
     * 
     * @param e
     *            Element to transform
     * @return the model of the Offset Y
     */
    public static int toModelYOffsetParticipantView(final Element e) {
        int yoffset = 0;
        final String name = e.getAttributeValue(XPDL_LIB_NAME);
        if ((name != null) && !name.equals("")) {
            // Only YOffsetParticipantView matches; plain YOffset gives 0.
            if (name.equals(XPDL_LIB_YOFFSET + XPDL_PARTICIPANT_VIEW)) {
                yoffset = Integer.parseInt(e.getAttributeValue("Value"));
            }
        }
        return yoffset;
    }
}
