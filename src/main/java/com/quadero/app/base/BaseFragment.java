package com.quadero.app.base;

import android.support.v4.app.Fragment;

/**
 * ViewPager中各统计页Fragment的基类.
 */
public class BaseFragment extends Fragment {

}
