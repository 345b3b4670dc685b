/*
 * Confirms whether to clear the record and reports the answer through DialogListener when the
 * dialog closes. onCreate wires the sure, cancel and close views to one click handler. The handler
 * sets a result only for the sure button and then dismisses. dismiss forwards that result after
 * the window has closed.
 */
package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;

/**
 * Confirmation dialog: only the sure button yields OP_CLEAR_RECORD; cancel, close and back all
 * yield null.
 */
public class ClearDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button sureButton;
    private Button cancelButton;
    private ImageView closeView;

    private DialogListener dialogResult;
    private String opResult;
    private int layout;

    /**
     * No listener is set here, so dismiss() tells no one.
     */
    public ClearDialog(Context context,int layout) {
        super(context);
        this.context =context;
        this.layout = layout;
    }

    public ClearDialog(Context context, int theme, int layout,DialogListener dialogResult) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.dialogResult = dialogResult;
        // Outside touches are ignored, so the answer comes from a button, the close image or back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        sureButton = (Button) findViewById(R.id.dClearSureButtonId);
        sureButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.dClearCancelButtonId);
        cancelButton.setOnClickListener(this);

        closeView = (ImageView) findViewById(R.id.dClearCloseId);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int curId = view.getId();
        // Cancel and close match no case here: opResult stays unset and dismiss still runs.
        switch (curId){
            case R.id.dClearSureButtonId:
                opResult = Constant.OP_CLEAR_RECORD;
                break;
        }
        dismiss();
    }

    @Override
    public void dismiss(){
        // Closes the window first, then tells the listener, if one was given.
        super.dismiss();
        if(dialogResult != null){
            dialogResult.handlerResult(opResult);
        }
    }
}
