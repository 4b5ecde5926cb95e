/*
 * Turns dates into Chinese display labels and does month-based date arithmetic. getDateDetail
 * clears the time of day on both dates, counts whole days between them and passes that count to
 * showDateDetail, which names days up to two either side of today relatively and all others by
 * weekday. getEndDate finds a term's last day, and getNeturalAge splits a span into years, months
 * and days using isEndOfMonth and getMonthsOfAge.
 */
package com.branomex.finance.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String BEFORE_YESTERDAY = "前天";
    public static final String YESTERDAY = "昨天";
    public static final String AFTER_TOMORROW = "后天";
    public static final String MONDAY = "星期一";
    public static final String TUESDAY = "星期二";
    public static final String WEDNESDAY = "星期三";
    public static final String THURSDAY = "星期四";
    public static final String FRIDAY = "星期五";
    public static final String SATURDAY = "星期六";
    public static final String SUNDAY = "星期日";

    public static String getDateDetail(Date date) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar viewCalendar = Calendar.getInstance();
        Date today = new Date();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        // These setters change the caller's Date object itself, leaving its time of day at
        // 00:00:00 after the call.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        nowCalendar.setTime(today);
        nowCalendar.set(Calendar.HOUR, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        viewCalendar.setTime(date);
        viewCalendar.set(Calendar.HOUR, 0);
        viewCalendar.set(Calendar.MINUTE, 0);
        viewCalendar.set(Calendar.SECOND, 0);

        // Dividing epoch milliseconds by 86,400,000 gives whole days, so the difference is the
        // number of days from today; a date two days ahead gives 2, shown as 后天.
        long viewTime = date.getTime() / (1000 * 60 * 60 * 24);
        long todayTime = today.getTime() / (1000 * 60 * 60 * 24);
        int interval = (int) (viewTime - todayTime);
        return showDateDetail(interval, viewCalendar);
    }

    private static String showDateDetail(int interval, Calendar viewCalendar) {
        String dateDetail = null;
        // Only offsets -2 to 2 get relative labels; any other offset, such as 10, yields the
        // weekday name from viewCalendar.
        switch (interval) {
            case 0:
                dateDetail = TODAY;
                break;
            case 1:
                dateDetail = TOMORROW;
                break;
            case -1:
                dateDetail = YESTERDAY;
                break;
            case -2:
                dateDetail = BEFORE_YESTERDAY;
                break;
            case 2:
                dateDetail = AFTER_TOMORROW;
                break;

            default:
                switch (viewCalendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        dateDetail = SUNDAY;
                        break;
                    case Calendar.MONDAY:
                        dateDetail = MONDAY;
                        break;
                    case Calendar.TUESDAY:
                        dateDetail = TUESDAY;
                        break;
                    case Calendar.WEDNESDAY:
                        dateDetail = WEDNESDAY;
                        break;
                    case Calendar.THURSDAY:
                        dateDetail = THURSDAY;
                        break;
                    case Calendar.FRIDAY:
                        dateDetail = FRIDAY;
                        break;
                    case Calendar.SATURDAY:
                        dateDetail = SATURDAY;
                        break;
                }
                break;

        }
        return dateDetail;
    }

    /**
     * 求到期日
     */
    public static Date getEndDate(Date beginDate, int period) {
        // Adds period months, then steps back one day: Jan 15 with period 3 gives Apr 14, and Jan
        // 31 with period 1 is clamped by Calendar to Feb 28 in a non-leap year, then becomes Feb
        // 27.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.add(Calendar.MONTH, period);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     * Returns [years, months, days], counting now's day as included by moving now one day forward;
     * birthday Mar 10, 2000 and now May 19, 2020 becomes May 20, giving 242 months and 10 days, so
     * [20, 2, 10].
     */
    public static int[] getNeturalAge(Date birthday, Date now) {
        Calendar birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTime(birthday);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        nowCalendar.add(Calendar.DATE, 1);
        int birthdayDay = birthdayCalendar.get(Calendar.DATE);
        int nowDay = nowCalendar.get(Calendar.DATE);

        int ageOfMonths;
        int ageOfDays;

        if (birthdayDay <= nowDay) {
            ageOfMonths = getMonthsOfAge(birthdayCalendar, nowCalendar);
            ageOfDays = nowDay - birthdayDay;
        } else if (isEndOfMonth(birthdayCalendar)) {
            if (isEndOfMonth(nowCalendar)) {
                ageOfMonths = getMonthsOfAge(birthdayCalendar, nowCalendar);
                ageOfDays = 0;
            } else {
                nowCalendar.add(Calendar.MONTH, -1);
                ageOfMonths = getMonthsOfAge(birthdayCalendar, nowCalendar);
                ageOfDays = nowDay;
            }
        } else {
            if (isEndOfMonth(nowCalendar)) {
                ageOfMonths = getMonthsOfAge(birthdayCalendar, nowCalendar);
                ageOfDays = 0;
            } else {
                // The partial month is dropped, and the days are what remains of the earlier month
                // plus the days into now's month: birthday Jan 20 and now Mar 4 in a non-leap year
                // shifts to Mar 5, steps back to Feb 5, and gives 1 month and 28 − 20 + 5 = 13
                // days.
                nowCalendar.add(Calendar.MONTH, -1);
                ageOfMonths = getMonthsOfAge(birthdayCalendar, nowCalendar);
                int maxDay = nowCalendar.getActualMaximum(Calendar.DATE);
                // When the earlier month has no day after the birth day, such as a Jan 30 birthday
                // against a 28-day February, only now's days count.
                if (maxDay > birthdayDay) {
                    ageOfDays = maxDay - birthdayDay + nowDay;
                } else {
                    ageOfDays = nowDay;
                }
            }
        }

        int age[] = new int[3];
        age[0] = ageOfMonths / 12;
        age[1] = ageOfMonths % 12;
        age[2] = ageOfDays;
        return age;
    }

    /**
     * 日期是否是月的尾部
     */
    private static boolean isEndOfMonth(Calendar calendar) {
        // getActualMaximum respects month length, so Feb 29 is month end in a leap year and Feb 28
        // is not.
        int day = calendar.get(Calendar.DATE);
        return day == calendar.getActualMaximum(Calendar.DATE);
    }

    private static int getMonthsOfAge(Calendar calendarBirth, Calendar calendarNow) {
        // Uses only the year and month fields: Nov 2019 to Feb 2020 gives 12 + 1 − 10 = 3 months,
        // whatever the days.
        return (calendarNow.get(Calendar.YEAR) - calendarBirth.get(Calendar.YEAR)) * 12
                + calendarNow.get(Calendar.MONTH) - calendarBirth.get(Calendar.MONTH);
    }
}
