package com.solnebex.Fragment;

import androidx.fragment.app.Fragment;

/**
 * Navigation target: the screens of this code only open it.
 */
public class StudentAttendanceCalendarFargment extends Fragment {

    public static final String TAG = "StudentAttendanceCalendarFargment";
}
