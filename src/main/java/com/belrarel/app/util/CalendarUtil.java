/*
 * Adds and removes system calendar events used as sale reminders, through the CalendarContract
 * provider. addCalendarEvent finds or creates a writable calendar with obtainCalendarId, inserts a
 * ten-minute event, then inserts a reminder row tied to the new event id. removeCalendarEvent
 * deletes events by title. All calls go through the ContentResolver and need calendar permissions
 * granted at runtime.
 */
package com.belrarel.app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.TimeZone;

/**
 * 限时抢购提醒：写入/删除系统日历事件
 */
public class CalendarUtil {
    /**
     * Used as the name, account name, display name and owner of the calendar created when no
     * writable one is found.
     */
    private static final String ACCOUNT_NAME = "miaotao";

    public static void addCalendarEvent(Context context, String title, String description, long startMillis, int remindMinutes) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = obtainCalendarId(resolver);
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, title);
        event.put(Events.DESCRIPTION, description);
        event.put(Events.DTSTART, startMillis);
        // Events last a fixed ten minutes, 10 * 60 * 1000 = 600000 ms after the start; the L
        // suffix keeps the arithmetic in long.
        event.put(Events.DTEND, startMillis + 10 * 60 * 1000L);
        event.put(Events.HAS_ALARM, 1);
        // The provider requires an event time zone, so the device default is used.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
        // If the event insert fails, no reminder is written.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last segment of the returned URI; the reminder fires as an
        // alert remindMinutes before DTSTART.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminder.put(Reminders.MINUTES, remindMinutes);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        resolver.insert(Reminders.CONTENT_URI, reminder);
    }

    public static void removeCalendarEvent(Context context, String title) {
        // Deletes every event with exactly this title in any calendar, so reusing a title removes
        // all earlier events that carry it.
        context.getContentResolver().delete(Events.CONTENT_URI, Events.TITLE + "=?", new String[]{title});
    }

    // 使用已有日历账户，没有则建一个本地账户
    private static long obtainCalendarId(ContentResolver resolver) {
        // Picks the first calendar the user can at least contribute to; no sort order is given, so
        // the provider decides which one comes first.
        Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, Calendars.CALENDAR_ACCESS_LEVEL + ">=?", new String[]{String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(Calendars.NAME, ACCOUNT_NAME);
        values.put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(Calendars.SYNC_EVENTS, 1);
        // Creating a calendar requires acting as a sync adapter, which the provider accepts only
        // with the account name and type in the URI; the new calendar uses the local account type.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        return ContentUris.parseId(resolver.insert(uri, values));
    }
}
