package org.ow2.proed.xpdl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcesses;

/**
 * XPDLProEdProject is the XPDL Package element of a project: the root of a saved .xpdl file.
 */
public class XPDLProEdProject extends XMLComplexElement {

	private static final long serialVersionUID = -4616418795327470374L;

	/** XPDL namespace of every written element. */
	public static final String XPDL_NAMESPACE = "http://www.wfmc.org/2002/XPDL1.0";

	/** XPDL XMLElement for the Package. */
	public static final String XPDL_LIB_PACKAGE = "Package";

	/** XPDL XMLElement for the PackageHeader. */
	public static final String XPDL_LIB_PACKAGEHEADER = "PackageHeader";

	/** XPDL XMLElement for the RedefinableHeader of the Package. */
	public static final String XPDL_LIB_REDEFINABLEHEADER = "RedefinableHeader";

	/** XPDL XMLAttribute for the publication status. */
	public static final String XPDL_LIB_PUBLICATIONSTATUS = "PublicationStatus";

	/** XPDL XMLElement for the description. */
	public static final String XPDL_LIB_DESCRIPTION = "Description";

	/** XPDL XMLElement for the author. */
	public static final String XPDL_LIB_AUTHOR = "Author";

	/** Package extended attribute holding the selected view. */
	public static final String XPDL_LIB_VIEW = "View";

	/** Package extended attribute holding the grid visibility. */
	public static final String XPDL_LIB_GRIDVISIBLE = "GridVisible";

	/** Package extended attribute holding the zoom. */
	public static final String XPDL_LIB_ZOOM = "Zoom";

	private static final Namespace NAMESPACE = Namespace.getNamespace(XPDL_NAMESPACE);

