/*
 * Entry screen. onCreate queues user-info loading, registers with ActivityManager, and sets up
 * preferences, sounds, screen size, both bitmap managers, fonts and the background, then wires
 * eight image buttons. A game button only saves the mode, sets gameType and shows an interstitial;
 * the game starts when the ad code calls bootstrap, which opens GameActivity or DownGameActivity.
 * Other buttons share a text, show the rank dialog, open MoreGameActivity, or open a name dialog
 * whose result goes to a ChangeNameTask. The static bitmap, typefaces and isLoad outlive any one
 * instance.
 */
package com.li.game.newTen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.li.game.newTen.R;
import com.li.game.newTen.ad.InterAd;
import com.li.game.newTen.ad.InterAdListener;
import com.li.game.newTen.domain.AppConfig;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.UserRank;
import com.li.game.newTen.manager.ActivityManager;
import com.li.game.newTen.manager.BitmapManager;
import com.li.game.newTen.manager.DownBitmapManager;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.task.ChangeNameTask;
import com.li.game.newTen.task.InitUserInfoTask;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.util.SoundPoolUtils;
import com.li.game.newTen.view.GameView;
import com.li.game.newTen.view.dialog.ChangeNameDialog;
import com.li.game.newTen.view.dialog.DialogListener;
import com.li.game.newTen.view.dialog.LoadingDialog;
import com.li.game.newTen.view.dialog.RankDialog;

