/*
 * Shows the body count text from BodyManager and reports the user's choice as a string through
 * DialogListener when the dialog closes. onCreate reads BodyManager once. It fills the number text
 * and decides whether the title and button switch to the full-body labels. onClick maps the
 * pressed view to a result code and then dismisses. dismiss closes the window and then passes that
 * code to the listener, if one was given.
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
import com.li.game.newTen.manager.BodyManager;

public class BodyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeView;
    private TextView titleText;
    private TextView numberText;
    private Button opButton;

    private DialogListener dialogResult;
    private String opResult;
    private int layout;
    /**
     * Read from BodyManager in onCreate, so onClick acts on the same answer that chose the labels.
     */
    private boolean isNeed;

    /**
     * This constructor leaves dialogResult null, so dismiss() tells no listener.
     */
    public BodyDialog(Context context,int layout) {
        super(context);
        this.context =context;
        this.layout = layout;
    }

    public BodyDialog(Context context, int theme, int layout,DialogListener dialogResult) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.dialogResult = dialogResult;
        // Outside touches do not close it, so the dialog closes through the close image, the
        // button or back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);

        closeView = (ImageView) findViewById(R.id.dBodyCloseId);
        closeView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.dBodyTitleId);

        numberText = (TextView) findViewById(R.id.dBodyNumId);
        // The count text comes from BodyManager already as a string and is shown without
        // formatting.
        String numText = BodyManager.getInstance().getBodyText();
        numberText.setText(numText);

        opButton = (Button) findViewById(R.id.dBodyButtonId);
        opButton.setOnClickListener(this);

        isNeed = BodyManager.getInstance().isNeedAddBody();
        // When no body is needed, the layout's default title and button text are replaced by the
        // full-body strings; otherwise the layout text stays.
        if(!isNeed){
            titleText.setText(context.getResources().getString(R.string.fullBodyTitle));
            opButton.setText(context.getResources().getString(R.string.runGameText));
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.dBodyCloseId:
                opResult = Constant.OP_UI_TURN;
                break;
            case R.id.dBodyButtonId:
                // With isNeed false the button leaves opResult unset, so the listener receives
                // null.
                if(isNeed){
                    opResult = Constant.OP_ADD_BODY;
                }
                break;
        }
        dismiss();
    }

    @Override
    public void dismiss(){
        // The window closes before the listener runs; a back press also ends up here, with
        // opResult still null.
        super.dismiss();
        if(dialogResult != null){
            dialogResult.handlerResult(opResult);
        }
    }
}
