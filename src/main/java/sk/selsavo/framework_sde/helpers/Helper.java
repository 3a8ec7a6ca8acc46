/*
 * Static utilities for an Android app: timestamps formatted with the default locale, millisecond
 * durations shown as hours and minutes, sp and dp converted to pixels, an installed-package check,
 * two-decimal rounding, and month and weekday names localised through Expression. The unit
 * conversions, tablet checks and display width read the current activity from
 * ActivityFrameworkSDE, so they need an activity to exist. The two tablet checks store their
 * result in static fields on first use and never recompute it.
 */
package sk.selsavo.framework_sde.helpers;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import sk.selsavo.framework_sde.ActivityFrameworkSDE;
import sk.selsavo.framework_sde.ApplicationFrameworkSDE;

public class Helper {

	@SuppressLint("SimpleDateFormat")
	public static String getDateAsText(long dateInLong) {
		Calendar thisDate = Calendar.getInstance(Locale.getDefault());
		Calendar today = Calendar.getInstance(Locale.getDefault());
		thisDate.setTimeInMillis(dateInLong);

		String textDate = "dd.MM.yyyy";

		// dates from today show only the time
		if (thisDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && thisDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& thisDate.get(Calendar.DATE) == today.get(Calendar.DATE)) {
			textDate = "HH:mm";
		}

		SimpleDateFormat formatDate = new SimpleDateFormat(textDate, Locale.getDefault());
		return formatDate.format(thisDate.getTime());
	}

	public static String getFullDateAsText(final long dateInLong) {
		Calendar thisDate = Calendar.getInstance(Locale.getDefault());
		thisDate.setTimeInMillis(dateInLong);
		SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
		return formatDate.format(thisDate.getTime());
	}

	public static String getDateOnlyAsText(final long dateInLong) {
		Calendar thisDate = Calendar.getInstance(Locale.getDefault());
		thisDate.setTimeInMillis(dateInLong);
		SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		return formatDate.format(thisDate.getTime());
	}

	public static String getTimeAsText(final long dateInLong) {
		Calendar thisDate = Calendar.getInstance(Locale.getDefault());
		thisDate.setTimeInMillis(dateInLong);
		SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return formatDate.format(thisDate.getTime());
	}

	/**
	 * Seconds are dropped and hours do not wrap at 24. For example, 5,400,000 ms is 5400 s, which
	 * gives 1 hour and 30 minutes and so "01h 30m". 360,000,000 ms gives "100h 00m".
	 */
	public static String getTimeAsValue(final long timeInMilliseconds) {

		int timeInSeconds = (int) (timeInMilliseconds / 1000L);
		int hours = timeInSeconds / (3600);
		int minutes = (timeInSeconds % 3600) / 60;
		// Values below 10 get a leading zero as strings; other values stay integers and are
		// printed as they are.
		Object hoursText = hours < 10 ? "0" + hours : hours;
		Object minutesText = minutes < 10 ? "0" + minutes : minutes;
		return hoursText + "h " + minutesText + "m";
	}

	/**
	 * applyDimension returns a float, and the cast truncates it. At a scale of 1.5, for example,
	 * 10 becomes 15, and 3 (4.5) becomes 4.
	 */
	public static int spToPx(int sp) {
		Resources r = ActivityFrameworkSDE.getActivity().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
	}

