/*
 * Lets a side panel sit either docked in a split pane next to a main panel, or floating as a
 * palette internal frame over it on a desktop pane. At startup the layout state is read from the
 * Projects.properties resource: mode, side, divider orientation and location, and palette bounds.
 * save writes the current state into the in-memory properties whenever the divider or palette
 * moves or the mode changes. Dragging the header label or pressing the detach button switches to
 * the palette, and closing the palette docks it again. Each switch rebuilds its containers from
 * the properties, reusing the same left and right panels that callers fill through
 * setSecondContent and setFirstContent.
 */
package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.resources.PropertiesManager;

public class ListProjectsPanel extends JPanel {

	private static final long serialVersionUID = 1590056504286601183L;

	private JSplitPane container1 = null;

	private JInternalFrame containerLeft2 = null;

	private JPanel jContentPaneLeft2 = null;

	private JPanel containerLeft1 = null;

	private JPanel right = null;

	private JLabel textLeft1 = null;

	private JPanel left = null;

	private DragPanel dragPanel = null;

	private JDesktopPane container2 = null;

	private DragPanel buttonPanel = null;

	private JButton detachButton = null;

	/**
	 * Set by any drag on the header label and cleared on every release, so a plain click on the
	 * label never detaches the panel.
	 */
	private boolean drag = false;

	/**
	 * Layout state that the container getters read on each rebuild and that save updates.
	 */
	private Properties properties = new Properties();

	/**
	 * True for the docked split-pane layout, false for the floating palette layout.
	 */
	private boolean mode = true;

	/**
	 * True places the side panel first (left or top) in the split pane; false places it second.
	 */
	private boolean side = true;

	private String title = "";

