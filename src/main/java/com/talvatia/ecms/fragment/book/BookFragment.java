/*
 * Hosts a tabbed pager of book racks, with a single tab holding a RackFragment for all books.
 * onCreateView binds the views and starts BookPresenter, which builds the pager and links the
 * tabs. When the host activity says books should load, the presenter fetches the list and then
 * calls refreshRackFragments, which refreshes each rack in the pager.
 */
package com.talvatia.ecms.fragment.book;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.fragment.rack.RackFragment;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends Fragment implements BookContract.BookView {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    private BookPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book, container, false);
        ButterKnife.bind(this, view);

        presenter = new BookPresenter(this);
        presenter.start();

        return view;
    }

    @Override
    public void setupPager() {
        // Uses the child fragment manager, so the rack pages live inside this fragment rather than
        // in the activity.
        BookPagerAdapter adapter = new BookPagerAdapter(getChildFragmentManager());
        adapter.addFragment(RackFragment.newInstance("ALLBOOKS"), getString(R.string.tab_all_books));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void showDialog(String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // -3 is DialogInterface.BUTTON_NEUTRAL; the single OK button only dismisses the dialog.
        dialog.setButton(-3, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void setupTabs() {
        // Must run after setupPager, because the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void refreshRackFragments() {
        // Assumes setupPager has already set a BookPagerAdapter. Any page that is not a
        // RackFragment is skipped.
        List<Fragment> fragments = ((BookPagerAdapter)viewPager.getAdapter()).fragments;

        for(Fragment fragment : fragments) {
            if(fragment instanceof RackFragment) {
                ((RackFragment) fragment).refreshBooks();
            }
        }
    }

    @Override
    public boolean isInMainActivity() {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        return ((MainActivity) getActivity()).shouldLoadBooks();
    }

    class BookPagerAdapter extends FragmentPagerAdapter {

        /**
         * The two lists run in parallel and are indexed by page position. addFragment appends to
         * both, so each title stays matched to its page.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made in setupPager instead of building a new one each time the
            // pager asks.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String name) {
            fragments.add(fragment);
            titles.add(name);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
