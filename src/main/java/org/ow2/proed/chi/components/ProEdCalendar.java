package org.ow2.proed.chi.components;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
*
* It's the class that handles all the functions 
* which manipulate the the structure of the calendar (move, validate active
* day setting the calendar to a given day). 
* 
*/

public class ProEdCalendar {

	// table which describes the months
	public String[] tabMonth = Utils.tokenize(PropertiesManager.getProperty("Months"), " ");

	// table which describes the days
	public String[] tabDay = Utils.tokenize(PropertiesManager.getProperty("Days"), " ");

	// actual day of "calendar"
	public int actualDay;

	// actual number day of week
	public int weekDay;

	// actual month of "calendar"
	public int actualMonth;

	// actual year of "calendar"
	public int actualYear;

	// actual day
	public int day;

	// actual month
	public int month;

	// actual year
	public int year;

	// Day of week of the first day of month
	public int firstDay;

	// number of days in month
	public int nbDayInMonth;

	//The Calendar object
	private Calendar cCalendar = new GregorianCalendar();

	/**
	 * initializes the variables
	 *
	 */
	public ProEdCalendar() {

		init(new GregorianCalendar());

	}

	/**
	 *
	 * @param Day the day
	 *
	 */
	public ProEdCalendar(String Day) {
		// Day must not be null. Text that fails to parse with DATE_FORMAT is logged and replaced
		// by the current date.
		Misc.checkArgsNotNull(new Object[] { Day });

		Date date;
		try {
			date = ProEdDateTimeChooser.DATE_FORMAT.parse(Day);
		} catch (ParseException e) {
			e.printStackTrace();
			Trace.error(getClass(), "constructor", e);
			date = new Date();
		}
		Calendar tmp = new GregorianCalendar();
		tmp.setTime(date);
		init(tmp);
	}

	private void init(Calendar tmp) {

		this.cCalendar = tmp;
		// The actual fields keep the starting date, while day, month and year follow navigation.
		// MONTH is zero-based, so January is 0.
		actualDay = day = cCalendar.get(Calendar.DAY_OF_MONTH);
		weekDay = cCalendar.get(Calendar.DAY_OF_WEEK);

		actualMonth = month = cCalendar.get(Calendar.MONTH);
		actualYear = year = cCalendar.get(Calendar.YEAR);

		//		nb day in the month
		nbDayInMonth = cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstDayOfMonth();

	}

	/**
	 * 
	 * set the calendar of the first day of the actual month.
	 * Store the number of this first day.
	 *
	 */
	private void firstDayOfMonth() {
		// firstDay uses Calendar's DAY_OF_WEEK values, 1 for SUNDAY to 7 for SATURDAY.
		cCalendar.set(Calendar.DATE, 1);
		firstDay = cCalendar.get(Calendar.DAY_OF_WEEK);
		cCalendar.set(Calendar.DATE, this.actualDay);
		return;
	}

	/**
	 * advances the calendar of one month
	 *
	 */
	public void nextMonth() {
		// Moving to day 1 first stops the month change from overflowing; from 31 January, one
		// month on would otherwise land in March.
		cCalendar.set(Calendar.DATE, 1);
		day = cCalendar.get(Calendar.DAY_OF_MONTH);

		// Month 11 + 1 rolls over to January of the next year, so the year is read back
		// afterwards.
		cCalendar.set(Calendar.MONTH, this.month + 1);
		month = cCalendar.get(Calendar.MONTH);
		nbDayInMonth = cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		year = cCalendar.get(Calendar.YEAR);
		firstDayOfMonth();
		return;
	}

	/**
	 * backs up the calendar of one month
	 *
	 */
	public void lastMonth() {
		cCalendar.set(Calendar.DATE, 1);
		day = cCalendar.get(Calendar.DAY_OF_MONTH);

		// Month 0 - 1 rolls back to December of the previous year.
		cCalendar.set(Calendar.MONTH, month - 1);
		month = cCalendar.get(Calendar.MONTH);
		nbDayInMonth = cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		year = cCalendar.get(Calendar.YEAR);
		firstDayOfMonth();
		return;
	}

	/**
	 * advances the calendar of one year
	 *
	 */
	public void nextYear() {
		cCalendar.set(Calendar.DATE, 1);
		day = cCalendar.get(Calendar.DAY_OF_MONTH);

		// Changing the year keeps the month; day is reset to 1.
		cCalendar.set(Calendar.YEAR, year + 1);
		month = cCalendar.get(Calendar.MONTH);
		nbDayInMonth = cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		year = cCalendar.get(Calendar.YEAR);
		firstDayOfMonth();
		return;
	}

	/**
	 * backs up the calendar of one year
	 *
	 */
	public void lastYear() {
		cCalendar.set(Calendar.DATE, 1);
		day = cCalendar.get(Calendar.DAY_OF_MONTH);

		cCalendar.set(Calendar.YEAR, year - 1);

		month = cCalendar.get(Calendar.MONTH);
		nbDayInMonth = cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		year = cCalendar.get(Calendar.YEAR);
		firstDayOfMonth();

	}

}