import java.util.Iterator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterAdListener {
    /**
     * Static and public: gameBgBitmap is built only while it is null, so later instances reuse the
     * first one.
     */
    public static Bitmap gameBgBitmap;
    public static Typeface gameFace;
    public static Typeface textFace;

    private RelativeLayout layout;
    private int gameType = 0;   // 0 : pop game (GameActivity), 1 : down game (DownGameActivity)
    private long mExitTime;
    private ImageView downTenImg, downClickImg, popSameImg, popTenImg, shareImg, rankImg, gamesImg, infoImg;
    private Dialog loadingDialog;
    /**
     * Static, so the loading dialog appears only on the first onCreate in the process.
     */
    private static boolean isLoad = true;

    // Sounds
    private int[] soundArr = {R.raw.bubble_explode, R.raw.bubble_move, R.raw.escape0, R.raw.fire_bomb,
        R.raw.game_level_button, R.raw.praise, R.raw.game_level_win, R.raw.game_level_fail};

    private InterAd interAd;

    // Used to load and show banner ads.
    private PublisherAdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventPoolManager.getInstance().executeTask(new InitUserInfoTask(this));
        ActivityManager.getInstance().addActivity(this);
        // The game screens read their mode and scores through ShareFileUtils, so its context is
        // set here first.
        ShareFileUtils.setContext(this);
        SoundPoolUtils.setContent(this, soundArr);

        // Constant's static sizes use 0 for unset, so the display is measured once per process;
        // these sizes then scale the background.
        if (Constant.SCREEN_WIDTH == 0 || Constant.SCREEN_HEIGHT == 0) {
            Constant.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
            Constant.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        }
        BitmapManager.getInstance().setContext(this);
        BitmapManager.getInstance().init();

        DownBitmapManager.getInstance().setContext(this);
        DownBitmapManager.getInstance().init();
        gameFace = Typeface.createFromAsset(getAssets(), "fonts/kmurka.ttf");
        textFace = Typeface.createFromAsset(getAssets(), "fonts/Desert Queen.ttf");

        if(gameBgBitmap == null) {
            // Scaled to the full screen size without filtering.
            gameBgBitmap = Bitmap.createScaledBitmap(BitmapManager.getInstance().getBitmapForResource(R.drawable.game_bg1), Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT, false);
        }
        setContentView(R.layout.activity_main);

        layout = (RelativeLayout) findViewById(R.id.activity_main);

        downTenImg = (ImageView) findViewById(R.id.downTenGameId);
        downTenImg.setOnClickListener(this);
        downClickImg = (ImageView) findViewById(R.id.downClickGameId);
        downClickImg.setOnClickListener(this);
        popSameImg = (ImageView) findViewById(R.id.popSameGameId);
        popSameImg.setOnClickListener(this);
        popTenImg = (ImageView) findViewById(R.id.popTenGameId);
        popTenImg.setOnClickListener(this);
        shareImg = (ImageView) findViewById(R.id.mShareId);
        shareImg.setOnClickListener(this);
        rankImg = (ImageView) findViewById(R.id.mRankId);
        rankImg.setOnClickListener(this);
        gamesImg = (ImageView) findViewById(R.id.mGamesId);
        gamesImg.setOnClickListener(this);
        infoImg = (ImageView) findViewById(R.id.mInfoImg);
        infoImg.setOnClickListener(this);

        int adIndex = ResourceManager.getInstance().getAdIndex();
        interAd = new InterAd(this, adIndex, getString(R.string.inters_ad_main_id), getString(R.string.startApp_app_id));

        mAdView = (PublisherAdView) findViewById(R.id.ad_banner_view);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SoundPoolUtils.playMedia(R.raw.main_back0);

        if (isLoad) {
            isLoad = false;
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The first-launch loading dialog is dismissed by loadingTask after 5000 ms.
            handler.postDelayed(loadingTask, 5000);
        }
    }

    private void startGame() {
        // gameType 0 opens GameActivity; any other value opens DownGameActivity.
        if (gameType == 0) {
            startPopGame();
        } else {
            startDownGame();
        }
    }

    private void startPopGame() {
        // If a save queued by GameActivity.onPause is still pending, this shows a loading dialog
        // and polls every 500 ms on this thread until GameView.isSave turns true.
        if (!GameView.isSave) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            while (!GameView.isSave) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Queues the dismissal on the handler once the save flag is set.
            handler.post(loadingTask);
        }
        SoundPoolUtils.playMedia(R.raw.game_level0);
        Intent intent = new Intent(this, GameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void startDownGame() {
        Intent intent = new Intent(this, DownGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The click sound plays first for every view, including ids no case handles.
        SoundPoolUtils.playSound(R.raw.game_level_button);
        switch (id) {
            // The four game buttons only store gameType and the mode and then show the ad;
            // bootstrap does the launch.
            case R.id.popSameGameId:
                gameType = 0;
                ShareFileUtils.setString(Constant.GAME_MODEL, Constant.MODEL_SAME);
                interAd.showAd();
                break;
            case R.id.popTenGameId:
                gameType = 0;
                ShareFileUtils.setString(Constant.GAME_MODEL, Constant.MODEL_TEN);
                interAd.showAd();
                break;
            case R.id.downTenGameId:
                gameType = 1;
                ShareFileUtils.setString(Constant.DOWN_GAME_MODEL, Constant.DOWN_MODEL_MORE);
                interAd.showAd();
                break;
            case R.id.downClickGameId:
                gameType = 1;
                ShareFileUtils.setString(Constant.DOWN_GAME_MODEL, Constant.DOWN_MODEL_ONE);
                interAd.showAd();
                break;
            case R.id.mShareId:
                AppConfig appConfig = ResourceManager.getInstance().getThisAppConfig();
                // Sharing is skipped when no config for this app is known.
                if (appConfig != null) {
                    String appName = appConfig.getAppName();
                    String appUrl = appConfig.getAppUrl();
                    String shareContent = getString(R.string.shareContent);
                    // replaceAll reads "#1" and "#2" as patterns that match literally, but in the
                    // replacement text a $ or a backslash has special meaning. For example, "Play
                    // #1: #2" becomes "Play Name: url".
                    shareContent = shareContent.replaceAll("#1", appName);
                    shareContent = shareContent.replaceAll("#2", appUrl);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
                break;
            case R.id.mRankId:
                List<UserRank> list = ResourceManager.getInstance().getUserRankList();
                // The dialog opens only for a non-empty list; uRank may be null when this user is
                // not in it.
                if (list.size() > 0) {
                    UserRank uRank = getRankIndex(list);
                    Dialog rankDialog = new RankDialog(this, R.style.dialog, R.layout.rank_dialog, list, uRank);
                    rankDialog.show();
                }
                break;
            case R.id.mGamesId:
                if (ResourceManager.getInstance().isShowMoreGame()) {
                    Intent intent = new Intent(this, MoreGameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.mInfoImg:
                Dialog nameDialog = new ChangeNameDialog(this, R.style.dialog, R.layout.change_name_dialog, ResourceManager.NAME, 0, nameDialogListener);
                nameDialog.show();
                break;
        }
    }

    /**
     * Walks the list with a 1-based position and compares ResourceManager.IMEI with each userId as
     * a string. The first match gets its position stored on that same list element; if the third
     * entry matches, rankIndex becomes 3. It returns null when nothing matches.
     */
    private UserRank getRankIndex(List<UserRank> list) {
        UserRank uRank = null;
        int index = 1;
        Iterator<UserRank> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserRank ur = iterator.next();
            if (ResourceManager.IMEI.equals(ur.getUserId() + "")) {
                uRank = ur;
                uRank.setRankIndex(index);
                break;
            }
            index++;
        }
        return uRank;
    }

    /**
     * Bound to the thread that creates the activity; it runs the delayed and the posted
     * dismissals.
     */
    private Handler handler = new Handler();
    private Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            // loadingTask can run both from the 5000 ms delay and from startPopGame, so it checks
            // that a dialog exists and is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void bootstrap() {
        startGame();
    }

    @Override
    public Activity acquireActivity() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinishAll = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows the exit toast and stamps the time; a second press within
            // 2000 ms ends the process through System.exit.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getResources().getString(R.string.sureExitGame), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                ActivityManager.getInstance().finishAllActivity();
            }
            isFinishAll = true;
        } else {
            isFinishAll = super.onKeyDown(keyCode, event);
        }
        return isFinishAll;
    }

    private DialogListener nameDialogListener = new DialogListener() {
        @Override
        public void handlerResult(String flag) {
            // A null or empty name is ignored; any other text is passed to a ChangeNameTask on the
            // event pool.
            if (flag != null && flag.length() > 0) {
                EventPoolManager.getInstance().executeTask(new ChangeNameTask(flag));
            }
        }
    };
}