	private final XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);

	private final XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

	/**
	 * Construct the Package of a project.
	 * 
	 * @param project
	 *            the project to save
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 */
	public XPDLProEdProject(final ProEdProject project, final MainFrame theMainFrame) {
		// Children are added in the XPDL 1.0 Package sequence: PackageHeader, RedefinableHeader,
		// WorkflowProcesses, then ExtendedAttributes.
		super(XPDL_LIB_PACKAGE);
		try {
			xpdlId.setValue(project.getId());
			xpdlName.setValue(project.getName());
			addAttributes(xpdlId);
			addAttributes(xpdlName);

			final XMLComplexElement header = new XMLComplexElement(XPDL_LIB_PACKAGEHEADER);
			header.addElement(simple("XPDLVersion", "1.0"));
			header.addElement(simple("Vendor", "ProEd"));
			// Local time with no zone, written at each save and never read back by toModel.
			header.addElement(simple("Created",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			header.addElement(simple(XPDL_LIB_DESCRIPTION, project.getDescription()));
			addElement(header);

			final XMLComplexElement redefinableHeader = new XMLComplexElement(
					XPDL_LIB_REDEFINABLEHEADER);
			final String status = project.getPublicationStatus();
			// An empty status writes no attribute.
			redefinableHeader.addAttributes(new XMLAttribute(XPDL_LIB_PUBLICATIONSTATUS,
					(status == null || status.length() == 0) ? null : status));
			redefinableHeader.addElement(simple(XPDL_LIB_AUTHOR, project.getAuthor()));
			redefinableHeader.addElement(simple(XPDLWorkflowProcess.XPDL_LIB_VERSION,
					project.getMainWorkflowVersion()));
			addElement(redefinableHeader);

			addElement(new XPDLWorkflowProcesses(project.getMyProcesses(), theMainFrame));

			final ExtendedAttributes extendedAttributes = new ExtendedAttributes();
			// View and grid visibility are written as strings that toModel parses back; for
			// example, view 2 gives "2" and true gives "true".
			extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_VIEW, ""
					+ project.getView()));
			extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_GRIDVISIBLE, ""
					+ project.isGridVisible()));
			extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_ZOOM, project.getZoom()));
			addElement(extendedAttributes);
		} catch (final Exception e) {
			Trace.error(getClass(), "XPDLProEdProject(ProEdProject, MainFrame)", e);
			// Rethrown after logging, so the caller sees the failure instead of getting a partly
			// built element.
			throw e;
		}
	}

	/**
	 * @return the XPDL namespace, written without prefix
	 */
	public static Namespace getNamespace() {
		return NAMESPACE;
	}

	/**
	 * Read a project from an .xpdl file.
	 * 
	 * @param file
	 *            the .xpdl file
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the project, or null when the file cannot be read
	 */
	public static ProEdProject toModel(final File file, final MainFrame theMainFrame) {
		try {
			// Any read or parse error is logged and gives null, the same result as a file with no
			// readable process.
			return toModel(new SAXBuilder().build(file).getRootElement(), theMainFrame);
		} catch (final Exception e) {
			Trace.error(XPDLProEdProject.class, "toModel(File, MainFrame)", e);
		}
		return null;
	}

	/**
	 * Read a project from its Package element.
	 * 
	 * @param packageElement
	 *            the Package element
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the project, or null when the element cannot be read
	 */
	public static ProEdProject toModel(final Element packageElement,
			final MainFrame theMainFrame) {
		ProEdProject project = null;
		try {
			final Element header = XPDLUtil.getContent(packageElement, XPDL_LIB_PACKAGEHEADER);
			// Built with an empty name and renamed, so that the package id is derived from the
			// name again; this constructor creates no process.
			project = new ProEdProject("", XPDLUtil.getText(header, XPDL_LIB_DESCRIPTION), false);
			final String name = packageElement.getAttributeValue(XPDL_LIB_NAME);
			if (name != null) {
				project.setName(name);
			}

			final Element redefinableHeader = XPDLUtil.getContent(packageElement,
					XPDL_LIB_REDEFINABLEHEADER);
			// Without a RedefinableHeader, author and status keep their constructor defaults. A
			// missing Author child sets a null author.
			if (redefinableHeader != null) {
				project.setAuthor(XPDLUtil.getText(redefinableHeader, XPDL_LIB_AUTHOR));
				project.setPublicationStatus(redefinableHeader
						.getAttributeValue(XPDL_LIB_PUBLICATIONSTATUS));
			}

			final Element ea = XPDLUtil.getContent(packageElement,
					ExtendedAttributes.EXTENDED_ATTRIBUTES);
			if (ea != null) {
				// Unknown names are ignored, and when a name repeats, the last one wins.
				for (final Iterator it = ea.getChildren().iterator(); it.hasNext();) {
					final Element next = (Element) it.next();
					final String eaName = next.getAttributeValue(XPDL_LIB_NAME);
					final String value = next.getAttributeValue("Value");
					if (XPDL_LIB_VIEW.equals(eaName)) {
						// A non-numeric View throws NumberFormatException, which the outer catch
						// turns into a null project.
						project.setView(Integer.parseInt(value));
					} else if (XPDL_LIB_GRIDVISIBLE.equals(eaName)) {
						// Any value other than "true", ignoring case, reads as false.
						project.setGridVisible(Boolean.valueOf(value).booleanValue());
					} else if (XPDL_LIB_ZOOM.equals(eaName)) {
						project.setZoom(value);
					}
				}
			}

			final List processes = XPDLWorkflowProcesses.toModel(XPDLUtil.getContent(
					packageElement, XPDLWorkflowProcesses.XPDL_LIB_WORKFLOW_PROCESSES),
					project, theMainFrame);
			// Each remove(null) drops only one null, so the loop runs until none is left.
			while (processes.remove(null)) {
				// processes that could not be read are dropped
			}
			// a file without a readable process (not XPDL) is not a project
			if (processes.isEmpty())
				return null;
			project.setMyProcesses(new WorkflowProcesses(processes));
			// Propagated properties are derived, not stored.
			project.propagateProperties();
		} catch (final Exception e) {
			Trace.error(XPDLProEdProject.class, "toModel(Element, MainFrame)", e);
			// Any failure, even after the project is partly built, yields null rather than a
			// half-read project.
			project = null;
		}
		return project;
	}

	/**
	 * @return a simple element holding the value
	 */
	private static XMLSimpleElement simple(final String tag, final Object value) {
		final XMLSimpleElement el = new XMLSimpleElement(tag);
		el.setValue(value);
		return el;
	}
}