	public static int dpToPx(int dp) {
		Resources r = ActivityFrameworkSDE.getActivity().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Only NameNotFoundException counts as not installed. Other exceptions propagate.
	 */
	public static boolean appInstalled(String packageName) {
		// Only whether the lookup throws matters. The returned PackageInfo is not used.
		PackageManager pm = ApplicationFrameworkSDE.getApplication().getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Rounds to two decimals with Math.round, which sends halves upward. For example, 1.2345
	 * becomes 123.45, then 123, then 1.23, and -0.125 becomes -0.12.
	 */
	public static double round(double value) {
		double result = value * 100;
		result = Math.round(result);
		result = result / 100;
		return result;
	}

	/**
	 * Months are numbered 1 to 12, unlike the zero-based Calendar.MONTH, so 1 gives January. Any
	 * other number gives an empty string.
	 */
	public static String getMonthDescription(int month) {
		switch (month) {
		case 1:
			Expression expression = new Expression();
			expression.setEnglish("January");
			expression.setSlovak("Január");
			return expression.getValue();
		case 2:
			expression = new Expression();
			expression.setEnglish("February");
			expression.setSlovak("Február");
			return expression.getValue();
		case 3:
			expression = new Expression();
			expression.setEnglish("March");
			expression.setSlovak("Marec");
			return expression.getValue();
		case 4:
			expression = new Expression();
			expression.setEnglish("April");
			expression.setSlovak("Apríl");
			return expression.getValue();
		case 5:
			expression = new Expression();
			expression.setEnglish("May");
			expression.setSlovak("Máj");
			return expression.getValue();
		case 6:
			expression = new Expression();
			expression.setEnglish("June");
			expression.setSlovak("Jún");
			return expression.getValue();
		case 7:
			expression = new Expression();
			expression.setEnglish("July");
			expression.setSlovak("Júl");
			return expression.getValue();
		case 8:
			expression = new Expression();
			expression.setEnglish("August");
			expression.setSlovak("August");
			return expression.getValue();
		case 9:
			expression = new Expression();
			expression.setEnglish("September");
			expression.setSlovak("September");
			return expression.getValue();
		case 10:
			expression = new Expression();
			expression.setEnglish("October");
			expression.setSlovak("Október");
			return expression.getValue();
		case 11:
			expression = new Expression();
			expression.setEnglish("November");
			expression.setSlovak("November");
			return expression.getValue();
		case 12:
			expression = new Expression();
			expression.setEnglish("December");
			expression.setSlovak("December");
			return expression.getValue();
		}
		return "";
	}

	/**
	 * Takes Calendar day constants, where SUNDAY is 1 and SATURDAY is 7. Values outside that range
	 * give an empty string.
	 */
	public static String getDayOfWeek(int dayOfWeek) {
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			Expression expression = new Expression();
			expression.setEnglish("Sunday");
			expression.setSlovak("Nedeľa");
			return expression.getValue();
		case Calendar.MONDAY:
			expression = new Expression();
			expression.setEnglish("Monday");
			expression.setSlovak("Pondelok");
			return expression.getValue();
		case Calendar.TUESDAY:
			expression = new Expression();
			expression.setEnglish("Tuesday");
			expression.setSlovak("Utorok");
			return expression.getValue();
		case Calendar.WEDNESDAY:
			expression = new Expression();
			expression.setEnglish("Wednesday");
			expression.setSlovak("Streda");
			return expression.getValue();
		case Calendar.THURSDAY:
			expression = new Expression();
			expression.setEnglish("Thursday");
			expression.setSlovak("Štvrtok");
			return expression.getValue();
		case Calendar.FRIDAY:
			expression = new Expression();
			expression.setEnglish("Friday");
			expression.setSlovak("Piatok");
			return expression.getValue();
		case Calendar.SATURDAY:
			expression = new Expression();
			expression.setEnglish("Saturday");
			expression.setSlovak("Sobota");
			return expression.getValue();
		}
		return "";
	}

	/**
	 * Null means not yet computed. Later configuration changes are not picked up.
	 */
	private static Boolean is7InchTablet;

	public static boolean is7InchTablet() {

		if (is7InchTablet == null) {
			// isLayoutSizeAtLeast(LARGE) is also true on extra-large screens, so both tablet
			// checks return true on those devices.
			is7InchTablet = ActivityFrameworkSDE.getActivity().getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
		}
		return is7InchTablet;
	}

	private static Boolean is10InchTablet;

	public static boolean is10InchTablet() {
		if (is10InchTablet == null) {
			is10InchTablet = ActivityFrameworkSDE.getActivity().getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE);
		}
		return is10InchTablet;
	}

	public static int getDisplayWidth() {
		// Filled fresh on each call from the activity's default display, so the width in pixels
		// follows the current orientation.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		ActivityFrameworkSDE.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

}
