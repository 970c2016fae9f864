package com.lorsazo.timetable;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
