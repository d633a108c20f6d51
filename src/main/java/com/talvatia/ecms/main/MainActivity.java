/*
 * Main screen with a navigation drawer, a toolbar search and a content area into which drawer
 * choices swap fragments. On creation it starts a MainPresenter, which sets up the toolbar and
 * drawer and shows the book list only on a fresh start. It then asks for storage permission
 * through Dexter. Toolbar actions and search text are not handled here; they are posted as
 * EventBus events for whichever fragment is listening. Logout goes through the presenter, which
 * ends in restartApp relaunching the app in a new task.
 */
package com.talvatia.ecms.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.ebook.FileUtils;
import com.talvatia.ecms.ebook.NetworkUtils;
import com.talvatia.ecms.fixtures.SortEvent;
import com.talvatia.ecms.fixtures.ReloadBookListEvent;
import com.talvatia.ecms.fixtures.SwapGridListEvent;
import com.talvatia.ecms.fixtures.SearchEvent;
import com.talvatia.ecms.fragment.about.AboutFragment;
import com.talvatia.ecms.fragment.book.BookFragment;
import com.talvatia.ecms.fragment.collection.CollectionFragment;
import com.talvatia.ecms.fragment.expiry_books.ExpiryBooksFragment;
import com.talvatia.ecms.fragment.feedback_dialog.FeedbackDialogFragment;
import com.talvatia.ecms.fragment.manage_books.ManageBooksFragment;
import com.talvatia.ecms.fragment.voucher.VoucherFragment;
import com.talvatia.ecms.slp.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener, MainContract.MainView {
    public static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.main_navigation_view)
    NavigationView mNavigationView_drawer;

    private MainPresenter presenter;
    private ActionBarDrawerToggle drawerToggle;




    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Returns whether the device has a network connection; shouldLoadBooks reuses this result.
     */
    @Override
    public boolean canClose() {
        return NetworkUtils.isConnected(this);
    }

    /**
     * The book shelf fetches its list only while connected.
     */
    public boolean shouldLoadBooks() {
        return canClose();
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void restartApp() {
        // The package's launch intent with CLEAR_TASK and NEW_TASK starts the launcher activity in
        // a fresh task, dropping this activity and the rest of the back stack.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void setupDrawer() {
        mNavigationView_drawer.setNavigationItemSelectedListener(this);
        // The toggle is added as a drawer listener so it follows the open and close state, and
        // syncState aligns the toolbar icon with the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MainPresenter(this);
        // This is true only when the activity is not restored from saved state, so after a
        // configuration change the presenter leaves the restored fragment in place. The toolbar
        // and drawer fields it uses are assigned by MainActivity_ViewBinding.
        presenter.start(savedInstanceState == null);

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The cache directory is ensured again once write access is granted.
                        FileUtils.ensureCacheDir();
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(MainActivity.this, R.string.warning_permission,
                                Toast.LENGTH_LONG).show();
                    }
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {}
                })
                .check();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(this);

        // Returning true from both callbacks lets the search action view expand and collapse
        // normally.
        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };
        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and feedback fall through to the drawer toggle and then to the superclass, while
        // sort and list/grid swap return true at once. For a home tap the toggle handles the
        // drawer; otherwise handled becomes the superclass result.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                EventBus.getDefault().post(new ReloadBookListEvent());
                break;
            case R.id.action_sort:
                EventBus.getDefault().post(new SortEvent());
                return handled;

            case R.id.action_swap_list_grid:
                // Swaps the toolbar icon between grid and list, then tells listeners to switch
                // layout.
                toggleViewIcon(item);
                EventBus.getDefault().post(new SwapGridListEvent());
                return handled;
            case R.id.action_feedback:
                FeedbackDialogFragment dialogFragment = new FeedbackDialogFragment();
                // The dialog is shown under the tag "f" in the support fragment manager.
                dialogFragment.show(getSupportFragmentManager(), "f");
                break;

            default:
                break;

        }

        if (!drawerToggle.onOptionsItemSelected(item))
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item builds a new fragment, while logout and unknown ids return before any
        // fragment change. Every path returns false, so the drawer does not mark the tapped item
        // as selected.
        Fragment fragment = null;
        switch(item.getItemId()) {
            case R.id.drawer_books:
                fragment = new BookFragment();
                break;
            case R.id.drawer_collection:
                fragment = new CollectionFragment();
                break;
            case R.id.drawer_activate:
                fragment = new VoucherFragment();
                break;
            case R.id.drawer_manage_books:
                fragment = new ManageBooksFragment();
                break;
            case R.id.drawer_expiry_books:
                fragment = new ExpiryBooksFragment();
                break;
            case R.id.drawer_about:
                fragment = new AboutFragment();
                break;

            case R.id.drawer_logout:
                presenter.logout();
                return false;
            default:
                return false;
        }

        showFragment(fragment);
        mDrawerLayout.closeDrawer(Gravity.START);
        return false;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored; replace drops whatever fragment is in the content container.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.actionbar_main_content, fragment)
                    .commit();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default behavior; filtering has
        // already happened on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, newText);
        // Every keystroke, including clearing the field to empty text, posts a SearchEvent with
        // the current text.
        EventBus.getDefault().post(new SearchEvent(newText));
        return false;
    }


    public void toggleViewIcon(MenuItem item) {
        // Drawables are compared by constant state, which matches when both come from the same
        // resource. A grid icon becomes the list icon, and any other icon becomes the grid icon.
        Drawable gridview = getDrawable(R.drawable.ic_grid_on_white_48dp);

        if(item.getIcon().getConstantState().equals(gridview.getConstantState()))
            item.setIcon(R.drawable.ic_view_list_white_48dp);
        else
            item.setIcon(R.drawable.ic_grid_on_white_48dp);

    }

}
