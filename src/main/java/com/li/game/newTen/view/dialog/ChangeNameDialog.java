/*
 * Edits a name: an edit field is filled with the given name, and the typed text goes back through
 * DialogListener when the dialog closes. The value passed in is written to a text view that
 * onCreate then hides. Only the confirm button sets a result; the close image and back leave it
 * null.
 */
package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.game.newTen.R;

public class ChangeNameDialog extends Dialog implements View.OnClickListener {
    private int layout;
    private ImageView closeView;
    private EditText nameText;
    private Button opButton;
    private TextView valueText;
    private String name;
    private int value;

    private DialogListener dialogResult;
    private String opResult;


    public ChangeNameDialog(Context context, int theme, int layout, String name,int value,DialogListener dialogResult) {
        super(context, theme);
        this.layout = layout;
        this.dialogResult = dialogResult;
        this.name = name;
        this.value = value;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);

        closeView = (ImageView) findViewById(R.id.cNameCloseId);
        closeView.setOnClickListener(this);

        nameText = (EditText) findViewById(R.id.cNameTextId);
        nameText.setText(name);
        // Places the cursor after the last character; name must be non-null here, or length()
        // throws.
        nameText.setSelection(name.length());

        valueText = (TextView) findViewById(R.id.cValueTextId);
        valueText.setText(""+value);
        // The value is written and then hidden, so the user never sees it.
        valueText.setVisibility(View.GONE);

        opButton = (Button) findViewById(R.id.cNameButtonId);
        opButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.cNameButtonId:
                // The text is read at click time and passed on as typed, untrimmed, so it may be
                // empty.
                opResult = nameText.getText().toString();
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
