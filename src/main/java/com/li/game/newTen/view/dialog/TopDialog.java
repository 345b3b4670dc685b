/*
 * Shows the best record and its rate as a percentage, both read from LevelManager when the dialog
 * is created. A click on the close image dismisses it. The listener, if any, then receives null,
 * because opResult is never set.
 */
package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.manager.LevelManager;

public class TopDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeView;
    private TextView topValueText;
    private TextView hitRateText;

    private DialogListener dialogResult;
    private String opResult;
    private int layout;

    /**
     * No listener is set here, so dismiss() tells no one.
     */
    public TopDialog(Context context,int layout) {
        super(context);
        this.context =context;
        this.layout = layout;
    }

    public TopDialog(Context context, int theme, int layout,DialogListener dialogResult) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.dialogResult = dialogResult;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);

        closeView = (ImageView) findViewById(R.id.dTopCloseId);
        closeView.setOnClickListener(this);

        topValueText = (TextView) findViewById(R.id.dTopRecordValueId);
        hitRateText = (TextView) findViewById(R.id.dTopHitValueId);
        // The values are fetched in onCreate, so they reflect LevelManager at the time of first
        // display.
        int topValue = LevelManager.getInstance().getTopRecord();
        topValueText.setText(""+topValue);
        int rate = LevelManager.getInstance().getRateByTopRecord();
        // The rate is padded with spaces and a percent sign; for example, 75 shows as " 75% ".
        hitRateText.setText(" "+rate+"% ");
    }

    @Override
    public void onClick(View view) {
        // There is no id check: only the close view is wired, and its click ends the dialog.
        dismiss();
    }

    @Override
    public void dismiss(){
        super.dismiss();
        if(dialogResult != null){
            dialogResult.handlerResult(opResult);
        }
    }
}
