/*
 * Hosts the DownGameView screen: it hands the view this activity, turns each touch press and
 * release into one gesture for the view, and routes game events through a Handler. The view ends a
 * round by calling gameOver, which posts message code 4. The handler then stores a top score for
 * the current mode, shows an interstitial and opens a win dialog. That dialog's listener posts
 * code 2 to restart or code 1 to go back to the main screen. The mode string read in onCreate keys
 * the stored top score, so it must be set before any code 4 message is handled.
 */
package com.li.game.newTen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.li.game.newTen.R;
import com.li.game.newTen.ad.InterAd;
import com.li.game.newTen.ad.InterAdListener;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.manager.DownBitmapManager;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.view.DownGameView;
import com.li.game.newTen.view.dialog.DialogListener;
import com.li.game.newTen.view.dialog.WinGameDialog;

public class DownGameActivity extends AppCompatActivity implements InterAdListener{
    private DownGameView gameView;
    private Dialog winDialog;
    private String gameModel;
    /**
     * x1,y1 keep the ACTION_DOWN point and x2,y2 the ACTION_UP point; together they form one
     * gesture.
     */
    private int x1, x2, y1, y2;
    private long mExitTime;
    private RelativeLayout layout;
    private InterAd interAd;

    // Used to load and show banner ads.
    private PublisherAdView mAdView;
    private boolean mAdIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_game);
        layout = (RelativeLayout) findViewById(R.id.activity_down_game);
        gameView = (DownGameView) findViewById(R.id.downGameViewId);
        gameView.setGameActivity(this);
        // The mode is written by the main screen before launch; it defaults to DOWN_MODEL_MORE
        // and also namespaces the stored top score.
        gameModel = ShareFileUtils.getString(Constant.DOWN_GAME_MODEL, Constant.DOWN_MODEL_MORE);

        int adIndex = ResourceManager.getInstance().getAdIndex();
        // Built with the ad index chosen by ResourceManager and this screen's ad unit id; this
        // activity is passed in as the InterAdListener.
        interAd = new InterAd(this, adIndex, getString(R.string.inters_ad_down_game_id), getString(R.string.startApp_app_id));

        mAdView = (PublisherAdView) findViewById(R.id.ad_down_banner_view);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so every
     * message runs its dialog and navigation work on that thread, whoever sends it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 1 leaves to the main screen, code 2 restarts, and code 4 ends a round with
            // msg.obj holding the Integer score.
            if (msg.what == 1) {
                turnActivity();
            } else if (msg.what == 2) {
                startGame();
            } else if (msg.what == 4) {
                int score = (Integer) msg.obj;
                int topScore = ShareFileUtils.getInt(Constant.TOP_FLAG + gameModel, 0);
                // A tie also counts as a new top. With 120 stored, a score of 120 writes 120
                // again; a score of 90 leaves 120, and the dialog gets 90 and 120.
                if (score >= topScore) {
                    topScore = score;
                    ShareFileUtils.setInt(Constant.TOP_FLAG + gameModel, score);
                }
                // The interstitial is requested before the win dialog is built and shown.
                interAd.showAd();
                winDialog = new WinGameDialog(DownGameActivity.this, R.style.dialog, R.layout.win_game_dialog, gameDialogListener, score, topScore);
                winDialog.show();
            }
        }
    };

    private void turnActivity() {
        // Stops the view's task before the main screen is brought forward.
        gameView.cancelTask();
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are finished, instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void startGame() {
        // Any exception from startTask is printed and swallowed, so a failed restart does not
        // throw out of handleMessage.
        try {
            gameView.startTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the score in a code 4 message, so the end-of-round work runs on the handler's thread.
     */
    public void gameOver(int score) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = score;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only press and release are read, and ACTION_MOVE is ignored, so a gesture is the
        // straight line from the press point to the release point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) event.getX();
                y1 = (int) event.getY();

                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) event.getX();
                y2 = (int) event.getY();

                gameView.touchXY(x1, y1, x2, y2);
                break;
        }
        // Returning true for every event keeps the gesture stream coming, so ACTION_UP arrives
        // after ACTION_DOWN.
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first back press always shows the toast. With a stamp
            // at t=10000, a press at 11500 (1500 ms later) leaves, while a press at 12500 only
            // shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getResources().getString(R.string.sureFinishGame), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Clears DownBitmapManager's cache before opening the main screen; unlike
                // turnActivity, this intent sets no CLEAR_TOP flag.
                DownBitmapManager.getInstance().clearContainer();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            // Back is reported as handled on both paths, so the default back action never runs
            // here.
            isFinish = true;
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

    @Override
    public void bootstrap() {

    }

    @Override
    public Activity acquireActivity() {
        return this;
    }

    private DialogListener gameDialogListener = new DialogListener() {
        @Override
        public void handlerResult(String flag) {
            Message msg = new Message();
            msg.what = 1;
            // Any flag other than OP_START_GAME, null included, maps to code 1 and leaves the game.
            if (flag != null && Constant.OP_START_GAME.equals(flag)) {
                msg.what = 2;
            }
            handler.sendMessage(msg);
        }
    };
}
