package com.li.game.newTen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.li.game.newTen.R;

/**
 * A plain progress indicator, shown while the main screen loads or waits for a save.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The only content is a ProgressBar made in code, so no layout file is read.
        setContentView(new ProgressBar(getContext()));
    }
}
