package com.bralerix.plugin.kika.ui.fragment;

/**
 * A section of the store's navigation.
 */
public class BaseNavigationFragment extends BaseFragment {
}
