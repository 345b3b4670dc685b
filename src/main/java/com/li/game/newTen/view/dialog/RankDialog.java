/*
 * Shows a read-only leaderboard: the given rankings are listed through RankListViewAdapter, beside
 * the player's own score and position. Nothing is reported back, and closing is its only action.
 */
package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.UserRank;
import com.li.game.newTen.view.adapter.RankListViewAdapter;

import java.util.List;

public class RankDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ListView rankListView;
    private TextView selfScoreText;
    private TextView selfRankText;
    private ImageView closeImg;

    private int layout;
    private List<UserRank> rankList;
    private UserRank uRank;

    /**
     * Leaves rankList and uRank null, so onCreate hands the adapter a null list and shows the
     * no-rank defaults.
     */
    public RankDialog(Context context,int layout) {
        super(context);
        this.context =context;
        this.layout = layout;
    }

    public RankDialog(Context context, int theme, int layout,List<UserRank> rankList,UserRank uRank) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.rankList = rankList;
        this.uRank = uRank;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);
        rankListView = (ListView) findViewById(R.id.rDialogListViewId);
        // The list goes to the adapter as passed; the dialog neither sorts nor filters it.
        RankListViewAdapter adapter = new RankListViewAdapter(context,rankList);
        rankListView.setAdapter(adapter);

        selfScoreText = (TextView) findViewById(R.id.rDialogScoreId);
        // A default of 0 is written first and is replaced only when a player rank exists.
        selfScoreText.setText("0");
        if(uRank!=null) {
            selfScoreText.setText(""+uRank.getRankValue());
        }
        selfRankText = (TextView) findViewById(R.id.rDialogRankId);
        // Without a player rank the position shows the literal "no" instead of a number.
        String rankText = "no";
        if(uRank!=null){
            rankText = ""+uRank.getRankIndex();
        }
        selfRankText.setText(rankText);

        closeImg = (ImageView) findViewById(R.id.rDialogCloseImg);
        closeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId){
            // Only the close image is wired to this handler, so only its id closes the dialog.
            case R.id.rDialogCloseImg:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }
}
