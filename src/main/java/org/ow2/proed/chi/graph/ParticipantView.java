package org.ow2.proed.chi.graph;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * View of a participant cell: a swimlane, with a 25 pixel band on its left showing the name of
 * the participant. The rest of the lane is left transparent, the activities lying in front.
 */
public class ParticipantView extends VertexView {
	private static final long serialVersionUID = 1637640735813640224L;

	/**
	 * Width of the band holding the participant's name
	 */
	public static final int BAND_WIDTH = 25;

	/**
	 * One renderer is shared by all participant views. paint must therefore read the cell through
	 * the view field set for the lane being drawn.
	 */
	public static transient ParticipantRenderer renderer = new ParticipantRenderer();

	public ParticipantView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Paints the lane outline, the band in the lane's background colour and the name, written
	 * upwards in the band.
	 */
	public static class ParticipantRenderer extends VertexRenderer {
		private static final long serialVersionUID = -2919563417233458025L;

		public void paint(Graphics g) {
			Dimension d = getSize();
			g.setColor(getBackground());
			// The band is filled to height - 1 so it stays inside the outline drawn next.
			g.fillRect(0, 0, BAND_WIDTH, d.height - 1);
			g.setColor(bordercolor);
			g.drawRect(0, 0, d.width - 1, d.height - 1);
			g.drawLine(BAND_WIDTH, 0, BAND_WIDTH, d.height - 1);

			// The view's cell must be a ParticipantCell, or this cast throws.
			String name = ((ParticipantCell) view.getCell()).getParticipant().getName();
			// A copy is rotated and then disposed, so the caller's g keeps its transform.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setFont(getFont());
			FontMetrics fm = g2.getFontMetrics();
			g2.rotate(-Math.PI / 2);
			// After the -90 degree rotation, x runs up the lane and y runs across the band. For a
			// height of 200 and a text width of 60, x = -130, so the text spans 130 to 70 pixels
			// from the top, centred at 100. With ascent 12 and descent 3, y = 17, so the glyphs
			// span 5 to 20 and are centred in the 25-pixel band.
			g2.drawString(name, -(d.height + fm.stringWidth(name)) / 2, (BAND_WIDTH + fm.getAscent() - fm.getDescent()) / 2);
			g2.dispose();
		}
	}
}
