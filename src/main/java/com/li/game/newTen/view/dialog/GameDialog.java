/*
 * Shows a game-flow dialog whose labels and result depend on the screen it comes from and on the
 * game state. The constructor stores uiType and gameType. onCreate uses them to pick the title and
 * button text, and onClick turns the pressed view into a result code. dismiss hands that code to
 * the DialogListener after the window closes. The close image maps to OP_UI_TURN. The main button
 * maps to starting or repeating a game, depending on uiType.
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

public class GameDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeView;
    private TextView titleText;
    private Button opButton;

    private DialogListener dialogResult;
    private String opResult;
    private int layout;
    /**
     * The screen the dialog is shown from, compared with Constant.GAME_UI and Constant.SELECT_UI.
     */
    private int uiType;
    /**
     * The game state, read only when uiType is GAME_UI to choose labels; any value other than
     * reset, win or lose keeps the layout text.
     */
    private int gameType;

    /**
     * dialogResult stays null with this constructor, so dismiss() tells no listener.
     */
    public GameDialog(Context context,int layout) {
        super(context);
        this.context =context;
        this.layout = layout;
    }

    public GameDialog(Context context, int theme, int layout,DialogListener dialogResult,int uiType,int gameType) {
        super(context, theme);
        this.context =context;
        this.layout = layout;
        this.dialogResult = dialogResult;
        this.uiType = uiType;
        this.gameType = gameType;
        // Outside touches are ignored, so only the close image, the button or back dismiss the
        // dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(layout);
        closeView = (ImageView) findViewById(R.id.dGameCloseId);
        closeView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.dGameTitleId);

        opButton = (Button) findViewById(R.id.dGameButtonId);
        opButton.setOnClickListener(this);

        // Only GAME_UI relabels the dialog, by gameType. Any other value keeps the layout text.
        if(uiType == Constant.GAME_UI){
            if(gameType == Constant.GAME_RESET){
                titleText.setText(context.getResources().getString(R.string.startGameTitle));
                opButton.setText(context.getResources().getString(R.string.restartGameText));
            } else if(gameType == Constant.GAME_WIN){
                titleText.setText(context.getResources().getString(R.string.winGameTitle));
                opButton.setText(context.getResources().getString(R.string.againGameText));
            }else if(gameType == Constant.GAME_LOSE){
                titleText.setText(context.getResources().getString(R.string.loseGameTitle));
                opButton.setText(context.getResources().getString(R.string.againGameText));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.dGameCloseId:
                opResult = Constant.OP_UI_TURN;
                break;
            case R.id.dGameButtonId:
                // Only SELECT_UI gives OP_START_GAME; every other uiType, GAME_UI included, gives
                // OP_AGAIN_GAME.
                if(uiType == Constant.SELECT_UI){
                    opResult = Constant.OP_START_GAME;
                }else{
                    opResult = Constant.OP_AGAIN_GAME;
                }
                break;
        }
        // Both click paths end here; a dialog closed by back instead reaches dismiss with opResult
        // still null.
        dismiss();
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // The window closes before the listener is told, and a dialog built with the two-argument
        // constructor reports to no one.
        if(dialogResult != null){
            dialogResult.handlerResult(opResult);
        }
    }
}
