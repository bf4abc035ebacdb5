package org.ow2.proed.chi.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;

/**
 * Date and time editor: a date field with a calendar popup and a time field.
 * Its value is DATE_FORMAT + " " + TIME_FORMAT.
 */
public class ProEdDateTimeChooser extends ProEdPanel {
	private static final long serialVersionUID = -5046620553542466437L;

	/** format of the date part */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** format of the time part */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	static {
		// Non-lenient parsing rejects an out-of-range day or month instead of rolling it over into
		// the next month or year.
		DATE_FORMAT.setLenient(false);
		TIME_FORMAT.setLenient(false);
	}

	private final ProEdTextField dateField = new ProEdTextField();

	private final ProEdTextField timeField = new ProEdTextField();

	private final JButton buttonCalendar = new JButton("...");

	private final JPopupMenu popup = new JPopupMenu();

	// month shown in the popup
	private ProEdCalendar calendar;

	/**
	 * Constructor
	 */
	public ProEdDateTimeChooser() {
		super();
		try {
			setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
			UtilComponent.sizingComponent(dateField, 80, 22);
			UtilComponent.sizingComponent(timeField, 65, 22);
			// An action in either field is passed on as an action of the chooser, carrying
			// getAll() as its command.
			ActionListener fire = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireActionPerformed();
				}
			};
			dateField.addActionListener(fire);
			timeField.addActionListener(fire);
			buttonCalendar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showCalendar();
				}
			});
			add(dateField);
			add(buttonCalendar);
			add(timeField);
		} catch (Exception e) {
			Trace.error(ProEdDateTimeChooser.class, "ProEdDateTimeChooser()", e);
		}
	}

	/**
	 * @return "date time", "date", or "" when nothing is set
	 */
	public String getAll() {
		// Both parts are trimmed, then the join. With only a time set, " 10:00:00" becomes
		// "10:00:00", with no leading space.
		return (dateField.getText().trim() + " " + timeField.getText().trim()).trim();
	}

	/**
	 * Sets the value: "date time" or "date"; null or "" clears it.
	 * @param value the value
	 */
	public void setAll(String value) {
		String date = "";
		String time = "";
		// null or blank text clears both fields.
		if (value != null) {
			value = value.trim();
			// Splits at the first space only; the rest, trimmed, is the time. "x y z" gives date
			// "x" and time "y z". Text with no space goes wholly into the date field.
			int space = value.indexOf(' ');
			if (space < 0) {
				date = value;
			} else {
				date = value.substring(0, space);
				time = value.substring(space + 1).trim();
			}
		}
		dateField.setText(date);
		timeField.setText(time);
	}

	/**
	 * Adds a listener told when the user sets a value
	 * @param l the listener
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/**
	 * Enables or disables the chooser and its fields
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Disabling the panel alone would leave its fields usable, so each child is set too.
		super.setEnabled(enabled);
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++)
			children[i].setEnabled(enabled);
	}

	private void fireActionPerformed() {
		// The command string is the current value, so listeners need not read the fields.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getAll());
		ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].actionPerformed(event);
	}

	/**
	 * Opens the calendar on the month of the date field (today if it cannot be read)
	 */
	private void showCalendar() {
		try {
			// The parse only checks the text. ProEdCalendar receives the raw string. Any failure,
			// including one from ProEdCalendar, falls back to the no-argument calendar.
			DATE_FORMAT.parse(dateField.getText().trim());
			calendar = new ProEdCalendar(dateField.getText().trim());
		} catch (Exception e) {
			calendar = new ProEdCalendar();
		}
		fillCalendar();
		// The popup opens just below the calendar button.
		popup.show(buttonCalendar, 0, buttonCalendar.getHeight());
	}

	/**
	 * Builds the month grid of the popup
	 */
	private void fillCalendar() {
		// The popup is rebuilt from scratch on every navigation, so the old grid is replaced
		// rather than added to.
		popup.removeAll();
		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new BorderLayout());

		ProEdPanel header = new ProEdPanel();
		header.add(navigationButton("<<", -12));
		header.add(navigationButton("<", -1));
		// month is 0-based. Without 12 month names the label shows its number, so month 0 shows
		// "1".
		String month = (calendar.tabMonth.length == 12) ? calendar.tabMonth[calendar.month]
				: String.valueOf(calendar.month + 1);
		header.add(new JLabel(month + " " + calendar.year));
		header.add(navigationButton(">", 1));
		header.add(navigationButton(">>", 12));
		panel.add(header, BorderLayout.NORTH);

		ProEdPanel grid = new ProEdPanel();
		// Zero rows: as many rows as the cells need, always 7 columns.
		grid.setLayout(new GridLayout(0, 7));
		// Day headers appear only when there are exactly 7 names.
		if (calendar.tabDay.length == 7) {
			for (int i = 0; i < 7; i++)
				grid.add(new JLabel(calendar.tabDay[i], SwingConstants.CENTER));
		}
		// firstDay: 1 for Sunday to 7 for Saturday
		for (int i = 1; i < calendar.firstDay; i++)
			grid.add(new JLabel());
		for (int day = 1; day <= calendar.nbDayInMonth; day++) {
			// Copied into a final local so the anonymous listener can use it.
			final int chosenDay = day;
			ProEdButtonDay button = new ProEdButtonDay();
			button.setText(String.valueOf(day));
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reads calendar at click time. That is the month shown, because navigation
					// rebuilds the grid. The result is formatted with DATE_FORMAT, so showCalendar
					// can parse it again.
					dateField.setText(DATE_FORMAT.format(new GregorianCalendar(calendar.year, calendar.month, chosenDay)
							.getTime()));
					// The popup is hidden before listeners are told of the new value.
					popup.setVisible(false);
					fireActionPerformed();
				}
			});
			grid.add(button);
		}
		panel.add(grid, BorderLayout.CENTER);
		popup.add(panel);
		popup.pack();
	}

	/**
	 * @param text the text of the button
	 * @param months number of months to move
	 * @return a button moving the calendar
	 */
	private Component navigationButton(String text, final int months) {
		JButton button = new JButton(text);
		button.setMargin(new java.awt.Insets(1, 1, 1, 1));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only 12, -12 and 1 are told apart. Any other value moves back one month.
				if (months == 12)
					calendar.nextYear();
				else if (months == -12)
					calendar.lastYear();
				else if (months == 1)
					calendar.nextMonth();
				else
					calendar.lastMonth();
				fillCalendar();
				// The popup content changed while it is showing, so layout and painting are
				// redone.
				popup.revalidate();
				popup.repaint();
			}
		});
		return button;
	}
}
