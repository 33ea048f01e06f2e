package com.solnebex.Fragment;

import androidx.fragment.app.Fragment;

/**
 * Navigation target: the screens of this code only open it.
 */
public class CreateDiaryFragment extends Fragment {
}
