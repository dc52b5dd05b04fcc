package com.ralbedor.group.calendar;

// SKELETON
public class CalendarActivity {
}
