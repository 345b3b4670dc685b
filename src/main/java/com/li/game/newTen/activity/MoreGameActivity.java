/*
 * Shows the app configs from ResourceManager in a PinnedHeaderListView, with a header view
 * inflated from a layout. One adapter both supplies the rows and is registered as the list's
 * scroll listener. Tapping a row opens that entry's URL with an ACTION_VIEW intent, and the back
 * key opens MainActivity.
 */
package com.li.game.newTen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.AppConfig;
import com.li.game.newTen.manager.ActivityManager;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.view.PinnedHeaderListView;
import com.li.game.newTen.view.adapter.CustomPinnedHeaderAdapter;

import java.util.List;

public class MoreGameActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private PinnedHeaderListView gridViewList;
    /**
     * The same list goes to the adapter and is indexed by click position, so rows and indexes must
     * stay aligned.
     */
    List<AppConfig> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_game);
        ActivityManager.getInstance().addActivity(this);
        gridViewList = (PinnedHeaderListView) findViewById(R.id.decorateListView);
        dataList = getAppList();
        // Inflated against the list for layout parameters but not attached (false), then handed to
        // the list as its pinned header.
        View headerView = getLayoutInflater().inflate(R.layout.pinned_item_header, gridViewList, false);
        gridViewList.setPinnedHeader(headerView);
        CustomPinnedHeaderAdapter customAdapter = new CustomPinnedHeaderAdapter(getApplication(), dataList);
        gridViewList.setAdapter(customAdapter);

        // The adapter is also the scroll listener, so scroll events reach the same object that
        // supplies the rows.
        gridViewList.setOnScrollListener(customAdapter);
        gridViewList.setOnItemClickListener(this);
    }

    private List<AppConfig> getAppList() {
        return ResourceManager.getInstance().getAppInfoList();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        AppConfig config = dataList.get(position);
        String path = config.getAppUrl();
        Uri uri = Uri.parse(path);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Any failure to start the activity, such as no app handling the URI, is swallowed,
            // and the tap does nothing.
            startActivity(marketIntent);
        } catch (Exception e) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinishAll = false;
        // Back always starts MainActivity and returns true, so the default back handling is
        // skipped and this activity is not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            isFinishAll = true;
        } else {
            isFinishAll = super.onKeyDown(keyCode, event);
        }
        return isFinishAll;
    }
}
