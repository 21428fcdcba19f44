/*
 * Hosts the store's five tabs under a toolbar whose up arrow finishes the activity. Each tab
 * selection replaces the fragment in navigation_container. The home tab gets CategoryHomeFragment;
 * the others get a SectionFragment whose section index, kept in its arguments, picks the online
 * list to show.
 */
package com.bralerix.plugin.kika;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.bralerix.plugin.kika.ui.BaseActivity;
import com.bralerix.plugin.kika.ui.fragment.BaseCategoryFragment;
import com.bralerix.plugin.kika.ui.fragment.BaseFragment;
import com.bralerix.plugin.kika.ui.fragment.CategoryHomeFragment;
import com.bralerix.plugin.kika.ui.fragment.EmojiOnlineFragment;
import com.bralerix.plugin.kika.ui.fragment.SoundOnlineFragment;
import com.bralerix.plugin.kika.ui.fragment.StickerOnlineFragment;
import com.bralerix.plugin.kika.ui.fragment.ThemeOnlineFragment;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * The online store: home, themes, stickers, emoji and sounds, one tab each.
 */
public class NavigationActivity extends BaseActivity {
    private static final String KEY_SECTION = "section";
    private static final int SECTION_HOME = 0;
    private static final int SECTION_THEMES = 1;
    private static final int SECTION_STICKERS = 2;
    private static final int SECTION_EMOJI = 3;
    private static final int SECTION_SOUNDS = 4;
    /**
     * Ordered by section index: tab position i is section i, so showSection can take the tab's
     * position as the section.
     */
    private static final int[] SECTION_TITLES = {
            R.string.navigation_home, R.string.navigation_themes, R.string.navigation_stickers,
            R.string.navigation_emoji, R.string.navigation_sounds
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        for (int title : SECTION_TITLES) {
            // Passing false means no tab is selected while the tabs are added. The listener is not
            // attached yet, so a selection here would load no fragment.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs only on a first start. After recreation the fragment manager restores the fragment
        // that was last put in the container.
        if (savedInstanceState == null) {
            tabs.getTabAt(SECTION_HOME).select();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void showSection(int section) {
        // Replacing rather than adding keeps a single section fragment in the container.
        BaseFragment fragment = section == SECTION_HOME ? CategoryHomeFragment.newInstance() : SectionFragment.newInstance(section);
        getSupportFragmentManager().beginTransaction().replace(R.id.navigation_container, fragment).commit();
    }

    /**
     * A section that shows its online list.
     */
    public static class SectionFragment extends BaseCategoryFragment {

        /**
         * The section goes into the arguments, not a field, so it survives when the system
         * recreates the fragment through its empty constructor.
         */
        static SectionFragment newInstance(int section) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_SECTION, section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected BaseFragment getOnlineFragment() {
            // SECTION_THEMES and any unmatched index fall to the theme list. SECTION_HOME does not
            // reach this switch, because showSection sends it to CategoryHomeFragment.
            switch (getArguments().getInt(KEY_SECTION)) {
                case SECTION_STICKERS:
                    return new StickerOnlineFragment();
                case SECTION_EMOJI:
                    return new EmojiOnlineFragment();
                case SECTION_SOUNDS:
                    return new SoundOnlineFragment();
                default:
                    return new ThemeOnlineFragment();
            }
        }
    }
}
