/*
 * Base class for category screens. Each subclass supplies an online fragment, which is put into
 * the fragment_container of the shared category layout once the view has been created. The class
 * also logs an event when the fragment is created, reads the home primary color into color for
 * subclasses, and writes mCurrentlyShowingFragment into the saved state.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;

public abstract class BaseCategoryFragment extends BaseNavigationFragment {
    private static final String TAG = BaseCategoryFragment.class.getSimpleName();
    private static final String CURRENTLY_SHOWING_FRAGMENT = "currently_showing_fragment";
    protected int color;

    private int mCurrentlyShowingFragment = 0;

    protected abstract BaseFragment getOnlineFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KAE.LogEvent(getContext(), "Fragment", "create", "item", "n", this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        // This needs a non-null container, because the color is resolved from the container's
        // context.
        color = ContextCompat.getColor(container.getContext(), R.color.primary_color_home);
        return view;
    }

    /**
     * By default there is no top padding; subclasses can override this.
     */
    public int getTopPadding() {
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Save the currently showing fragment.
        outState.putInt(CURRENTLY_SHOWING_FRAGMENT, mCurrentlyShowingFragment);


        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        final BaseFragment fragment = getOnlineFragment();
        // replace removes any fragment already in the container, so a re-created view still holds
        // only one online fragment.
        ft.replace(R.id.fragment_container, fragment, fragment.getTag());
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved, at
        // the risk that the change is lost on restore.
        ft.commitAllowingStateLoss();
    }

}
