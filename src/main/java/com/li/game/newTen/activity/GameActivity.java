/*
 * Hosts the GameView screen: it registers with ActivityManager, hands the view this activity, and
 * shows a GameDialog when the view calls handleGameOver. The dialog's listener maps the result
 * flag either to resetting the board or to returning to the main screen. Saving spans the
 * lifecycle: onPause clears GameView.isSave and queues a LoadCacheTask on the event pool. Every
 * onResume except the first after onCreate then waits until isSave is true again before calling
 * gameView.load, so a pause always comes before the load that follows it.
 */
package com.li.game.newTen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.li.game.newTen.R;
import com.li.game.newTen.ad.InterAd;
import com.li.game.newTen.ad.InterAdListener;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.manager.ActivityManager;
import com.li.game.newTen.manager.BitmapManager;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.task.LoadCacheTask;
import com.li.game.newTen.view.GameView;
import com.li.game.newTen.view.dialog.DialogListener;
import com.li.game.newTen.view.dialog.GameDialog;

public class GameActivity extends AppCompatActivity implements InterAdListener{
	private GameView gameView;
	private Dialog gameDialog;
	/**
	 * isWin keeps the last round's outcome; isInit marks the onResume that directly follows
	 * onCreate.
	 */
	private boolean isWin = false;
	private boolean isInit = false;
	private long mExitTime;
	private RelativeLayout layout;
	private InterAd interAd;

	// Used to load and show banner ads.
	private PublisherAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_game);
		layout = (RelativeLayout) findViewById(R.id.activity_game);
		gameView = (GameView) findViewById(R.id.gameViewId);
		gameView.setGameActivity(this);
		// Set here so that the first onResume skips the wait-and-load path, since no onPause has
		// queued a save yet.
		isInit = true;

		int adIndex = ResourceManager.getInstance().getAdIndex();
		interAd = new InterAd(this, adIndex, getString(R.string.inters_ad_game_id), getString(R.string.startApp_app_id));

		mAdView = (PublisherAdView) findViewById(R.id.ad_game_banner_view);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * The interstitial is shown only on a loss. A win opens a GAME_WIN dialog with no ad; a loss
	 * shows the ad and then a GAME_LOSE dialog.
	 */
	public void handleGameOver(boolean isWin) {
		int win = Constant.GAME_LOSE;
		this.isWin = isWin;

		if (this.isWin) {
			win = Constant.GAME_WIN;
		} else {
			interAd.showAd();
		}
		// The view type is always GAME_UI; only the outcome code varies.
		gameDialog = new GameDialog(this, R.style.dialog, R.layout.game_dialog, gameDialogListener, Constant.GAME_UI, win);
        gameDialog.show();
	}

	private void turnActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Both branches reset the board; after a win, isWin is also cleared.
	 */
	private void startGame() {
		if (isWin) {
			gameView.resetGame();
			isWin = false;
		} else {
            gameView.resetGame();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isInit) {
			isInit = false;
		} else {
			// This polls the static flag every 500 ms on the calling thread until GameView.isSave
			// is true again, and only then loads the view state.
			if (!GameView.isSave) {
				while (!GameView.isSave) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			gameView.load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared before the task is queued, so onResume and MainActivity.startPopGame
		// wait until it is set again.
		GameView.isSave = false;
		EventPoolManager.getInstance().executeTask(new LoadCacheTask(gameView));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinishAll = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same double-press rule as elsewhere: a second back press within 2000 ms of the toast
			// leaves, and any later press shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, getResources().getString(R.string.sureFinishGame), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Clears BitmapManager's cache before opening the main screen without CLEAR_TOP.
				BitmapManager.getInstance().clearContainer();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			isFinishAll = true;
		} else {
			isFinishAll = super.onKeyDown(keyCode, event);
		}
		return isFinishAll;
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
            // A null or blank flag goes straight to the main screen.
            if (flag == null || "".equals(flag.trim())) {
                turnActivity();
                return;
            }
            // Both the again flag and the start flag reset the board; any other non-blank flag
            // returns to the main screen.
            if (Constant.OP_AGAIN_GAME.equals(flag)) { // again
                startGame();
            } else if (Constant.OP_START_GAME.equals(flag)) { // start
                startGame();
            } else { // return main
                turnActivity();
            }
        }
    };
}