	public ListProjectsPanel() {
		super();

		try {
			title = PropertiesManager.getProperty("listProjects");

			initialize();
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "ListProjectsPanel()", e);
		}
	}

	private void initialize() {
		try {
			// load has already built both layouts, so container1 and containerLeft2 exist before
			// one of them is rebuilt and shown here; the event handlers and refreshTitle use both.
			load();

			if (mode) {
				initialize1();
			} else {
				initialize2();
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize()", e);
		}
	}

	private void initialize1() {
		try {
			removeAll();
			// Nulled so that the getters rebuild the split pane and reattach the shared left and
			// right panels, since a Swing component can have only one parent at a time; dragPanel
			// is kept and reused.
			container1 = null;
			containerLeft1 = null;
			setLayout(new BorderLayout());
			add(getContainer1(), BorderLayout.CENTER);
			// Paints the rebuilt tree at once when the panel is showing; before it is shown, this
			// has no effect.
			paintAll(this.getGraphics());
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize1()", e);
		}
	}

	private void initialize2() {
		try {
			removeAll();
			// The rebuilt palette takes its position and size from the properties, so the last
			// save decides where it appears.
			container2 = null;
			containerLeft2 = null;
			jContentPaneLeft2 = null;
			setLayout(new BorderLayout());
			add(getContainer2(), BorderLayout.CENTER);
			paintAll(this.getGraphics());
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize2()", e);
		}
	}

	/**
	 * This method initializes container1
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getContainer1() {
		try {
			if (container1 == null) {
				container1 = new JSplitPane();
				container1.setOneTouchExpandable(true);
				// A missing or non-numeric property throws here; the error is logged below and the
				// pane is returned with only the settings applied so far.
				container1.setOrientation(Integer.parseInt(properties
						.getProperty("dividerOrientation")));

				// Resize weight 1 gives extra space to the first component. With side false, that
				// component is the main panel, so in both cases the main panel grows and the side
				// panel keeps its size.
				if (!side) {
					container1.setResizeWeight(1);
				} else {
					container1.setResizeWeight(0);
				}

				// These are global UI defaults; this pane's UI delegate is already installed, so
				// they reach it only when its UI is reinstalled, as refreshSplitPane does.
				UIDefaults defaults = UIManager.getDefaults();
				defaults.put(
						"SplitPaneDivider.border",
						BorderFactory.createMatteBorder(0, 0, 2, 2,
								java.awt.Color.black));
				defaults.put("SplitPane.background", new Utils().getColor());
				defaults.put("SplitPane.dividerSize", new Integer(8));
				container1.setDividerLocation(Integer.parseInt(properties
						.getProperty("dividerLocation")));

				// JSplitPane treats left and top as the same slot, so both branches put the side
				// panel first when side is true.
				if (container1.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
					if (side) {
						container1.setLeftComponent(getContainerLeft1());
						container1.setRightComponent(getRight());
					} else {
						container1.setLeftComponent(getRight());
						container1.setRightComponent(getContainerLeft1());
					}
				} else {
					if (side) {
						container1.setTopComponent(getContainerLeft1());
						container1.setBottomComponent(getRight());
					} else {
						container1.setTopComponent(getRight());
						container1.setBottomComponent(getContainerLeft1());
					}
				}

				// JSplitPane fires lastDividerLocation on each divider move, so every move is
				// saved; the listener is added after setDividerLocation, so building the pane
				// triggers no save.
				container1.addPropertyChangeListener(new PropertyChangeListener() {

							public void propertyChange(PropertyChangeEvent event) {
								if (event.getPropertyName().equals(
										"lastDividerLocation")) {
									save();
								}
							}

						});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainer1()", e);
		}

		return container1;
	}

	/**
	 * This method initializes containerLeft1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContainerLeft1() {
		try {
			if (containerLeft1 == null) {
				containerLeft1 = new JPanel();
				containerLeft1.setLayout(new BorderLayout());
				containerLeft1.add(getDragPanel(), BorderLayout.NORTH);
				containerLeft1.add(getLeft(), BorderLayout.CENTER);
				containerLeft1.setBorder(BorderFactory.createMatteBorder(0, 2,
						2, 0, java.awt.Color.black));
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainerLeft1()", e);
		}

		return containerLeft1;
	}

	/**
	 * This method initializes dragPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private DragPanel getDragPanel() {
		try {
			if (dragPanel == null) {
				dragPanel = new DragPanel();
				dragPanel.setSize(new java.awt.Dimension(100, 17));
				dragPanel.setLayout(new BorderLayout());

				textLeft1 = new JLabel();
				textLeft1.setText(getTitle());
				textLeft1.setIcon(new ImageIcon(PropertiesManager
						.getResource("handle")));
				textLeft1.setFont(new java.awt.Font("Dialog",
						java.awt.Font.BOLD, 12));
				textLeft1.setForeground(java.awt.Color.white);
				textLeft1.setCursor(new Cursor(Cursor.MOVE_CURSOR));

				dragPanel.add(textLeft1, BorderLayout.CENTER);
				dragPanel.add(getButtonPanel(), BorderLayout.EAST);

				// A release after a drag places the palette at the release point, saves the new
				// bounds and rebuilds the floating layout from them.
				textLeft1.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent event) {
						if (drag) {
							mode = false;

							if (side) {
								containerLeft2.setBounds(event.getX(), event
										.getY(), containerLeft2.getWidth(),
										containerLeft2.getHeight());
							} else {
								// With the side panel second, the release point lies past the
								// divider, so the divider location plus its size is added along
								// the split axis; for example, location 200 and size 8 move a
								// release at y 30 to 238.
								if (container1.getOrientation() == JSplitPane.VERTICAL_SPLIT) {

									containerLeft2.setBounds(event.getX(),
											event.getY()
													+ container1
															.getDividerLocation()
													+ container1
															.getDividerSize(),
											containerLeft2.getWidth(),
											containerLeft2.getHeight());
								} else {
									containerLeft2.setBounds(
											event.getX()
													+ container1
															.getDividerLocation()
													+ container1
															.getDividerSize(),
											event.getY(), containerLeft2
													.getWidth(), containerLeft2
													.getHeight());
								}
							}

							// save must come before initialize2, which discards containerLeft2 and
							// creates a new one from the stored palette bounds.
							save();
							initialize2();
						}

						drag = false;
					}
				});

				textLeft1.addMouseMotionListener(new MouseMotionAdapter() {

					public void mouseDragged(MouseEvent event) {
						drag = true;
					}

				});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getDragPanel()", e);
		}

		return dragPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private DragPanel getButtonPanel() {
		try {
			if (buttonPanel == null) {
				buttonPanel = new DragPanel();
				buttonPanel.setLayout(new BorderLayout());
				buttonPanel.add(getDetachButton(), BorderLayout.EAST);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getButtonPanel()", e);
		}

		return buttonPanel;
	}

	/**
	 * This method initializes detachButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDetachButton() {
		try {
			if (detachButton == null) {
				detachButton = new JButton();
				detachButton.setIcon(new ImageIcon(PropertiesManager
						.getResource("detach")));
				detachButton.setRolloverIcon(new ImageIcon(PropertiesManager
						.getResource("detach2")));
				detachButton.setContentAreaFilled(false);
				detachButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
				detachButton.setBorderPainted(false);

				detachButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// Switches to the palette without saving first, so the palette opens at
						// the last stored bounds and the new mode is stored only at the next save.
						mode = false;
						initialize2();
					}
				});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getDetachButton()", e);
		}

		return detachButton;
	}

	/**
	 * This method initializes container2
	 * 
	 * @return javax.swing.JDesktopPane
	 */
	private JDesktopPane getContainer2() {
		try {
			if (container2 == null) {
				container2 = new JDesktopPane();
				// Added before the BorderLayout is set, so that layout does not manage the
				// palette: it keeps its own bounds and, being at index 0, is painted over the main
				// panel that fills the centre.
				container2.add(getContainerLeft2(), null);
				container2.setLayout(new BorderLayout());
				container2.add(getRight(), BorderLayout.CENTER);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainer2()", e);
		}

		return container2;
	}

	/**
	 * This method initializes containerLeft2
	 * 
	 * @return javax.swing.JInternalFrame
	 */
	private JInternalFrame getContainerLeft2() {
		try {
			if (containerLeft2 == null) {
				containerLeft2 = new JInternalFrame();
				containerLeft2.setLocation(Integer.parseInt(properties
						.getProperty("positionPaletteX")), Integer
						.parseInt(properties.getProperty("positionPaletteY")));
				containerLeft2.setSize(Integer.parseInt(properties
						.getProperty("widthPalette")), Integer
						.parseInt(properties.getProperty("heightPalette")));
				containerLeft2.setContentPane(getJContentPaneLeft2());
				containerLeft2.setTitle(getTitle());
				containerLeft2.setClosable(true);
				containerLeft2.setMaximizable(true);
				containerLeft2.setResizable(true);
				containerLeft2.putClientProperty("JInternalFrame.isPalette",
						Boolean.TRUE);
				containerLeft2.setVisible(true);
				
				// Each move or resize of the palette is saved, so the stored bounds stay current
				// for the next rebuild; the listener is added after setLocation and setSize, so
				// construction saves nothing.
				containerLeft2.addComponentListener(new ComponentAdapter() {
					public void componentMoved(ComponentEvent event) {
						save();
					}

					public void componentResized(ComponentEvent event) {
						save();
					}
				});

				containerLeft2
						.addInternalFrameListener(new InternalFrameAdapter() {
							public void internalFrameClosed(
									InternalFrameEvent event) {
								// Closing the palette docks the side panel again; mode is set
								// before save so that it is stored, then the split layout is
								// rebuilt.
								mode = true;
								save();
								initialize1();
							}
						});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainerLeft2()", e);
		}

		return containerLeft2;
	}

	/**
	 * This method initializes jContentPaneLeft2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPaneLeft2() {
		try {
			if (jContentPaneLeft2 == null) {
				jContentPaneLeft2 = new ProEdPanel();
				jContentPaneLeft2.setLayout(new BorderLayout());
				jContentPaneLeft2.add(getLeft(), BorderLayout.CENTER);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getJContentPaneLeft2()", e);
		}

		return jContentPaneLeft2;
	}

	/**
	 * This method initializes right
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRight() {
		try {
			if (right == null) {
				right = new ProEdPanel();
				right.setLayout(new BorderLayout());
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getRight()", e);
		}

		return right;
	}

	/**
	 * This method initializes left
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLeft() {
		try {
			if (left == null) {
				left = new ProEdPanel();
				left.setLayout(new BorderLayout());
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getLeft()", e);
		}

		return left;
	}

	/**
	 * Updates only the in-memory properties. Split-pane keys are written only while container1
	 * exists and palette keys only while containerLeft2 exists; otherwise the earlier values are
	 * kept.
	 */
	protected void save() {
		properties.setProperty("mode", Boolean.toString(mode));
		properties.setProperty("side", Boolean.toString(side));

		if (container1 != null) {
			properties.setProperty("dividerOrientation", Integer
					.toString(container1.getOrientation()));
			properties.setProperty("dividerLocation", Integer
					.toString(container1.getDividerLocation()));
		}

		if (containerLeft2 != null) {
			properties.setProperty("positionPaletteX", Integer
					.toString(containerLeft2.getX()));
			properties.setProperty("positionPaletteY", Integer
					.toString(containerLeft2.getY()));
			properties.setProperty("heightPalette", Integer
					.toString(containerLeft2.getHeight()));
			properties.setProperty("widthPalette", Integer
					.toString(containerLeft2.getWidth()));
		}
	}

	private void load() {
		try {
			// The resource is found through PropertiesManager's class loader and its URL content
			// is read as a stream; on any failure the error is logged and mode and side keep their
			// defaults of true.
			InputStream input = (InputStream) PropertiesManager.class
					.getClassLoader().getResource("Projects.properties")
					.getContent();
			try {
				properties.load(input);
			} finally {
				input.close();
			}
			mode = Boolean.valueOf(properties.getProperty("mode"))
					.booleanValue();
			side = Boolean.valueOf(properties.getProperty("side"))
					.booleanValue();
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "load()", e);
		}

		// Both layouts are built whatever the mode, so the fields used by the handlers and
		// refreshTitle are non-null.
		initialize1();
		initialize2();
	}

	/**
	 * Replaces what the main panel holds; both layouts show this same panel, so the content
	 * survives a switch.
	 */
	public void setFirstContent(Component component) {
		try {
			right.removeAll();
			right.add(component, BorderLayout.CENTER);
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "setFirstContent()", e);
		}
	}

	/**
	 * Replaces what the side panel holds; like the main panel, it moves between the docked and
	 * palette layouts.
	 */
	public void setSecondContent(Component component) {
		try {
			left.removeAll();
			left.add(component, BorderLayout.CENTER);
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "setSecondContent()", e);
		}
	}

	private String getTitle() {
		return title;
	}

	/**
	 * Sets the re-read title on both the palette and the docked header label, so it is current
	 * whichever layout is shown.
	 */
	public void refreshTitle() {
		title = PropertiesManager.getProperty("listProjects");
		containerLeft2.setTitle(getTitle());
		textLeft1.setText(getTitle());
		validate();
	}

	private class DragPanel extends JPanel {

		private static final long serialVersionUID = -276660697844011628L;

		/**
		 * Draws the border image stretched to 100000 by 1700 pixels, which the clip cuts to the
		 * panel bounds so that the image covers any width; super is not called, so no other
		 * background is painted.
		 */
		protected void paintComponent(Graphics graphics) {
			graphics.drawImage(new ImageIcon(PropertiesManager
					.getResource("border")).getImage(), 0, 0, 100000, 1700,
					null);
		}
	}

	/**
	 * Reinstalls the split pane's UI delegate so that the background, divider border and size put
	 * into UIDefaults by getContainer1 take effect.
	 */
	public void refreshSplitPane() {
		container1.updateUI();
		
	}

}
