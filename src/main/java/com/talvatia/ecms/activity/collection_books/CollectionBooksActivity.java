/*
 * Shows one collection in MVP style: onCreate, after BaseActivity sets the layout and binds the
 * add button, creates the presenter and has it load the title and the rack fragment through the
 * view methods. Menu taps go to the presenter, which opens the rename or delete dialog and closes
 * the activity once either action completes. The add button opens the edit screen with request
 * code 123, and its return posts a RefreshEvent.
 */
package com.talvatia.ecms.activity.collection_books;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import butterknife.OnClick;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.activity.edit_collectionbooks.Edit_CollectionBooksActivity;
import com.talvatia.ecms.ebook.DialogCallback;
import com.talvatia.ecms.ebook.DialogHelper;
import com.talvatia.ecms.fixtures.RefreshEvent;
import com.talvatia.ecms.main.adapter.BookAdapter;
import com.talvatia.ecms.slp.R;

public class CollectionBooksActivity extends BaseActivity implements CollectionBooksContract.CollectionBooksView, BookAdapter.OnItemClickListener {

    public static final String TAG = CollectionBooksActivity.class.getSimpleName();

    /**
     * Set in onCreate; the menu handler and the rename dialog's submit button use it without a
     * null check.
     */
    private CollectionBooksPresenter presenter;
    private int collectionId;
    /**
     * One helper is reused for every delete confirmation.
     */
    private DialogHelper confirmHelper = new DialogHelper();

    @Override
    public void showDeleteConfirm(DialogCallback callback) {
        // The presenter passes itself as the callback, so OK clears the collection's books and
        // closes this screen.
        confirmHelper.showDialog(this, getString(R.string.confirm_message), getString(R.string.ok), getString(R.string.cancel_collection), callback);
    }

    @Override
    public void showTitle(String title) {
        // The title is the prefix string, one space, then the collection label.
        getSupportActionBar().setTitle(getString(R.string.title_activity_collectionbooks) + " " + title);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored; replace rather than add means a repeated call swaps the
        // content instead of stacking fragments.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.collectionbooks_content, fragment).commit();
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_collection_books;
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Always false here.
     */
    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public int getCollectionId() {
        // Reads the intent on every call, so each presenter call sees the same id; it falls back
        // to 3 when the extra is absent.
        return getIntent().getIntExtra("collection_id", 3);
    }

    @Override
    public void showRenameDialog() {

        // Not cancelable, so back and outside taps don't close it; only the two buttons do.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog supplies its own container.
        final View viewDialog = getLayoutInflater().inflate(R.layout.dialog_add_collection, null);
        final EditText txtCollection = (EditText) viewDialog.findViewById(R.id.dialog_et_addcollection);
        builder.setCancelable(false)
                .setView(viewDialog)
                .setTitle(getString(R.string.action_editing_collection_name))
                .setNegativeButton(getString(R.string.cancel_collection), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.submit_collection, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text goes to the presenter as typed, empty included; the presenter
                        // renames and then closes this activity.
                        presenter.renameCollection(txtCollection.getText().toString());
                    }
                })
                .create()
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 123 matches the request code used when opening Edit_CollectionBooksActivity; any result
        // code, cancel included, sends a RefreshEvent.
        if (requestCode == 123) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onContextMenuClicked(View view) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate, so the layout and the button binding already exist when
        // the presenter calls back into this view.
        presenter = new CollectionBooksPresenter(this);
        // Calls showTitle and showFragment at once, so the action bar must already be set up.
        presenter.loadCollection();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_collection_books, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.collectionbooks_fab_add)
    public void onFloatingActionButton_Add_Click() {
        Intent intent = new Intent(this, Edit_CollectionBooksActivity.class);
        intent.putExtra("collection_id", getCollectionId());
        // The request code must match the check in onActivityResult, or no RefreshEvent is posted.
        startActivityForResult(intent, 123);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item goes to the presenter first, which ignores ids it doesn't know; the return
        // value still comes from super.
        presenter.onMenuItemSelected(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("collection_id", collectionId);
        super.onSaveInstanceState(outState);
    }
}
