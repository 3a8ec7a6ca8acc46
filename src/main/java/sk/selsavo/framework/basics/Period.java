/*
 * Turns a year and a month into one number, so periods compare by year and then by month.
 */
package sk.selsavo.framework.basics;

/**
 * A month of a year.
 */
public class Period {

	private int year;
	private int month;

	public Period(int year, int month) {
		this.year = year;
		this.month = month;
	}

	/**
	 * The month as a fractional year: January of 2020 is 2020.0, July 2020.5.
	 */
	public float getValue() {
		// Dividing by 12f keeps the fraction: December 2020 gives 2020 + 11/12, about 2020.917.
		return year + (month - 1) / 12f;
	}
}
