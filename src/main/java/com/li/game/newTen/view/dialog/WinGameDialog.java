/*
 * Takes two record numbers and a listener at construction and writes the numbers as plain decimal
 * text in onCreate. onClick picks a result, and dismiss closes the window before passing that
 * result on. Only the start button sets a result; the close image and back leave it null.
 */
package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;

/**
 * Shows the current and top records passed in; the start button yields OP_START_GAME.
 */
public class WinGameDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeView;
    private Button startButton;
    private TextView curRecordText;
    private TextView topRecordText;

    private DialogListener dialogResult;
    private String opResult;
    private int layout;
    private int curRecord;
    private int topRecord;

    public WinGameDialog(Context context, int theme, int layout, DialogListener dialogResult, int curRecord, int topRecord) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.dialogResult = dialogResult;
        this.curRecord = curRecord;
        this.topRecord = topRecord;
        // Outside touches are ignored, so the dialog closes only through the close image, the
        // start button or back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);

        closeView = (ImageView) findViewById(R.id.wdGameCloseId);
        closeView.setOnClickListener(this);

        startButton = (Button) findViewById(R.id.wdGameStartButtonId);
        startButton.setOnClickListener(this);

        curRecordText = (TextView) findViewById(R.id.wdGameRecordContent);
        topRecordText = (TextView) findViewById(R.id.wdGameTopContent);
        curRecordText.setText(""+curRecord);
        // Both numbers are shown as given; the dialog does not compare them or pick the higher
        // one.
        topRecordText.setText(""+topRecord);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.wdGameStartButtonId:
                opResult = Constant.OP_START_GAME;
                break;
        }
        dismiss();
    }
    
    @Override
    public void dismiss(){
        super.dismiss();
        // The listener is called without a null check, so the constructor must receive a non-null
        // DialogListener.
        dialogResult.handlerResult(opResult);
    }
}
