/*
 * Hosts one RackFragment in the chapter books screen, choosing its kind and arguments from the
 * intent extras, and titles the screen with the folder title. The activity keeps no list state of
 * its own: its two rack menu actions are posted as EventBus events for any registered subscriber,
 * and only the layout icon is changed here.
 */
package com.talvatia.ecms.activity.chapter_books;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.talvatia.ecms.fixtures.SortEvent;
import com.talvatia.ecms.fixtures.SwapGridListEvent;
import com.talvatia.ecms.fragment.rack.RackFragment;
import com.talvatia.ecms.slp.R;

import org.greenrobot.eventbus.EventBus;

public class ChapterBooksActivity extends AppCompatActivity {

    public static final String TAG = ChapterBooksActivity.class.getSimpleName();

    /**
     * Compares the icon's shared ConstantState with a freshly loaded grid drawable, so the icon
     * flips each call: grid becomes list, and anything else, list included, becomes grid.
     */
    public void toggleLayoutIcon(MenuItem item) {
        if (item.getIcon().getConstantState().equals(getDrawable(R.drawable.ic_grid_on_white_48dp).getConstantState())) {
            item.setIcon(R.drawable.ic_view_list_white_48dp);
        } else {
            item.setIcon(R.drawable.ic_grid_on_white_48dp);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_books);

        // action bar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String rackType = getIntent().getStringExtra("rack_type");
        String fname = getIntent().getStringExtra("folder_title");
        String recyclerType = getIntent().getStringExtra("RECYCLER_TYPE");
        Log.d(TAG, recyclerType);

        RackFragment rackFragment;
        // A missing "rack_type" extra takes the folder branch, so it behaves the same as "FOLDER".
        if (rackType == null || rackType.equals("FOLDER")) {
            rackFragment = RackFragment.newFolderInstance("FOLDER", fname, recyclerType);
        } else {
            // Falls back to 0 when the intent carries no "collection_id".
            int cid = getIntent().getIntExtra("collection_id", 0);
            rackFragment = RackFragment.newCollectionFolderInstance("COLLECTION_FOLDER", cid, recyclerType, fname);
        }

        // Both branches use the same "folder_title" extra for the screen title.
        setTitle(fname);
        Log.d(TAG, fname);
        // add the rack fragment
        if (savedInstanceState == null) {

            // Only added on a fresh start; after recreation the fragment manager restores the
            // earlier fragment, so adding again would stack a second one, and the fragment built
            // above is then unused.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chapterbooks_container, rackFragment)
                    .commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rack, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        // The two rack actions return true here without calling super; any other item, such as the
        // up button, goes to the default handling.
        switch (item.getItemId()) {
            case R.id.action_swap_list_grid:
                toggleLayoutIcon(item);
                // The icon is flipped before the event is posted, so each tap changes the icon and
                // sends exactly one swap event.
                EventBus.getDefault().post(new SwapGridListEvent());
                break;
            case R.id.action_sort:
                EventBus.getDefault().post(new SortEvent());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
