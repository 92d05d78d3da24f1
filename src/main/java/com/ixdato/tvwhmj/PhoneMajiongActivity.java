/*
 * Runs the mahjong lobby and hosts the table. It owns the game socket, turns each received packet
 * into a GameMessage in dealMsg, and either updates the player, the four room lists and the
 * safe-box state itself or hands the message to the table view while gameState is 60. Socket,
 * timer and match callbacks post numbered Messages to the static handler instead of touching
 * views. The hall screen is a game-kind grid, a room grid and a day-match grid, and backType
 * records which one shows so that Back and focus restore can step out. onCreate must run first: it
 * sets the scale factors, room lists, timer and handler before it starts the connect and read
 * threads, and onDestroy or finishActivity tear all of it down.
 */
package com.ixdato.tvwhmj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import arena.ArenaListener;
import base.BufferUtil;
import com.adapter.GameListAdapter;
import com.adapter.RoomListAdapter;
import app.mahjong.ByteUtil;
import app.mahjong.ConstVar;
import com.common.GameType;
import com.common.HashUtil;
import com.l.Logger;
import com.l.SoundPlayer;
import com.common.TimerListener;
import com.l.WaitTimer;
import com.config.ConfigStore;
import com.data.Player;
import com.data.RoomList;
import com.exchange.ExchangeActivity;
import com.priledor.GameMessage;
import com.priledor.RoomInfo;
import com.priledor.SoundConfig;
import com.net.GameSocket;
import com.net.SocketListener;
import com.protocol.MessageBuilder;
import com.safebox.SafeBoxDialog;
import com.stats.core.StatsAgent;
import com.umeng.analytics.MobclickAgent;
import com.usershop.PayHallActivity;

import app.daymatch.DayMatchHall;
import game.GameListener;
import award.RankInfo;
import update.ConfigFile;
import update.ConfigLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Implements every callback role itself: click, focus and grid-item listeners for the hall views,
 * SocketListener and TimerListener for the connection and the timeouts, and the hall, game and
 * arena listener interfaces through which the table and match clients call back.
 */
public class PhoneMajiongActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, SocketListener, TimerListener,
		HallListener, GameListener, ArenaListener {
	/**
	 * Static and set to this in onCreate, so it refers to whichever instance was created last.
	 */
	public static Activity currentActivity = null;
	/**
	 * Static so callbacks can post to it; created in onCreate and set to null during teardown.
	 */
	static Handler handler;
	ImageView accountImage;
	TextView accountText;
	ImageView moneyImage;
	TextView moneyText;
	RoomListAdapter hallAdapter;
	RoomListAdapter qpslAdapter;
	RoomListAdapter kkAdapter;
	RoomListAdapter bufengAdapter;
	GridView gridParentList;
	GridView gridChildList;
	GridView gridDayMatch;
	private PopupWindow settingPopup;
	private SeekBar volumeSeekBar;
	ImageButton musicCheckBox;
	ImageButton effectCheckBox;
	ImageButton hallButton;
	ImageButton ruleButton;
	ImageButton dayMatchButton;
	ImageButton musicButton;
	ImageButton switchAccountButton;
	ImageButton quickBeginButton;
	ImageButton shopButton;
	ImageButton safeBoxButton;
	ImageButton extendButton;
	ImageButton exchangeButton;
	LoadingDialog waitDialog;
	/**
	 * Wall-clock millis of the last packet parsed by dealMsg, whatever its command.
	 */
	long lastMsgTime;
	/**
	 * Repeating WaitTimer started once, on the first successful login reply, with this activity as
	 * its listener; teardown stops it by clearing its running flag.
	 */
	WaitTimer heartbeatTimer;
	RoomList hallRoomList;
	RoomList qpslRoomList;
	RoomList kkRoomList;
	RoomList bufengRoomList;
	SoundPlayer soundPlayer;
	DayMatchHall dayMatchClient;// 竞技场hall活动
	MahjongTableView gameClient;
	/**
	 * A single GameMessage reused for every packet: dealMsg refills its fields in place, so
	 * anything that holds it, including the table view it is handed to, sees the next packet's
	 * values once that packet is parsed.
	 */
	GameMessage lastMessage;
	public Player player;
	GameSocket netConnection;
	/**
	 * One-shot timeout shared by every request. eventStep names the armed wait (10 seat, 20 room
	 * list, 30 login retry, 40 arena login) and doEventStep reports it; a matching reply cancels
	 * the timer and resets eventStep to 0.
	 */
	WaitTimer waitTimer;

	RelativeLayout hallLayout;
	private RelativeLayout loginWaitLayout;
	ImageView peopleImage;
	ImageView gameLogo;
	ImageView ruleBackground;
	AlertDialog alertDialog;
	private Thread quitThread;
	/**
	 * Recharge polling state: rechargeStartTime is stamped when the shop reports success, and
	 * dealMsg's 854 branch clears queryFinished and stores serverTime; queryTimeout holds 60000
	 * ms.
	 */
	long rechargeStartTime;
	long serverTime;
	boolean queryFinished = true;
	int queryTimeout = 60000;
	SafeBoxDialog safeBoxDialog;
	/**
	 * Mirrors the last safe-box reply in dealMsg: true only when that reply's flag byte data[8]
	 * was 1.
	 */
	public boolean safeBoxOpened = false;
	AnimationDrawable waitAnimation;

	private Thread socketThread;
	MyApp app;
	boolean running = true;
	String username = "";
	String userPassword = "";
	String deviceId = "";
	boolean rememberPassword;
	boolean quickRoomPending = false;
	/**
	 * Which hall grid shows: 1 the game-kind grid, 2 a room grid (set by showRoomInfo), 3 the
	 * day-match grid. Back, switch-account, quick start, the result screen and window refocus all
	 * branch on it.
	 */
	byte backType = 1;
	private View settingView = null;
	/**
	 * 50 in the hall, 60 once a seat reply succeeded; dealMsg forwards table commands only at 60,
	 * and the seat and room-list timeouts are ignored at 60.
	 */
	byte gameState = 50;
	boolean isTryGame = false;
	/**
	 * '1' marks a trial account: a failed login is resent up to three times, and the password is
	 * saved even when rememberPassword is false.
	 */
	char tryAccountFlag = '\0';
	byte loginRetryCount = 0;
	/**
	 * Set by switch-account only when LoginActivity.instance exists; teardown then ends the
	 * process with System.exit(0) after releasing everything else.
	 */
	boolean exitApp = false;
	boolean firstHallShow = true;
	PopupWindow extendPopup;
	private View extendView = null;
	private ImageView twoCodeImage;
	private ImageButton extendCloseButton;

	/**
	 * Keeps at most one wait dialog: any open one is cancelled and dismissed before the new one
	 * appears. The dialog ignores outside touches and Back, so it stays until closeWaitDialog runs
	 * or another showWaitDialog replaces it.
	 */
	void showWaitDialog(String message) {
		if (waitDialog != null) {
			waitDialog.cancel();
			waitDialog.dismiss();
			waitDialog = null;
		}
		waitDialog = new LoadingDialog(PhoneMajiongActivity.this, message);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	/**
	 * Does nothing when no dialog is open.
	 */
	void closeWaitDialog() {
		if (waitDialog != null) {
			waitDialog.cancel();
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// 从牌桌回到大厅: 关掉牌桌上打开的设置框
	void initHallView() {
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
		}
	}

	/**
	 * Only the coin figure is refreshed; both guards let this run before the hall views are bound
	 * or after teardown has cleared them.
	 */
	void refreshHallInfo() {
		if (player != null && moneyText != null) {
			moneyText.setText(Long.toString(player.coin));
		}
	}

	// 回到大厅状态, 快速开始的标志也清掉
	void resetGameState() {
		gameState = 50;
		// quickGame must be false here; while it is true, the next game-2 room-list reply seats
		// the player at once in dealRoomInfoMsg.
		quickGame = false;
	}

	void hideTitleForHorizontal() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Both buttons run ExitGameListener, so either choice leaves the table, and
	 * setCancelable(false) removes Back as a way to dismiss.
	 */
	void showCoinShortDialog() {
		new AlertDialog.Builder(this).setCancelable(false).setTitle("系统提示")
				.setMessage("您的金币不够房间下限,退出了游戏,请返回大厅!")
				.setNegativeButton("返回", new ExitGameListener(this))
				.setPositiveButton("确认", new ExitGameListener(this))
				.show();
	}

	void showSystemAlert(String message) {
		new AlertDialog.Builder(this).setCancelable(false).setTitle("系统提示")
				.setMessage(message)
				.setPositiveButton("确认", null)
				.show();
	}

	/**
	 * Drops the activity's references to the hall views; the callers then clear hallLayout
	 * themselves.
	 */
	private void releaseHallControls() {
		try {
			gameLogo = null;
			peopleImage = null;
			accountImage = null;
			accountText = null;
			moneyImage = null;
			moneyText = null;
			musicButton = null;
			safeBoxButton = null;
			extendButton = null;
			switchAccountButton = null;
			quickBeginButton = null;
			shopButton = null;
			safeBoxButton = null;
			exchangeButton = null;
			ruleButton = null;
			ruleBackground = null;
			dayMatchButton = null;
			hallButton = null;
		} catch (Exception err) {
			Logger.log("releaseHallControls err :" + err.toString());
		}
	}

	/**
	 * Inflates the hall layout once and reuses it on every later call. The view binding, listener
	 * wiring and scaling inside the firstHallShow block run on the first call only, while the
	 * nickname and coin lines at the end run every time. Any exception is logged and swallowed,
	 * leaving the screen as far as setup got.
	 */
	void showHall() {
		try {
			if (hallLayout == null) {
				hallLayout = (RelativeLayout) getLayoutInflater().inflate(
						R.layout.hall, null);
			}
			setContentView(hallLayout);
			Logger.log("showhall: " + firstHallShow);
			Logger.log("退出游戏快速游戏有米有被清掉： " + quickGame);
			if (firstHallShow) {
				firstHallShow = false;
				gameLogo = (ImageView) findViewById(R.id.gameLogo);
				peopleImage = (ImageView) findViewById(R.id.hall_peopleimg);
				accountImage = (ImageView) findViewById(R.id.imgAccount);
				accountText = (TextView) findViewById(R.id.textAccount);
				moneyImage = (ImageView) findViewById(R.id.imgMoney);
				moneyText = (TextView) findViewById(R.id.textMoney);
				// At a scaleX of exactly 1.0 the size is a fixed 40.5 px; otherwise it is scaleX ×
				// (density × 40 + 0.5). With density 2.0 and scaleX 0.6667 that gives 0.6667 ×
				// 80.5 ≈ 53.7 px.
				if (1.0 == ConstVar.scaleX) {
					Logger.log("inithallcontrols 进入density为1.0的适配");
					accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.scaleX * 40.5F);
					moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.scaleX * 40.5F);
				} else {
					accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.scaleX
							* (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
					moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.scaleX
							* (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
				}
				gridParentList = (GridView) findViewById(R.id.grid_parentlist);
				gridParentList.setAdapter(new GameListAdapter(this));
				gridParentList.setOnItemClickListener(this);
				// The game-kind grid takes focus so that D-pad keys move through it as soon as the
				// hall appears.
				if (!gridParentList.hasFocus()) {
					Logger.log("初始化游戏种类聚焦");
					gridParentList.setFocusable(true);
					gridParentList.setFocusableInTouchMode(true);
					gridParentList.requestFocus();
				}
				gridChildList = (GridView) findViewById(R.id.grid_childlist);
				gridDayMatch = (GridView) findViewById(R.id.daymatch_hallmain_girdview);
				// The match grid gets an adapter only if the arena client has already built one.
				if (dayMatchClient != null && dayMatchClient.matchAdapter != null) {
					gridDayMatch.setAdapter(dayMatchClient.matchAdapter);
				}
				dayMatchButton = (ImageButton) findViewById(R.id.hall_jj);
				dayMatchButton.setOnClickListener(this);
				// Each adapter is created once, over the rooms of a RoomList that onCreate
				// allocates before any hall can be shown.
				if (hallAdapter == null) {
					hallAdapter = new RoomListAdapter(getApplicationContext(),
							hallRoomList.rooms);
				}
				if (kkAdapter == null) {
					kkAdapter = new RoomListAdapter(getApplicationContext(),
							kkRoomList.rooms);
				}
				if (qpslAdapter == null) {
					qpslAdapter = new RoomListAdapter(getApplicationContext(),
							qpslRoomList.rooms);
				}
				if (bufengAdapter == null) {
					bufengAdapter = new RoomListAdapter(getApplicationContext(),
							bufengRoomList.rooms);
				}
				hallButton = (ImageButton) findViewById(R.id.hall_button);
				hallButton.setOnClickListener(this);
				ruleButton = (ImageButton) findViewById(R.id.hall_rule);
				ruleButton.setOnClickListener(this);
				ruleBackground = (ImageView) findViewById(R.id.hall_rulebg);
				ruleBackground.setVisibility(View.INVISIBLE);
				switchAccountButton = (ImageButton) findViewById(R.id.qiehuanzhanghao);
				switchAccountButton.setOnClickListener(this);
				quickBeginButton = (ImageButton) findViewById(R.id.quickbegin);
				quickBeginButton.setOnClickListener(this);
				shopButton = (ImageButton) findViewById(R.id.shangcheng);
				shopButton.setOnClickListener(this);
				exchangeButton = (ImageButton) findViewById(R.id.duihuanbn);
				exchangeButton.setOnClickListener(this);
				safeBoxButton = (ImageButton) findViewById(R.id.safeboxButton);
				safeBoxButton.setOnClickListener(this);
				extendButton = (ImageButton) findViewById(R.id.extendButton);
				extendButton.setOnClickListener(this);
				musicButton = (ImageButton) findViewById(R.id.musicButton);
				musicButton.setOnClickListener(this);
				// The music button shows the action a press would take: the close icon while music
				// is on, the open icon while it is off.
				if (SoundConfig.musicOn) {
					musicButton.setBackgroundResource(R.drawable.hall_closemusic);
				} else {
					musicButton.setBackgroundResource(R.drawable.hall_openmusic);
				}
				gridParentList.setOnFocusChangeListener(this);
				switchAccountButton.setOnFocusChangeListener(this);
				quickBeginButton.setOnFocusChangeListener(this);
				shopButton.setOnFocusChangeListener(this);
				exchangeButton.setOnFocusChangeListener(this);
				safeBoxButton.setOnFocusChangeListener(this);
				extendButton.setOnFocusChangeListener(this);
				musicButton.setOnFocusChangeListener(this);
				ruleButton.setOnFocusChangeListener(this);
				dayMatchButton.setOnFocusChangeListener(this);
				hallButton.setOnFocusChangeListener(this);
				// 按屏幕比例缩放大厅控件的尺寸和位置
				Resources resources = getApplicationContext().getResources();
				RelativeLayout.LayoutParams params;
				int top;
				int left;
				// Every control below follows one pattern: a dimension resource scaled by scaleX
				// for left margin and width, and by scaleY for top margin and height, with the int
				// cast truncating. A 300 px width at scaleX 0.5 becomes 150.
				params = (RelativeLayout.LayoutParams) gameLogo.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.gamelogo_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.gamelogo_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.gamelogo_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.gamelogo_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) peopleImage.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.imgpeople_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.imgpeople_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.imgpeople_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.imgpeople_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) accountImage.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.account_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.account_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.account_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.account_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) moneyImage.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.money_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.money_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.money_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.money_height));
				params.setMargins(left, top, 0, 0);
				// The two text views get scaled margins only; their width and height stay as
				// inflated.
				params = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.textAccount_margintop));
				params.setMargins((int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.textAccount_marginleft)), top, 0, 0);
				params = (RelativeLayout.LayoutParams) moneyText.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.textMoney_margintop));
				params.setMargins((int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.textMoney_marginleft)), top, 0, 0);
				params = (RelativeLayout.LayoutParams) switchAccountButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.musicButton_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.musicButton_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.musicButton_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.musicButton_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) quickBeginButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.quickbegin_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.quickbegin_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.quickbegin_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.quickbegin_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) shopButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.shangcheng_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.shangcheng_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.shangcheng_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.shangcheng_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) exchangeButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.duihuanbutton_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.duihuanbutton_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.duihuanbutton_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.duihuanbutton_height));
				Logger.log("兑换width1: " + params.width + " height: " + params.height);
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) safeBoxButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.safebox_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.safebox_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.safebox_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.safebox_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) extendButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.extendButton_margintop));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.extendButton_marginleft));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.extendButton_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.extendButton_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) hallButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_top));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_left));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) ruleButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_rule_top));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_rule_left));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_rule_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_rule_height));
				params.setMargins(left, top, 0, 0);
				params = (RelativeLayout.LayoutParams) dayMatchButton.getLayoutParams();
				top = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_jj_top));
				left = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_jj_left));
				params.width = (int) (ConstVar.scaleX * resources.getDimension(R.dimen.hall_jj_width));
				params.height = (int) (ConstVar.scaleY * resources.getDimension(R.dimen.hall_jj_height));
				params.setMargins(left, top, 0, 0);
				// The three grids keep their inflated size and get all four margins scaled
				// instead.
				params = (RelativeLayout.LayoutParams) gridParentList.getLayoutParams();
				params.topMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.hall_gridparentlist_top));
				params.leftMargin = (int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.hall_gridparentlist_left));
				params.bottomMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.hall_gridparentlist_bottom));
				params.rightMargin = (int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.hall_gridparentlist_right));
				params = (RelativeLayout.LayoutParams) gridChildList.getLayoutParams();
				params.topMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.hall_gridchildlist_top));
				params.leftMargin = (int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.hall_gridchildlist_left2));
				params.bottomMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.hall_gridchildlist_bottom));
				params.rightMargin = (int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.hall_gridchildlist_right));
				params = (RelativeLayout.LayoutParams) gridDayMatch.getLayoutParams();
				params.topMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.dmhallmain_grid_top));
				params.leftMargin = (int) (ConstVar.scaleX
						* resources.getDimension(R.dimen.dmhallmain_grid_left));
				params.bottomMargin = (int) (ConstVar.scaleY
						* resources.getDimension(R.dimen.dmhallmain_grid_bottom));
				params.rightMargin = (int) (resources.getDimension(R.dimen.dmhallmain_grid_right)
						* ConstVar.scaleX);
			}
			// Runs on every call, so returning to the hall shows the latest nickname and coin;
			// dealMsg creates player on the first packet if it is still null.
			if (player.nickname != null) {
				accountText.setText(player.nickname);
			}
			moneyText.setText(Long.toString(player.coin));
		} catch (Exception err) {
			Logger.log("showHall err:" + err.toString());
		}
	}

	/**
	 * Parses a room-list packet. valueA is the room count, valueB the game id (1, 2, 3 or 30) that
	 * picks the RoomList to fill, and valueC must be 0 before the grid is told to refresh. Each
	 * room is a 28-byte record in data: a 16-byte name at 0, then id, baseCoin and minCoin as ints
	 * at 16, 20 and 24.
	 */
	private void dealRoomInfoMsg(GameMessage msg) {

		Logger.log("in DealRoomInfoMsg!");
		// Any armed wait is cancelled, normally the step-20 one from onItemClick.
		if (waitTimer != null) {
			Logger.log("DealRoomInfoMsg");
			waitTimer.cancel();
			waitTimer.eventStep = 0;
		}
		short roomNum = (short) msg.valueA;
		// The count is clamped to what the data area can hold: with a 1000-byte data area at most
		// 1000 / 28 = 35 records are read, even if valueA says 40.
		int maxRoomNum = msg.data.length / 28;
		if (roomNum > maxRoomNum) {
			roomNum = (short) maxRoomNum;
		}
		short gameId = (short) msg.valueB;
		short num = (short) msg.valueC;
		Logger.log("roomNum = " + roomNum + "gameId = " + gameId
				+ "valueB = " + msg.valueB + "num = " + num);
		// Each branch merges by name: a record is appended, and count raised with it, only when no
		// listed room has an equal name, so a list sent twice adds nothing the second time.
		if (1 == gameId) {
			if (hallRoomList.rooms != null) {
				for (byte i = 0; i < hallRoomList.rooms.size(); i++)
					Logger.log("i = "
							+ i
							+ " roomInfo = "
							+ hallRoomList.rooms.get(i).name);
			}
			for (short i = 0; i < roomNum; i++) {
				RoomInfo roominfo = new RoomInfo();
				roominfo.name = ByteUtil.readString(msg.data,
						(i * 28 + 0), 16);
				Logger.log("roomName = " + roominfo.name);
				roominfo.id = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 16));
				roominfo.baseCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 20));
				roominfo.minCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 24));
				if (hallRoomList.rooms.size() > 0) {
					// Linear scan; m reaches rooms.size() only when no name matched.
					byte m;
					for (m = 0; m < hallRoomList.rooms.size()
							&& hallRoomList.rooms.get(m).name
									.compareTo(roominfo.name) != 0; m++) {
					}
					if (m == hallRoomList.rooms.size()) {
						hallRoomList.rooms.add(roominfo);
						hallRoomList.count++;
					}
				} else {
					hallRoomList.rooms.add(roominfo);
					hallRoomList.count++;
				}
			}
			// The refresh is posted only when valueC is 0 and the adapter exists, which is after
			// showHall's first run; packets with any other valueC only add rooms.
			if (hallAdapter != null && num == 0) {
				handler.sendEmptyMessage(130);
			}
		} else if (2 == gameId) {
			if (kkRoomList.rooms != null) {
				for (byte i = 0; i < kkRoomList.rooms.size(); i++)
					Logger.log("i = "
							+ i
							+ " roomInfo = "
							+ kkRoomList.rooms.get(i).name);
			}
			for (short i = 0; i < roomNum; i++) {
				RoomInfo roominfo = new RoomInfo();
				roominfo.name = ByteUtil.readString(msg.data,
						(i * 28 + 0), 16);
				Logger.log("roomName = " + roominfo.name);
				roominfo.id = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 16));
				roominfo.baseCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 20));
				roominfo.minCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 24));
				if (kkRoomList.rooms.size() > 0) {
					byte m;
					for (m = 0; m < kkRoomList.rooms.size()
							&& kkRoomList.rooms.get(m).name
									.compareTo(roominfo.name) != 0; m++) {
					}
					if (m == kkRoomList.rooms.size()) {
						kkRoomList.rooms.add(roominfo);
						kkRoomList.count++;
					}

				} else {
					kkRoomList.rooms.add(roominfo);
					kkRoomList.count++;
				}
			}
			Logger.log("是试玩还是快速开始进入四口胡游戏：isTryGame:  "
					+ isTryGame + " quickgame: "
					+ quickGame);
			// Game 2 is the only list that can seat the player; a reply that is neither a trial
			// login nor a quick start just posts the refresh, like the other games. Seating takes
			// rooms.get(0), so at least one room must have been parsed.
			if (!isTryGame && !quickGame) {
				if (kkAdapter != null && num == 0) {
					handler.sendEmptyMessage(131);
				}
				return;
			}
			// 试玩或快速开始时直接入座第一个房间
			if (1 == ConstVar.roomMatchMode) {
				Logger.log("房间撮合机制测试！入座消息发送！");
				sendMessageBytes(MessageBuilder.buildSitDown((short) 857,
						kkRoomList.rooms.get(0).id, 2));
				return;
			}
			if (ConstVar.roomMatchMode == 0)// 非房间撮合机制
			{
				sendMessageBytes(MessageBuilder.buildSitDown((short) 838,
						kkRoomList.rooms.get(0).id, 2));
			}
		} else if (3 == gameId) {
			if (qpslRoomList.rooms != null) {
				for (byte i = 0; i < qpslRoomList.rooms.size(); i++)
					Logger.log("i = "
							+ i
							+ " roomInfo = "
							+ qpslRoomList.rooms.get(i).name);
			}
			for (short i = 0; i < roomNum; i++) {
				RoomInfo roominfo = new RoomInfo();
				roominfo.name = ByteUtil.readString(msg.data,
						(i * 28 + 0), 16);
				Logger.log("roomName = " + roominfo.name);
				roominfo.id = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 16));
				roominfo.baseCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 20));
				roominfo.minCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 24));
				if (qpslRoomList.rooms.size() > 0) {
					byte m;
					for (m = 0; m < qpslRoomList.rooms.size()
							&& qpslRoomList.rooms.get(m).name
									.compareTo(roominfo.name) != 0; m++) {
					}
					if (m == qpslRoomList.rooms.size()) {
						qpslRoomList.rooms.add(roominfo);
						qpslRoomList.count++;
					}
				} else {
					qpslRoomList.rooms.add(roominfo);
					qpslRoomList.count++;
				}
			}
			if (qpslAdapter != null && num == 0) {
				handler.sendEmptyMessage(132);
			}
		} else if (30 == gameId) {
			if (bufengRoomList.rooms != null) {
				for (byte i = 0; i < bufengRoomList.rooms.size(); i++)
					Logger.log("i = "
							+ i
							+ " roomInfo = "
							+ bufengRoomList.rooms.get(i).name);
			}
			for (short i = 0; i < roomNum; i++) {
				RoomInfo roominfo = new RoomInfo();
				roominfo.name = ByteUtil.readString(msg.data,
						(i * 28 + 0), 16);
				Logger.log("roomName = " + roominfo.name);
				roominfo.id = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 16));
				roominfo.baseCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 20));
				roominfo.minCoin = ByteUtil.bytesToInt(msg.data,
						(i * 28 + 24));
				if (bufengRoomList.rooms.size() > 0) {
					byte m;
					for (m = 0; m < bufengRoomList.rooms.size()
							&& bufengRoomList.rooms.get(m).name
									.compareTo(roominfo.name) != 0; m++) {
					}

					if (m == bufengRoomList.rooms.size()) {
						bufengRoomList.rooms.add(roominfo);
						bufengRoomList.count++;
					}
				} else {
					bufengRoomList.rooms.add(roominfo);
					bufengRoomList.count++;
				}
			}
			if (bufengAdapter != null && num == 0) {
				handler.sendEmptyMessage(133);
			}
		} else {
			Logger.log("err gameid");
		}

	}

	/**
	 * Decodes one raw packet into lastMessage and dispatches on cmd. The header holds padding and
	 * cmd as shorts at 0 and 2, four single bytes at 4 to 7, and valueA and valueB as ints at 8
	 * and 12, followed by data.length bytes of data from offset 16. Lobby commands are handled
	 * here; every other command goes to the table view while gameState is 60. Any exception is
	 * logged and that packet dropped.
	 */
	void dealMsg(byte[] bs) {
		try {
			GameMessage msg = lastMessage;
			if (msg == null) {
				msg = new GameMessage();
			}
			Logger.log("data_length = " + bs.length);
			// 消息头: 分隔符、命令、4个标志字节、valueA、valueB, 之后是数据区及尾部字段
			msg.padding = ByteUtil.readShort(bs, 0);
			msg.cmd = ByteUtil.readShort(bs, 2);
			msg.version = bs[4];
			msg.encrypt = bs[5];
			msg.compress = bs[6];
			msg.reserved = bs[7];
			msg.valueA = ByteUtil.readInt(bs, 8);
			msg.valueB = ByteUtil.readInt(bs, 12);
			ByteUtil.copyBytes(bs, 16, msg.data, 0, msg.data.length);
			// Trailer offsets depend on the data length L: valueC at 16+L, index at 20+L, checksum
			// at 22+L, valueD at 24+L and valueE at 28+L. With L = 1000 they are 1016, 1020, 1022,
			// 1024 and 1028.
			short valueCOffset = (short) (msg.data.length + 16);
			msg.valueC = ByteUtil.readInt(bs, valueCOffset);
			short indexOffset = (short) (valueCOffset + 4);
			msg.index = ByteUtil.readIndex(bs, indexOffset);
			Logger.log("msg.index = " + msg.index + "msg.index2 = "
					+ ByteUtil.readIndex(bs, indexOffset));
			short checksumOffset = (short) (indexOffset + 2);
			msg.checksum = ByteUtil.readIndex(bs, checksumOffset);
			short valueDOffset = (short) (checksumOffset + 2);
			msg.valueD = ByteUtil.readInt(bs, valueDOffset);
			msg.valueE = ByteUtil.readInt(bs, (short) (valueDOffset + 4));
			lastMessage = msg;
			short cmd = lastMessage.cmd;
			short padding = lastMessage.padding;
			// The delimiter must read 0xFFFF, the value outgoing messages get from padding = -1; a
			// mismatch is only logged and the packet is still processed.
			if (65535 != (padding & 0xFFFF)) {
				Logger.log("严重错误  消息区分符不对! cmd = 0x"
						+ Integer.toHexString(cmd) + " padding = 0x"
						+ Integer.toHexString(padding) + "index = "
						+ lastMessage.index);
			}
			// Every packet, whatever its command, stamps lastMsgTime and copies its index into
			// player.msgIndex, creating the Player if none exists; onReconnect later sends that
			// index back.
			lastMsgTime = System.currentTimeMillis();
			if (player != null) {
				player.msgIndex = lastMessage.index;
			} else {
				player = new Player();
				player.msgIndex = lastMessage.index;
			}
			Logger.log("处理消息cmd = " + cmd + "player.index = "
					+ player.msgIndex + "  msgRec.valueA =  "
					+ lastMessage.valueA + "  msgRec.valueB =  "
					+ lastMessage.valueB + "  msgRec.index =  "
					+ lastMessage.index);
			switch (cmd) {
			// Login reply: valueA 1 is success, with uid in valueB and, in data, the token int at
			// 0, a 32-byte nickname at 32, the coin long at 64 and the grade byte at 85.
			case 833: {
				GameMessage rec = lastMessage;
				if (waitTimer != null) {
					Logger.log("dealloginmsg: " + rec.valueA);
					waitTimer.cancel();
					waitTimer.eventStep = 0;
				}
				if (1 == rec.valueA) {
					Logger.log("登陆成功");
					if (player == null) {
						Logger.log("登陆成功2");
						player = new Player();
					}
					player.loginState = 1;
					player.uid = rec.valueB;
					Logger.log("player.uid = " + player.uid);
					player.token = ByteUtil.bytesToInt(rec.data, 0);
					Logger.log("token = ***");
					player.nickname = ByteUtil.readString(rec.data, 32, 32);
					player.coin = ByteUtil.bytesToLong(rec.data, (short) 64);
					player.username = username;
					player.grade = rec.data[85];
					StatsAgent.getInstance().setCoins(player.coin);
					StatsAgent.getInstance().onEvent("login");
					MobclickAgent.onEvent(this, "login");
					if (dayMatchClient != null) {
						// The password goes out with its first character dropped, as in every
						// login send in this class.
						dayMatchClient.setUserInfo(username, player.nickname,
								userPassword.substring(1), deviceId);
					}
					if (heartbeatTimer == null) {
						heartbeatTimer = new WaitTimer();
						heartbeatTimer.setListener(this);
						heartbeatTimer.running = true;
						heartbeatTimer.startLoop();
					}
					ConfigStore store = new ConfigStore(getApplicationContext());
					// Unless the account is a trial one or the user chose to remember it,
					// userPassword becomes a single space before saving. Both saves go to uInfo:
					// the first pairs username with userPassword, the second pairs lastname with
					// username.
					if (tryAccountFlag != '1' && !rememberPassword) {
						userPassword = " ";
					}
					store.save(username, userPassword, "uInfo");
					store.save("lastname", username, "uInfo");
					// A trial login skips the hall and asks for the game-2 room list, which
					// dealRoomInfoMsg answers by seating the player because isTryGame is set;
					// every other login posts message 2.
					if (isTryGame) {
						if (1 == ConstVar.roomMatchMode) {
							Logger.log("房间撮合机制测试！获取开口番房间列表消息发送！");
							sendMessageBytes(MessageBuilder.buildRoomListRequest((short) 856, 2));
						} else if (ConstVar.roomMatchMode == 0) {
							sendMessageBytes(MessageBuilder.buildRoomListRequest((short) 836, 2));
						}
					} else {
						handler.sendEmptyMessage(2);
					}
					// Only while the arena client is not logged in: sends a config check carrying
					// the local file's MD5 with flag 2 when datax_whmj.xml is found, or flag 1
					// with "000" when it is not, then reconnects the arena client.
					if (dayMatchClient != null && !dayMatchClient.loggedIn) {
						if (ConfigFile.find("datax_whmj.xml") != null) {
							String fileHash = HashUtil.fileMd5(ConfigFile.filePath);
							sendMessageBytes(MessageBuilder.buildConfigCheck(player.token, 2, fileHash));
						} else {
							sendMessageBytes(MessageBuilder.buildConfigCheck(player.token, 1, "000"));
						}
						Logger.log("连接竞技场大厅,initsocket_no272");
						dayMatchClient.restartConnection();
					}
					break;
				}
				// 试玩账号登陆失败时最多重试3次
				if ('1' == tryAccountFlag) {
					// Each retry sleeps 3 s on the calling thread, resends the login and arms the
					// step-30 timeout for 15 s. Once the retries are used up, the counter returns
					// to 0 and the failure is reported below.
					if (loginRetryCount < 3) {
						try {
							Thread.sleep(3000L);
							sendMessageBytes(MessageBuilder.buildLogin(username,
									userPassword.substring(1), deviceId));
							waitTimer.eventStep = 30;
							waitTimer.seconds = 15;
							waitTimer.start();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loginRetryCount++;
						break;
					}
					loginRetryCount = 0;
				}
				Logger.log("登陆失败,失败原因:"
						+ ByteUtil.readString(rec.data, 0,
								ByteUtil.stringLength(rec.data, 0, 64)));
				// A failure is posted as message 122 with arg2 = 1 and the server's reason, read
				// as a string of at most 64 bytes from data[0]; doEventStep's login timeout uses
				// the same what and arg2 pair.
				Message message = new Message();
				message.what = 122;
				message.arg2 = 1;
				message.obj = ByteUtil.readString(rec.data, 0,
						ByteUtil.stringLength(rec.data, 0, 64));
				handler.sendMessage(message);
				break;
			}
			case 836:
				dealRoomInfoMsg(lastMessage);
				break;
			// Reconnect reply: valueA 1 restores uid, token and loginState, and the index at
			// data[4] is read only for logging; valueA 2 posts the reason with arg2 = 1; any other
			// value is only logged.
			case 837: {
				GameMessage rec = lastMessage;
				Message message = new Message();
				if (1 == rec.valueA) {
					Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
					player.uid = rec.valueB;
					player.token = ByteUtil.bytesToInt(rec.data, 0);
					player.loginState = 1;
					short lastIndex = ByteUtil.readIndex(rec.data, 4);
					message.what = 122;
					message.arg2 = 0;
					message.obj = "重连成功!";
					handler.sendMessage(message);
					Logger.log("last_index = " + lastIndex
							+ "ConstVar.msg_index = " + ConstVar.msgIndex);
					break;
				}
				if (2 == rec.valueA) {
					Logger.log("DealReconnectMsg2  重连失败");
					message.what = 122;
					message.arg2 = 1;
					message.obj = "重连失败!失败原因:"
							+ ByteUtil.readString(rec.data, 0,
									ByteUtil.stringLength(rec.data, 0, 64));
					handler.sendMessage(message);
					break;
				}
				Logger.log(" DealReconnectMsg3      错误的重连结果标志");
				break;
			}
			// Seat reply, ignored once gameState is already 60 so that a repeated reply cannot
			// restart the table. On valueA 1, valueB picks the game type with the same ids as the
			// room lists (1, 2, 3, 30); any other id keeps the previous ConstVar.gameType.
			case 838: {
				GameMessage rec = lastMessage;
				Logger.log("DealSitDownMsgaaaaaaaaaaa");
				if (waitTimer != null) {
					Logger.log("DealSitDownMsg");
					waitTimer.cancel();
					waitTimer.eventStep = 0;
				}
				if (60 != gameState) {
					Logger.log("DealSitDownMsg: msg.valueA: " + rec.valueA
							+ " msg.valueB: " + rec.valueB);
					if (1 == rec.valueA) {
						if (gameState != 60) {
							Logger.log("msg.ValueB = " + rec.valueB);
							if (1 == rec.valueB) {
								MobclickAgent.onEvent(this, "kkflfh");
								ConstVar.gameType = GameType.GAMEKOUKOUFAN;
							} else if (2 == rec.valueB) {
								MobclickAgent.onEvent(this, "kkfsfh");
								ConstVar.gameType = GameType.GAMEKAIKOUFAN;
							} else if (3 == rec.valueB) {
								MobclickAgent.onEvent(this, "qpslbfd");
								ConstVar.gameType = GameType.GAME7PI4LAI;
							} else if (30 == rec.valueB) {
								MobclickAgent.onEvent(this, "kkfbfd");
								ConstVar.gameType = GameType.GAMEKOUKOUFANBUFENGDING;
							}
							// Moving to 60 before posting message 1 lets the default branch below
							// start forwarding table traffic as soon as it arrives.
							gameState = 60;
							handler.sendEmptyMessage(1);
							soundPlayer.play(R.raw.game, true);
						}
						break;
					}
					// A refusal is posted as 122 with arg2 = 0 and the reason string.
					Message message = new Message();
					message.what = 122;
					message.arg2 = 0;
					message.obj = ByteUtil.readString(rec.data, 0,
							ByteUtil.stringLength(rec.data, 0, 64));
					handler.sendMessage(message);
					Logger.log("入座返回错误:"
							+ ByteUtil.readString(rec.data, 0,
									ByteUtil.stringLength(rec.data, 0, 64)));
				}
				break;
			}
			// 839 is the command sendHeartbeat sends; these packets need nothing beyond the
			// timestamp and index update already done above.
			case 839:
			case 848:
				break;
			// System notice: cancels any armed wait and posts up to 100 bytes of text as message
			// 140.
			case 840: {
				GameMessage rec = lastMessage;
				if (waitTimer != null) {
					waitTimer.cancel();
					waitTimer.eventStep = 0;
				}
				String text = ByteUtil.readString(rec.data, 0,
						ByteUtil.stringLength(rec.data, 0, 100));
				Logger.log("系统提示:" + text);
				Message message = new Message();
				message.what = 140;
				message.obj = text;
				handler.sendMessage(message);
				break;
			}
			// Coin and safe-box updates, keyed by valueA. 1 sets coin from the long at data[0] and
			// posts 150 with valueB when valueB is non-zero; 4 replaces the token with valueB; 5
			// marks the safe box open with its balance when data[8] is 1 and closed with 0
			// otherwise. 2, 3 and other values change nothing.
			case 849: {
				GameMessage rec = lastMessage;
				Logger.log("ShowGetCoin valueA = " + rec.valueA + "valueB = "
						+ rec.valueB + " coin = "
						+ ByteUtil.bytesToLong(rec.data, (short) 0));
				if (1 == rec.valueA) {
					if (player != null) {
						player.coin = ByteUtil.bytesToLong(rec.data, (short) 0);
					}
					if (rec.valueB != 0) {
						Message message = new Message();
						message.what = 150;
						message.arg1 = rec.valueB;
						handler.sendMessage(message);
					}
					break;
				}
				if (2 != rec.valueA && 3 != rec.valueA) {
					if (4 == rec.valueA) {
						player.token = rec.valueB;
						break;
					}
					if (5 == rec.valueA) {
						Logger.log("ShowGetCoin=" + rec.data[8]);
						if (rec.data[8] == 1) {
							player.safeCoin = ByteUtil.bytesToLong(rec.data, (short) 0);
							safeBoxOpened = true;
							if (safeBoxDialog != null) {
								safeBoxDialog.updateState((byte) 1, player.safeCoin);
							}
							break;
						}
						safeBoxOpened = false;
						if (safeBoxDialog != null) {
							safeBoxDialog.updateState((byte) 0, 0L);
						}
					}
				}
				break;
			}
			// Relayed as message 1002 with arg1 = valueB and arg2 = valueA; text of up to 99 bytes
			// is attached only when valueB is 2.
			case 850: {
				GameMessage rec = lastMessage;
				Message message = new Message();
				message.what = 1002;
				message.arg1 = rec.valueB;
				message.arg2 = rec.valueA;
				if (rec.valueB == 2) {
					message.obj = ByteUtil.readString(rec.data, 0,
							ByteUtil.stringLength(rec.data, 0, 99));
				}
				handler.sendMessage(message);
				break;
			}
			// On valueA 1, stores the server time from data[0] and marks the recharge query
			// unfinished before posting 220.
			case 854: {
				GameMessage rec = lastMessage;
				if (1 == rec.valueA) {
					queryFinished = false;
					serverTime = ByteUtil.bytesToLong(rec.data, (short) 0);
					handler.sendEmptyMessage(220);
				}
				break;
			}
			// Config-file handling, all on ConfigFile.filePath, the file whose MD5 the login
			// branch sends. valueB 1 downloads from the URL in data; valueB 2 with valueA 0
			// deletes the local copy and downloads again; valueB 2 with any other valueA parses
			// the local copy. The URL length is BufferUtil.stringLength minus one.
			case 869: {
				GameMessage rec = lastMessage;
				Logger.log("0x365 valueA=" + rec.valueA + " valueB=" + rec.valueB);
				if (rec.valueB == 1) {
					short length = BufferUtil.stringLength(rec.data, 0);
					String fileUrl = ByteUtil.readString(rec.data, 0, length - 1);
					Logger.log("0x365-valueb=1-fileurl=" + fileUrl);
					ConfigLoader.download(fileUrl, this);
					ConfigFile.setUrl(fileUrl);
					break;
				}
				if (rec.valueB == 2) {
					if (rec.valueA == 0) {
						short length = BufferUtil.stringLength(rec.data, 0);
						String fileUrl = ByteUtil.readString(rec.data, 0, length - 1);
						Logger.log("0x365-valueB=2-fileurl=" + fileUrl);
						try {
							new File(ConfigFile.filePath).delete();
						} catch (Exception e) {
							Logger.log(e.toString());
						}
						ConfigLoader.download(fileUrl, this);
						ConfigFile.setUrl(fileUrl);
						break;
					}
					try {
						ConfigLoader.parse(ConfigFile.filePath);
					} catch (SAXException e) {
						Logger.log(e.toString());
					} catch (IOException e) {
						Logger.log(e.toString());
					}
				}
				break;
			}
			// Any other command is table traffic: it is dropped unless gameState is 60, and the
			// wait below blocks whichever thread called dealMsg, polling every 50 ms.
			default:
				if (lastMessage.index <= 0) {
					Logger.log("严重错误  消息index = " + lastMessage.index);
				}
				// 等待游戏客户端创建后再转交游戏消息
				while (60 == gameState && gameClient == null) {
					Thread.sleep(50L);
				}
				if (60 == gameState) {
					gameClient.dealMessage(lastMessage);
				}
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in phoneMajiongActivity dealmsg err:" + e.toString());
		}
	}

	/**
	 * gameIndex is the game-kind grid position: 0 seats in kkRoomList (game 2), 1 in hallRoomList
	 * (game 1), 2 in qpslRoomList (game 3) and 3 in bufengRoomList (game 30). Each case needs a
	 * live connection that is not reconnecting and a ConstVar.gameType matching its position;
	 * otherwise it shows the disconnect dialog or does nothing. It always takes the first room, so
	 * the list must hold at least one.
	 */
	final void enterGame(int gameIndex) {
		Logger.log("enterGame点击入座信息: " + gameIndex);
		switch (gameIndex) {
		case 0: {
			// A lost connection leaves a non-cancelable wait dialog up with the re-login text;
			// this method does not close it.
			if ((netConnection == null || !netConnection.isConnected())
					|| netConnection.reconnecting) {
				showWaitDialog("与服务器断开连接,请重新登陆!");
				return;
			}
			if (GameType.GAMEKAIKOUFAN != ConstVar.gameType)
			{
				break;
			}
			// 开口番游戏请求
			if (kkRoomList != null) {
				showWaitDialog("正在进入游戏中,请稍等...");
				// For a roomMatchMode other than 0 or 1 no seat request goes out, but the dialog
				// and timer still run, so the step-10 timeout ends the wait.
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！入座消息发送！");
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 857,
							kkRoomList.rooms.get(0).id,
							2));
				} else if (ConstVar.roomMatchMode == 0)// 非房间撮合机制
				{
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 838,
							kkRoomList.rooms.get(0).id,
							2));
				}
				Logger.log("红中发财杠游戏入座信息发送2："
						+ kkRoomList.rooms.get(0).id
						+ " ConstVar.KAIKOUFAN: 2");
				// Arms the step-10 timeout for 15 s; the seat reply in dealMsg cancels it, and
				// doEventStep ignores it once the player is at the table.
				waitTimer.eventStep = 10;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else {
				Logger.log("房间信息为空!");
			}
			break;
		}
		case 1: {
			if ((netConnection == null || !netConnection.isConnected())
					|| netConnection.reconnecting) {
				showWaitDialog("与服务器断开连接,请重新登陆!");
				return;
			}
			if (GameType.GAMEKOUKOUFAN != ConstVar.gameType)
			{
				break;
			}
			// 口口番游戏请求
			if (hallRoomList != null) {
				showWaitDialog("正在进入游戏中,请稍等...");
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！入座消息发送！");
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 857,
							hallRoomList.rooms.get(0).id,
							1));
				} else if (ConstVar.roomMatchMode == 0)// 非房间撮合机制
				{
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 838,
							hallRoomList.rooms.get(0).id,
							1));
				}
				Logger.log("口口番游戏入座信息发送2："
						+ hallRoomList.rooms.get(0).id
						+ "  ConstVar.KOUKOUFAN: 1");
				waitTimer.eventStep = 10;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else {
				Logger.log("房间信息为空!");
			}
			break;
		}
		case 2: {
			if ((netConnection == null || !netConnection.isConnected())
					|| netConnection.reconnecting) {
				showWaitDialog("与服务器断开连接,请重新登陆!");
				return;
			}
			if (GameType.GAME7PI4LAI != ConstVar.gameType)
			{
				break;
			}
			// 7皮4赖玩法
			if (qpslRoomList != null) {
				showWaitDialog("正在进入游戏中,请稍等...");
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！入座消息发送！");
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 857,
							qpslRoomList.rooms.get(0).id,
							3));
				} else if (ConstVar.roomMatchMode == 0)// 非房间撮合机制
				{
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 838,
							qpslRoomList.rooms.get(0).id,
							3));
				}
				Logger.log("七皮四赖游戏入座信息发送2："
						+ qpslRoomList.rooms.get(0).id
						+ " ConstVar.QIPI4LAI: 3");
				waitTimer.eventStep = 10;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else {
				Logger.log("房间信息为空!");
			}
			break;
		}
		case 3: {
			if ((netConnection == null || !netConnection.isConnected())
					|| netConnection.reconnecting) {
				showWaitDialog("与服务器断开连接,请重新登陆!");
				return;
			}
			if (GameType.GAMEKOUKOUFANBUFENGDING != ConstVar.gameType)
			{
				break;
			}
			// 不封顶玩法
			if (bufengRoomList != null) {
				showWaitDialog("正在进入游戏中,请稍等...");
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！入座消息发送！");
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 857,
							bufengRoomList.rooms.get(0).id,
							30));
				} else if (ConstVar.roomMatchMode == 0)// 非房间撮合机制
				{
					sendMessageBytes(MessageBuilder.buildSitDown(
							(short) 838,
							bufengRoomList.rooms.get(0).id,
							30));
				}
				Logger.log("不封顶游戏入座信息发送2："
						+ bufengRoomList.rooms.get(0).id
						+ " ConstVar.BUFENGDING: 30");
				waitTimer.eventStep = 10;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else {
				Logger.log("房间信息为空!");
			}
			break;
		}

		}

	}

	/**
	 * Swaps the game-kind grid for the room grid of the chosen position, with the same position
	 * mapping as enterGame, hides the arena button and sets backType to 2 so that Back returns to
	 * the kinds. Positions 2 and 3 also change the logo, while 0 and 1 keep the current one. Any
	 * other position changes nothing but still moves focus to the room grid.
	 */
	private void showRoomInfo(int gameIndex) {
		Logger.log("showRoomInfo点击显示房间信息: " + gameIndex
				+ " gridChildList.hasfocus: " + gridChildList.hasFocus());
		switch (gameIndex) {
		case 0:
			if (gridChildList != null) {
				gridParentList.setVisibility(View.GONE);
				dayMatchButton.setVisibility(View.GONE);
				gridChildList.setVisibility(View.VISIBLE);
				gridChildList.setAdapter(kkAdapter);
				gridChildList.setOnItemClickListener(new RoomItemClickListener(this));
				backType = 2;
			}
			break;
		case 1:
			if (gridChildList != null) {
				gridParentList.setVisibility(View.GONE);
				dayMatchButton.setVisibility(View.GONE);
				gridChildList.setVisibility(View.VISIBLE);
				gridChildList.setAdapter(hallAdapter);
				gridChildList.setOnItemClickListener(new RoomItemClickListener(this));
				backType = 2;
			}
			break;
		case 2:
			if (gridChildList != null) {
				gameLogo.setImageResource(R.drawable.hall_logo_qpsl);
				gridParentList.setVisibility(View.GONE);
				dayMatchButton.setVisibility(View.GONE);
				gridChildList.setVisibility(View.VISIBLE);
				gridChildList.setAdapter(qpslAdapter);
				gridChildList.setOnItemClickListener(new RoomItemClickListener(this));
				backType = 2;
			}
			break;
		case 3:
			if (gridChildList != null) {
				gameLogo.setImageResource(R.drawable.hall_logo_kkfbfd);
				gridParentList.setVisibility(View.GONE);
				dayMatchButton.setVisibility(View.GONE);
				gridChildList.setVisibility(View.VISIBLE);
				gridChildList.setAdapter(bufengAdapter);
				gridChildList.setOnItemClickListener(new RoomItemClickListener(this));
				backType = 2;
			}
			break;
		default:
			break;

		}
		if (gridChildList != null && !gridChildList.hasFocus()) {
			gridChildList.setFocusable(true);
			gridChildList.setFocusableInTouchMode(true);
			gridChildList.requestFocus();
		}
	}

	/**
	 * The match callbacks do no view work: each packs its arguments into a Message (413 to 417
	 * here, 412 in updateDMSort) and posts it to handler.
	 */
	@Override
	public final void onMatchStatus(int status) {
		Message msg = new Message();
		msg.what = 414;
		msg.obj = status;
		handler.sendMessage(msg);

	}

	/**
	 * inGame is cleared before the post, so the flag is already false by the time message 417 is
	 * handled.
	 */
	@Override
	public final void onMatchExit(int code, String message) {
		dayMatchClient.inGame = false;
		Message msg = new Message();
		msg.what = 417;
		msg.arg1 = code;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * flag 0 shows a short toast; any other flag opens a dialog whose confirm listener receives
	 * the flag.
	 */
	public final void showMessage(String text, byte flag) {
		if ((flag == 0)) {
			ToastMaker.make(this, text, Toast.LENGTH_SHORT).show();

		} else {
			new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage(text)
					.setPositiveButton("确认", new MessageConfirmListener(this, flag))
					.show();
		}
	}

	/**
	 * Only posts 180 to handler; the dialog is not built here.
	 */
	@Override
	public final void requestExitGameDialog() {

		handler.sendEmptyMessage(180);
	}

	@Override
	public final void onMatchRound(int entrants) {
		Message msg = new Message();
		msg.what = 415;
		msg.obj = entrants;
		handler.sendMessage(msg);
	}

	@Override
	public final void onMatchResults(List prizes) {
		Message msg = new Message();
		msg.what = 413;
		msg.obj = prizes;
		handler.sendMessage(msg);

	}

	/**
	 * Unlike the other match callbacks, this calls dayMatchClient directly on the caller's thread
	 * rather than through handler, and it needs dayMatchClient to be non-null.
	 */
	@Override
	public final void updateLeftTime(int seconds) {
		dayMatchClient.updateLeftTime(seconds);
	}

	/**
	 * Plays nothing once teardown has released soundPlayer.
	 */
	@Override
	public final void playGameSound(short id) {
		Logger.log("PlayGameSound  hall000 rid =   "
				+ id);
		if (soundPlayer != null) {
			Logger
					.log("PlayGameSound  hall rid =   "
							+ id);
			soundPlayer.playSound(id);
		}
	}

	@Override
	public final void onGameEvent(byte event) {
	}

	/**
	 * Timeout callback for waitTimer. Steps 10 and 20 are dropped once the player is at the table,
	 * and step 30 also when login already succeeded; step 40 clears the arena client's
	 * loginPending. A reported timeout cancels the timer and posts 122 with the step in arg1, and
	 * arg2 = 1 only for the login timeout. Step 0 means nothing is armed, and any other non-zero
	 * step is posted with null text.
	 */
	@Override
	public final void doEventStep(byte step) {
		try {
			Logger.log("phonemajiong deoevent_step = " + step);
			if (step != 0) {
				String text = null;
				if (10 == step) {
					if (60 == gameState) {
						return;
					}
					text = "进入游戏超时,请重新入座!";
				} else if (20 == step) {
					if (60 == gameState) {
						return;
					}
					text = "请求房间信息超时,请稍候请求房间信息!";
				} else if (30 == step) {
					if (60 == gameState || player != null && player.loginState == 1) {
						return;
					}
					text = "登陆游戏超时,请检查网络重新登陆";
				} else if (40 == step) {
					text = "登陆竞技场超时,请重新尝试。。";
					dayMatchClient.loginPending = false;
				}
				if (waitTimer != null) {
					waitTimer.cancel();
					waitTimer.eventStep = 0;
				}
				Message msg = new Message();
				msg.what = 122;
				msg.arg1 = step;
				if (30 == step) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}
				msg.obj = text;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Logger.log("Exception in phonemajiongActivity doEvent_step  err:" + e.toString());
		}
	}

	/**
	 * Acts only while music is enabled, so pausing with music off leaves the player untouched;
	 * onPause and onRestart call it.
	 */
	@Override
	public final void setMusicPaused(boolean paused) {
		if (soundPlayer != null && SoundConfig.musicOn) {
			if (paused) {
				soundPlayer.pause();
			} else {
				soundPlayer.resume();
			}
		}

	}

	@Override
	public final void sendGameMessage(byte[] data) {
		Logger.log("add msg to send");
		sendMessageBytes(data);
	}

	/**
	 * On success, sends command 864 with uid in valueA, the token in data[0..3] and the last
	 * received index in data[4..5], low byte first: msgIndex 0x0102 gives data[4] = 0x02 and
	 * data[5] = 0x01. The packet index is ConstVar.msgIndex % 65535, read without incrementing it.
	 */
	@Override
	public final void onReconnect(boolean success) {
		if (success) {
			int token = player.token;
			short msgIndex = player.msgIndex;
			int userId = player.uid;

			Logger.log("发送重连指令    token = ***msg_index = "
					+ msgIndex);
			GameMessage gm = new GameMessage();
			gm.cmd = 864;
			gm.padding = -1;
			gm.valueA = userId;
			gm.index = (short) (ConstVar.msgIndex % 65535);
			gm.data = ByteUtil.writeInt(gm.data, 0, token);
			byte[] data = gm.data;
			data[5] = (byte) (msgIndex >> 8);
			data[4] = (byte) msgIndex;
			gm.data = data;
			byte[] byteMsg = ByteUtil.encodePacket(gm);
			byte retryCount = 0;
			// sendNow is retried once a second, with the counter checked after the sleep, so the
			// loop gives up after 12 failed sends, about 12 s. reconnecting is cleared either way,
			// which lets sendHeartbeat run again.
			while (netConnection != null && !netConnection.sendNow(byteMsg)) {
				try {
					Logger.log("reconnect count=" + retryCount);
					Thread.sleep(1000L);
					if (retryCount > 10) {
						break;
					}
					retryCount++;

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (netConnection != null)
				netConnection.reconnecting = false;

			Logger.log("发送重连指令!");
		} else {
			Logger.log("重新连接失败!");
			// A failed reconnect is reported as 122 with arg2 = 1, the same pair as a failed
			// login.
			Message msg = new Message();
			msg.what = 122;
			msg.arg2 = 1;
			msg.obj = "重连失败,请重新登陆游戏!";
			handler.sendMessage(msg);
			if (netConnection != null)
				netConnection.reconnecting = false;
		}
	}

	@Override
	public final void stopMusic() {
		// Needs soundPlayer to be non-null, so it must not be called after teardown.
		soundPlayer.stopMusic();
	}

	@Override
	public final void sendMatchMessage(byte[] data) {
		Logger.log("add msgno272 to send");
		dayMatchClient.sendWithRetry(data);
	}

	/**
	 * Sends through netConnection. After a failed send it blocks the caller for 1 s and tries once
	 * more, without checking the second result; with no connection the data is dropped.
	 */
	public final void sendMessageBytes(byte[] data) {
		if ((netConnection == null || netConnection.send(data)))
			return;
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		netConnection.send(data);
	}

	/**
	 * Acts only at gameState 60. The settings popup is closed first, and the coin-loss warning is
	 * chosen when the table reports a hand in progress.
	 */
	@Override
	public final void showExitGameDialog() {
		if (50 != gameState && 60 == gameState) {
			if (settingPopup != null && settingPopup.isShowing()) {
				settingPopup.dismiss();
			}
			if (gameClient.table.playing) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new ExitGameListener(this))
						.show();
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("确认退出游戏到大厅？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new ExitGameListener(this))
						.show();
			}
		}
	}

	/**
	 * Leaves the table from the results screen: sends the quit for the seat-0 user id, releases
	 * and drops gameClient, posts 2 and restarts the hall music. Focus then returns to the grid
	 * backType names, if that grid is visible and lacks focus. Needs gameClient to be non-null.
	 */
	@Override
	public final void backToHallFromResult() {
		sendMessageBytes(MessageBuilder.buildQuit(
				gameClient.table.players[0].userId));
		Logger.log("从战绩退出到游戏大厅!");
		gameClient.release();
		gameClient = null;
		handler.sendEmptyMessage(2);
		soundPlayer.play(R.raw.hall, true);
		Logger.log("gridParentList.getVisibility()： "
				+ gridParentList.getVisibility());
		Logger.log("gridParentList.hasFocus()： "
				+ gridParentList.hasFocus());
		if (1 == backType && gridParentList != null
				&& gridParentList.getVisibility() == View.VISIBLE
				&& !gridParentList.hasFocus()) {
			gridParentList.setFocusable(true);
			gridParentList.setFocusableInTouchMode(true);
			gridParentList.requestFocus();
		} else if (2 == backType && gridChildList != null
				&& gridChildList.getVisibility() == View.VISIBLE
				&& !gridChildList.hasFocus()) {
			gridChildList.setFocusable(true);
			gridChildList.setFocusableInTouchMode(true);
			gridChildList.requestFocus();
		}
	}

	/**
	 * The same teardown as onDestroy, plus the quit stats event and dropping loginWaitLayout. It
	 * closes the arena client, table, socket and sound, stops both timers by clearing their
	 * running flags and nulls handler; with exitApp set it then ends the process.
	 */
	protected final void finishActivity() {
		try {
			Logger.log("进入finishActivity头");
			if (dayMatchClient != null) {
				dayMatchClient.closeMatch();
				dayMatchClient = null;
			}
			StatsAgent.getInstance().onEvent("quit");
			running = false;
			if (app != null) {
				app = null;
			}
			if (gameClient != null) {
				gameClient.release();
				gameClient = null;
			}
			if (netConnection != null) {
				netConnection.close();
				netConnection = null;
			}
			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}
			if (lastMessage != null) {
				lastMessage = null;
			}
			if (player != null) {
				player = null;
			}
			if (socketThread != null) {
				socketThread = null;
			}
			if (waitTimer != null) {
				waitTimer.running = false;
				waitTimer = null;
			}
			if (heartbeatTimer != null) {
				heartbeatTimer.running = false;
				heartbeatTimer = null;
			}
			if (handler != null) {
				handler = null;
			}
			releaseHallControls();
			hallLayout = null;
			loginWaitLayout = null;
			settingView = null;
			username = null;
			userPassword = null;
			deviceId = null;
			System.gc();
			if (exitApp) {
				System.exit(0);
			}
			Logger.log("进入finishActivity尾");
		} catch (Exception err) {
			Logger.log("Exception in finishActivity： err： " + err.toString());
		}
	}

	public final void requestLeaveRoom() {
		// Needs player; the request carries only the session token.
		sendMessageBytes(MessageBuilder.buildLeaveRoom(player.token));
	}

	/**
	 * Ignored while the arena client is in state 20, the state in which onKeyDown routes keys to
	 * the match table. Otherwise posts 123 and drops loginState to 0, which stops sendHeartbeat
	 * and stops the step-30 timeout from being suppressed.
	 */
	@Override
	public final void onDisconnected() {
		if (dayMatchClient == null || dayMatchClient.clientState != 20) {
			Message msg = new Message();
			msg.what = 123;
			msg.obj = "与服务器断开连接,正在重连...";
			handler.sendMessage(msg);
			player.loginState = 0;
		}
	}

	/**
	 * Needs netConnection; sends nothing while reconnecting or before login. The index is
	 * ConstVar.msgIndex % 65535, post-incremented and then cast to short: 65536 gives 1, and 40000
	 * gives -25536.
	 */
	@Override
	public final void sendHeartbeat() {
		if (!netConnection.reconnecting && player != null
				&& player.loginState == 1) {
			GameMessage gm = new GameMessage();
			gm.cmd = 839;
			gm.padding = -1;
			gm.index = (short) (ConstVar.msgIndex++ % 65535);
			sendMessageBytes(ByteUtil.encodePacket(gm));
			// 心跳已发: 20秒收不到消息就重连
			player.netCheck = 1;
		}

	}

	@Override
	public final void updateDMSort(RankInfo[] ranks) {

		Logger.log("PhoneMajiongActivity updateDMSort");
		Message msg = new Message();
		msg.what = 412;
		msg.obj = ranks;
		handler.sendMessage(msg);

	}

	/**
	 * Toggles the arena rule popup and hands focus back to its close button each time it opens.
	 */
	@Override
	public final void showMatchRule() {
		if (dayMatchClient != null) {
			Logger.log("竞技场按钮！");
			if (dayMatchClient.getRuleView() != null) {
				if (!dayMatchClient.getRulePopup().isShowing()) {
					dayMatchClient.getRulePopup()
							.showAtLocation(
									dayMatchClient
											.getRuleView(),
									Gravity.CENTER, 0, 0);
					dayMatchClient.refocusCloseButton();
				} else {
					dayMatchClient.getRulePopup().dismiss();
				}
			}
		}
	}

	/**
	 * Order matters: the scale factors, content, intent extras and device id come first; then
	 * handler, which the app, the arena client and the safe-box dialog all receive; then the room
	 * lists and waitTimer that dealMsg and dealRoomInfoMsg use; and only then the login, connect
	 * and read threads. Popup setup follows. Any exception is logged and the rest of setup is
	 * skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			currentActivity = this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Computed once per process, while both static factors are still 0. The longer screen
			// side is scaled against 1920 and the shorter against 1080 whatever the reported
			// orientation: 1280 × 720 gives scaleX = 1280 / 1920 ≈ 0.667 and scaleY = 720 / 1080 ≈
			// 0.667.
			if (0.0F == ConstVar.scaleX && 0.0F == ConstVar.scaleY) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int w = dm.widthPixels;
				int h = dm.heightPixels;
				if (h < w) {
					int l = w;
					w = h;
					h = l;
				}
				ConstVar.scaleX = (float) (h / 1920.0);
				ConstVar.scaleY = (float) (w / 1080.0);
			}

			ConstVar.widthScale = ConstVar.scaleX;
			ConstVar.heightScale = ConstVar.scaleY;
			if (loginWaitLayout == null) {
				loginWaitLayout = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.loginwait, null);
			}
			setContentView(loginWaitLayout);

			// Extras: "try" marks a trial login, "tryaccount" the trial-account flag and "rember"
			// the remember-password choice; the two string extras are null when absent.
			Intent intent = getIntent();
			if (intent.hasExtra("try")) {
				isTryGame = intent.getBooleanExtra("try", false);
				Logger.log("判断是否是试玩登陆: " + isTryGame);
			}
			if (intent.hasExtra("tryaccount")) {
				tryAccountFlag = intent.getCharExtra("tryaccount", '0');
			}
			username = intent.getStringExtra("username");
			userPassword = intent.getStringExtra("userpwd");
			if (intent.hasExtra("rember")) {
				rememberPassword = intent.getBooleanExtra("rember", false);
				Logger.log("rember_pwd = "
						+ rememberPassword);
			}
			// The device id is hashed with MD5 twice and only the second digest is kept and sent.
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			deviceId = HashUtil.md5(deviceId);
			deviceId = HashUtil.md5(deviceId);
			this.deviceId = deviceId;
			StatsAgent.getInstance().setUser(username);
			// 等待状态动画初始化
			ImageView waitImage = (ImageView) findViewById(R.id.imgWait);
			waitAnimation = (AnimationDrawable) waitImage.getBackground();
			// The wait animation is started from a pre-draw listener rather than here, when the
			// view is about to be drawn.
			waitImage.getViewTreeObserver().addOnPreDrawListener(new WaitAnimationStarter(this));
			handler = new MainHandler(this);
			app = (MyApp) getApplication();
			app.setHandler(handler);
			// 大厅房间信息初始化
			hallRoomList = new RoomList();
			kkRoomList = new RoomList();
			qpslRoomList = new RoomList();
			bufengRoomList = new RoomList();
			waitTimer = new WaitTimer();
			waitTimer.setListener(this);
			// 竞技场网络通讯初始化
			Logger.log("init DayMatchMain");
			dayMatchClient = new DayMatchHall(this, handler);
			Logger.log("init gskhapplyview");
			// 声音播放器init
			if (soundPlayer == null) {
				soundPlayer = SoundPlayer
						.getInstance(getApplicationContext());
				soundPlayer.setMusicEnabled(SoundConfig.musicOn);
				soundPlayer
						.setEffectEnabled(SoundConfig.effectOn);
				soundPlayer.play(R.raw.hall, true);
			}
			// The three threads start last because they call back into fields set up above.
			Thread hallLoginThread = new MatchHallLoginThread(this);
			hallLoginThread.start();
			Logger.log("init Socket");
			Thread socketInitThread = new ConnectThread(this);
			socketInitThread.start();
			socketThread = new SocketReadThread(this);
			socketThread.start();
			// 设置弹出框布局
			settingView = getLayoutInflater().inflate(
					R.layout.setting_main, null);
			// Sized from 720 × 405 base pixels, giving 480 × 270 at a scale of 0.667.
			settingPopup = new PopupWindow(settingView,
					(int) (720 * ConstVar.scaleX),
					(int) (405 * ConstVar.scaleY));
			settingPopup.setFocusable(true);
			settingPopup.setOutsideTouchable(true);
			// A background drawable is set because PopupWindow on older Android releases needs one
			// for outside touches and Back to dismiss it.
			settingPopup.setBackgroundDrawable(new BitmapDrawable(
					getApplicationContext().getResources()));
			volumeSeekBar = (SeekBar) settingView
					.findViewById(R.id.syssetting_seekbar_volume);
			musicCheckBox = (ImageButton) settingView
					.findViewById(R.id.syssetting_cb_bgmusic);
			effectCheckBox = (ImageButton) settingView
					.findViewById(R.id.syssetting_cb_bgeffect);
			volumeSeekBar.setOnFocusChangeListener(this);
			musicCheckBox.setOnFocusChangeListener(this);
			effectCheckBox.setOnFocusChangeListener(this);
			if (!musicCheckBox.hasFocus()) {
				musicCheckBox.setFocusable(true);
				musicCheckBox.setFocusableInTouchMode(true);
				musicCheckBox
						.setImageResource(R.drawable.gamekuang);
				musicCheckBox.requestFocus();
			}
			// 设置弹出框 元素位置
			int seekBarTop = (int) (141 * ConstVar.scaleY);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
			layoutParams.setMargins(0, seekBarTop, 0, 0);
			// 背景音乐按钮位置控制
			layoutParams = (RelativeLayout.LayoutParams) musicCheckBox
					.getLayoutParams();
			int left = (int) (57 * ConstVar.scaleX);
			int top = (int) (249 * ConstVar.scaleY);
			layoutParams.width = (int) (289 * ConstVar.scaleX);
			layoutParams.height = (int) (60 * ConstVar.scaleY);
			layoutParams.setMargins(left, top, 0, 0);
			// 游戏音效按钮的位置控制
			layoutParams = (RelativeLayout.LayoutParams) effectCheckBox
					.getLayoutParams();
			left = (int) (372 * ConstVar.scaleX);
			top = (int) (249 * ConstVar.scaleY);
			layoutParams.width = (int) (289 * ConstVar.scaleX);
			layoutParams.height = (int) (60 * ConstVar.scaleY);
			layoutParams.setMargins(left, top, 0, 0);
			// The seek bar starts at the player's current volume; VolumeChangeListener handles
			// later changes.
			volumeSeekBar.setProgress(soundPlayer.getVolume());
			if (SoundConfig.musicOn)
				musicCheckBox.setBackgroundResource(R.drawable.setting_bgmusic_press);
			else
				musicCheckBox.setBackgroundResource(R.drawable.setting_bgmusic_normal);

			if (SoundConfig.effectOn)
				effectCheckBox.setBackgroundResource(R.drawable.setting_gmusic_press);
			else
				effectCheckBox.setBackgroundResource(R.drawable.setting_gmusic_normal);

			volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
			musicCheckBox.setOnClickListener(new MusicClickListener(this));
			effectCheckBox.setOnClickListener(new EffectClickListener(this));
			safeBoxDialog = new SafeBoxDialog(this, handler);

			extendView = getLayoutInflater().inflate(
					R.layout.tuiguang_main, null);
			// Sized from 1118 × 712 base pixels, and outside touches do not close it, so only its
			// close button or the extend button does.
			extendPopup = new PopupWindow(extendView,
					(int) (1118 * ConstVar.scaleX),
					(int) (712 * ConstVar.scaleY));
			extendPopup.setFocusable(true);
			extendPopup.setOutsideTouchable(false);
			extendPopup.setBackgroundDrawable(new BitmapDrawable(
					getResources()));

			twoCodeImage = (ImageView) extendView
					.findViewById(R.id.tuiguang_twoCode);
			layoutParams = (RelativeLayout.LayoutParams) twoCodeImage
					.getLayoutParams();
			layoutParams.width = (int) (ConstVar.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_width));
			layoutParams.height = (int) (ConstVar.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_height));
			layoutParams.setMargins((int) (ConstVar.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_left)), (int) (ConstVar.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_top)), 0, 0);

			extendCloseButton = (ImageButton) extendView
					.findViewById(R.id.tuiguang_close);
			layoutParams = (RelativeLayout.LayoutParams) extendCloseButton.getLayoutParams();
			layoutParams.width = (int) (ConstVar.scaleX * getResources().getDimension(R.dimen.extendclose_button_width));
			layoutParams.height = (int) (ConstVar.scaleY * getResources().getDimension(R.dimen.extendclose_button_height));
			layoutParams.setMargins((int) (ConstVar.scaleX * getResources().getDimension(R.dimen.extendclose_button_left)), (int) (ConstVar.scaleY * getResources().getDimension(R.dimen.extendclose_button_top)), 0, 0);
			extendCloseButton.setOnFocusChangeListener(this);
			if (!extendCloseButton.hasFocus()) {
				extendCloseButton.setFocusable(true);
				extendCloseButton.setFocusableInTouchMode(true);
				extendCloseButton.setBackgroundResource(R.drawable.close_dialog_select);
				extendCloseButton.requestFocus();
				Logger.log("推广关闭按钮聚焦2： "
						+ extendCloseButton.hasFocus());
			}
			extendCloseButton.setOnClickListener(new ExtendCloseListener(this));
		} catch (Exception e) {
			Logger.log("Exception in phonemajiong onCreate " + e.toString());
		}
	}

	/**
	 * Keys are first offered to the table view (in game with keys enabled) and to the arena table
	 * (client state 20); neither stops the rest. Menu toggles the settings popup. Any other key in
	 * the hall first closes the rule overlay, and D-pad left and right are routed by hand between
	 * the promotion and shop buttons. Back then depends on the current screen; other keys go to
	 * super. Handled keys return true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		try {
			if (60 == gameState && null != gameClient
					&& gameClient.table.keyEnabled) {// 游戏界面键盘操作
				Logger.log("进入键盘操作");
				gameClient.handleKey(keyCode);
			}
			if (dayMatchClient != null
					&& 20 == dayMatchClient.clientState
					&& dayMatchClient.gameView != null) {// 竞技场游戏界面键盘操作
				Logger.log("进入竞技场键盘操作");
				dayMatchClient.gameView.handleKey(keyCode);
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {// 大厅menu键盘功能控制
				if (settingPopup != null) {
					if (!settingPopup.isShowing()) {
						settingPopup.showAtLocation(settingView,
								Gravity.CENTER, 0, 0);
					} else {
						settingPopup.dismiss();
					}
				}
			} else// 大厅back键盘功能控制
			{
				if (50 == gameState) {
					// While the rule overlay is up, any non-menu key only hides it.
					if (ruleBackground.getVisibility() == View.VISIBLE) {
						ruleBackground.setVisibility(View.INVISIBLE);
						return rtn;
					} else {
						if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								&& extendButton.hasFocus()) {
							shopButton.setFocusable(true);
							shopButton.setFocusableInTouchMode(true);
							shopButton
									.setBackgroundResource(R.drawable.hall_shangcheng_select);
							shopButton.requestFocus();
							return rtn;
						}
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								&& shopButton.hasFocus()) {
							extendButton.setFocusable(true);
							extendButton.setFocusableInTouchMode(true);
							extendButton.setBackgroundResource(R.drawable.hall_tuiguang_select);
							extendButton.requestFocus();
							return rtn;
						}
					}
				}
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 页面返回键
					Logger.log("onkeydown--dmclientState=" + dayMatchClient.clientState);
					// In an arena game, Back first closes the rule popup; otherwise it asks to
					// quit, with the forfeit text once the match has started and the refund text
					// before that.
					if (dayMatchClient != null
							&& 20 == dayMatchClient.clientState) {
						Logger.log("onkeydown--11111111");
						if (dayMatchClient.getRulePopup() != null
								&& dayMatchClient.getRulePopup().isShowing()) {
							dayMatchClient.getRulePopup().dismiss();

						} else {
							Logger.log("doOnKeyDown()");
							if (dayMatchClient.gameView != null
									&& dayMatchClient.gameView.table.matchStarted) {
								new AlertDialog.Builder(this)
										.setTitle("提示")
										.setMessage(
												"您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!")
										.setNegativeButton("取消",
												null)
										.setPositiveButton(
												"确认",
												new MatchQuitConfirmListener(this))
										.show();
							} else {
								new AlertDialog.Builder(this)
										.setTitle("提示")
										.setMessage(
												"比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!")
										.setNegativeButton("取消",
												null)
										.setPositiveButton(
												"确认",
												new MatchLeaveConfirmListener(this))
										.show();
							}
						}
					} else {
						if (50 == gameState) {
							Logger.log("大厅返回：backType： " + backType);
							// backType 1 asks to leave the app; 2 and 3 return to the game-kind
							// grid and restore the default logo.
							if (backType == 1) {
								new AlertDialog.Builder(this)
										.setTitle("提示")
										.setMessage("确认退出游戏？")
										.setNegativeButton("取消",
												null)
										.setPositiveButton(
												"确认",
												new ExitAppConfirmListener(this))
										.show();

							} else if (2 == backType) {
								Logger.log("普通游戏房间界面返回父游戏上一层");
								gridParentList.setVisibility(View.VISIBLE);
								dayMatchButton.setVisibility(View.VISIBLE);
								gridChildList.setVisibility(View.INVISIBLE);
								gameLogo.setImageResource(R.drawable.laizigame);
								backType = 1;
							} else if (3 == backType) {
								Logger.log("竞技游戏界面返回父游戏上一层");
								gridParentList.setVisibility(View.VISIBLE);
								dayMatchButton.setVisibility(View.VISIBLE);
								gridDayMatch.setVisibility(View.INVISIBLE);
								backType = 1;
								gameLogo.setImageResource(R.drawable.laizigame);
							} else {
								Logger.log("onkeydown : client = "
										+ gameState
										+ " backtype: "
										+ backType);
							}
						} else if (60 == gameState) {
							// At the table, Back closes the settings popup if it is open and
							// otherwise asks to leave, warning about coins while a hand is in
							// progress.
							if (settingPopup != null
									&& settingPopup.isShowing())
								settingPopup.dismiss();
							else {
								if (gameClient.table.playing) {
									new AlertDialog.Builder(this)
											.setTitle("提示")
											.setMessage(
													"您正在游戏中,退出会扣除金币,确定要退出？")
											.setNegativeButton(
													"取消",
													null)
											.setPositiveButton(
													"确认",
													new ExitGameListener(this))
											.show();

								} else {
									new AlertDialog.Builder(this)
											.setTitle("提示")
											.setMessage("确认退出游戏到大厅？")
											.setNegativeButton(
													"取消",
													null)
											.setPositiveButton(
													"确认",
													new ExitGameListener(this))
											.show();

								}
							}
						}
					}
				} else
				// 执行其它键盘事件
				{
					Logger.log("执行其它点击事件： "
							+ keyCode);
					rtn = super.onKeyDown(keyCode, event);
				}
			}
		} catch (Exception e) {
			Logger.log("PhoneMajiongActivity onKeyDown err:" + e.toString());
			// On any exception the key falls back to the default handling.
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views do not consume closes the settings popup.
		if (settingPopup != null)
			settingPopup.dismiss();
		return super.onTouchEvent(event);
	}

	/**
	 * Calls super first, then releases in the same order as finishActivity.
	 */
	@Override
	protected void onDestroy() {
		try {
			Logger.log("进入ActivityonDestroy()");
			super.onDestroy();
			Logger.log("phoneactivity ondestroy");
			if (dayMatchClient != null) {
				dayMatchClient.closeMatch();
				dayMatchClient = null;
			}
			running = false;
			if (app != null) {
				app = null;
			}
			if (gameClient != null) {
				gameClient.release();
				gameClient = null;
			}
			if (netConnection != null) {
				netConnection.close();
				netConnection = null;
			}
			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}
			if (lastMessage != null) {
				lastMessage = null;
			}
			if (player != null) {
				player = null;
			}
			if (socketThread != null) {
				socketThread = null;
			}
			if (waitTimer != null) {
				waitTimer.running = false;
				waitTimer = null;
			}
			if (heartbeatTimer != null) {
				heartbeatTimer.running = false;
				heartbeatTimer = null;
			}
			if (handler != null) {
				handler = null;
			}
			releaseHallControls();
			hallLayout = null;
			settingView = null;
			username = null;
			userPassword = null;
			deviceId = null;
			System.gc();
			if (exitApp) {
				System.exit(0);
			}
		} catch (Exception err) {
			Logger.log("Exception in phonemajiongActivity err:"
					+ err.toString());
		}
	}

	@Override
	protected void onStart() {
		Logger.log("进入ActivityOnStart()");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.log("进入ActivityonRestart()");
		// Resumes music paused by onPause.
		setMusicPaused(false);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.log("进入ActivityonResume()");
		super.onResume();
		MobclickAgent.onResume(this);

		if (gameClient != null) {
			gameClient.onResume();
		}

	}

	@Override
	protected void onPause() {
		Logger.log("进入ActivityonPause()");
		setMusicPaused(true);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Logger.log("进入ActivityonStop()");
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// refresh() runs before show() on every open.
		case R.id.safeboxButton:
			if (safeBoxDialog != null) {
				safeBoxDialog.refresh();
				safeBoxDialog.show();
			} else {
				safeBoxDialog.dismiss();
			}
			break;
		// Flips SoundConfig.musicOn and keeps two controls in step: the settings checkbox (press
		// image while on) and the hall button, which keeps its select variant if it has focus.
		case R.id.musicButton:
			soundPlayer
					.setMusicEnabled(!SoundConfig.musicOn);
			SoundConfig.musicOn = !SoundConfig.musicOn;
			if (SoundConfig.musicOn)
				musicCheckBox
						.setBackgroundResource(R.drawable.setting_bgmusic_press);
			else
				musicCheckBox
						.setBackgroundResource(R.drawable.setting_bgmusic_normal);
			if (SoundConfig.musicOn) {
				musicButton
						.setBackgroundResource(R.drawable.hall_closemusic);
				if (musicButton.hasFocus()) {
					musicButton
							.setBackgroundResource(R.drawable.hall_closemusic_select);
				}
			} else {
				musicButton
						.setBackgroundResource(R.drawable.hall_openmusic);
				if (musicButton.hasFocus()) {
					musicButton
							.setBackgroundResource(R.drawable.hall_openmusic_select);
				}
			}
			break;
		case R.id.qiehuanzhanghao:
			Logger.log("hall点击切换账号  backType=" + backType);
			// From the kind grid this logs out: it sends the quit for player.uid, waits 20 ms and
			// finishes this activity and the login activity, setting exitApp so teardown ends the
			// process. From a room or arena grid it acts as Back.
			if (backType == 1) {
				Logger.log("切换账号挂掉1");
				switchAccountButton.setClickable(false);
				Logger.log("切换账号挂掉2");
				// 发送退出登录信息
				if (player != null) {
					Logger.log("切换账号挂掉3");
					sendMessageBytes(MessageBuilder.buildQuit(player.uid));
					Logger.log("切换账号挂掉4");
				}
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MobclickAgent.onEvent(this, "loginout");
				Logger.log("切换账号退出整个程序!");
				if (LoginActivity.instance != null) {
					Logger.log("切换账号挂掉5");
					exitApp = true;
					LoginActivity.instance.finish();
					Logger.log("切换账号挂掉6");
				}
				Logger.log("切换账号挂掉7");
				finish();
				Logger.log("切换账号挂掉8");
			} else if (backType == 2) {
				gridParentList.setVisibility(View.VISIBLE);
				dayMatchButton.setVisibility(View.VISIBLE);
				gridChildList.setVisibility(View.INVISIBLE);
				backType = 1;
				gameLogo.setImageResource(R.drawable.laizigame);
			} else if (backType == 3) {
				gridParentList.setVisibility(View.VISIBLE);
				dayMatchButton.setVisibility(View.VISIBLE);
				gridDayMatch.setVisibility(View.INVISIBLE);
				backType = 1;
				gameLogo.setImageResource(R.drawable.laizigame);
			}
			break;
		// The coin goes as a string; the outcome returns to onActivityResult under request code
		// 1000.
		case R.id.shangcheng:
			MobclickAgent.onEvent(this, "shop");
			Intent shopIntent = new Intent();
			shopIntent.setClass(this, PayHallActivity.class);
			shopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shopIntent.putExtra("uname", username);
			shopIntent.putExtra("playercoin",
					Long.toString(player.coin));
			shopIntent.putExtra("grade", player.grade);
			startActivityForResult(shopIntent, 1000);
			break;
		case R.id.duihuanbn:
			Intent exchangeIntent = new Intent();
			exchangeIntent.setClass(this, ExchangeActivity.class);
			exchangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exchangeIntent.putExtra("uname", username);
			startActivity(exchangeIntent);
			break;
		case R.id.quickbegin:
			Logger.log("点击快速开始游戏时quickbegin必须是false否则必错："
					+ quickGame + " isTryGame: " + isTryGame
					+ " backType: " + backType);
			// From the kind grid, this asks for the game-2 room list and sets quickGame, so
			// dealRoomInfoMsg seats the player in the first room when the reply arrives. From a
			// room grid it seats directly, but only for GAME7PI4LAI and GAMEKOUKOUFANBUFENGDING;
			// other types do nothing.
			if (1 == backType) {
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！获取开口番房间列表消息发送！");
					sendMessageBytes(MessageBuilder.buildRoomListRequest(
							(short) 856, 2));

				} else if (ConstVar.roomMatchMode == 0) {
					sendMessageBytes(MessageBuilder.buildRoomListRequest(
							(short) 836, 2));
				}
				quickGame = true;
			} else if (2 == backType) {
				Logger.log("快速开始哪个游戏的进入："
						+ ConstVar.gameType);
				if (ConstVar.gameType == GameType.GAME7PI4LAI)
				{
					enterGame(2);
				} else if (ConstVar.gameType == GameType.GAMEKOUKOUFANBUFENGDING)
				{
					enterGame(3);
				}
			}
			break;
		case R.id.extendButton:

			if (extendPopup != null) {
				if (!extendPopup.isShowing()) {
					Logger.log("推广按钮！");
					extendPopup.showAtLocation(extendView, Gravity.CENTER,
							0, 0);
				} else {
					extendPopup.dismiss();
				}
			}
			break;
		case R.id.hall_button:
		case R.id.hall_rule:
			if (ruleBackground.getVisibility() == View.VISIBLE) {
				ruleBackground.setVisibility(View.GONE);
			} else {
				ruleBackground.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.hall_jj:
			Logger.log("click 竞技场按钮 dayMatchMain");
			// A logged-in arena shows the match grid with backType 3. Otherwise a wait dialog and
			// the 10 s step-40 timeout start, the arena client is paused and its connection
			// restarted unless a login is already pending.
			if (dayMatchClient != null) {
				Logger.log("竞技场按钮！");
				if (dayMatchClient.player != null
						&& dayMatchClient.player.loginState == 1) {
					backType = 3;
					gridDayMatch.setVisibility(View.VISIBLE);
					gridParentList.setVisibility(View.INVISIBLE);
					dayMatchButton.setVisibility(View.INVISIBLE);
					gameLogo.setImageResource(R.drawable.hall_logo_jj);
				} else {
					showWaitDialog(("正在登陆竞技场大厅,请稍后..."));
					waitTimer.eventStep = 40;
					waitTimer.seconds = 10;
					waitTimer.start();
					dayMatchClient.paused = true;
					if (!dayMatchClient.loginPending) {
						dayMatchClient.restartConnection();
					}
				}
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result defaults to 1, so a missing extra counts as failure; 0 starts
		// RechargeQueryThread, with the start time stamped just before it.
		if (requestCode == 1000 && data != null) {
			int result = data.getIntExtra("result", 1);
			if (0 == result) {
				Logger.log("PhoneMajiongActivity  支付成功!");
				ToastMaker.make(this, "正在充值中,请稍后查询", Toast.LENGTH_SHORT).show();
				rechargeStartTime = System.currentTimeMillis();
				quitThread = new RechargeQueryThread(this);
				quitThread.start();
			} else {
				ToastMaker.make(this, "购买失败", Toast.LENGTH_SHORT).show();
				Logger.log("PhoneMajiongActivity  支付失败!");
			}
		}
	}

	/**
	 * Highlights by swapping each background to its select variant. The arena button and the two
	 * settings checkboxes draw a frame image instead and clear it with resource 0, and the music
	 * button picks its variant from musicOn as onClick does.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.grid_parentlist:
			if (hasFocus) {
				gridParentList.setSelector(R.drawable.kuang);
				Logger.log("游戏种类聚焦");
			} else {
				Logger.log("游戏种类不聚焦");
			}
			break;
		case R.id.safeboxButton:
			if (hasFocus) {
				safeBoxButton
						.setBackgroundResource(R.drawable.hall_safeboxs_select);
			} else {
				safeBoxButton
						.setBackgroundResource(R.drawable.hall_safeboxs_normal);
			}
			break;
		case R.id.musicButton:
			if (hasFocus) {
				if (SoundConfig.musicOn)
					musicButton
							.setBackgroundResource(R.drawable.hall_closemusic_select);
				else
					musicButton
							.setBackgroundResource(R.drawable.hall_openmusic_select);
			} else {
				if (SoundConfig.musicOn)
					musicButton
							.setBackgroundResource(R.drawable.hall_closemusic);
				else
					musicButton
							.setBackgroundResource(R.drawable.hall_openmusic);
			}
			break;
		case R.id.qiehuanzhanghao:
			if (hasFocus) {
				switchAccountButton
						.setBackgroundResource(R.drawable.hall_qiehuanzh_select);
			} else {
				switchAccountButton
						.setBackgroundResource(R.drawable.hall_qiehuanzh);
			}
			break;
		case R.id.shangcheng:
			if (hasFocus) {
				shopButton
						.setBackgroundResource(R.drawable.hall_shangcheng_select);
			} else {
				shopButton
						.setBackgroundResource(R.drawable.hall_shangcheng);
			}
			break;
		case R.id.duihuanbn:
			if (hasFocus) {
				exchangeButton
						.setBackgroundResource(R.drawable.hall_duihuan_select);
			} else {
				exchangeButton
						.setBackgroundResource(R.drawable.hall_duihuan);
			}
			break;
		case R.id.quickbegin:
			if (hasFocus) {
				quickBeginButton
						.setBackgroundResource(R.drawable.hall_quick_select);
			} else {
				quickBeginButton
						.setBackgroundResource(R.drawable.hall_quickbegin);
			}
			break;
		case R.id.extendButton:
			if (hasFocus) {
				extendButton
						.setBackgroundResource(R.drawable.hall_tuiguang_select);
			} else {
				extendButton
						.setBackgroundResource(R.drawable.hall_tuiguang);
			}
			break;
		case R.id.hall_button:
			if (hasFocus) {
				hallButton.setBackgroundResource(R.drawable.hall_select);
			} else {
				hallButton
						.setBackgroundResource(R.drawable.hall_selector);
			}
			break;
		case R.id.hall_rule:
			if (hasFocus) {
				ruleButton
						.setBackgroundResource(R.drawable.hall_rule_select);
			} else {
				ruleButton
						.setBackgroundResource(R.drawable.hall_rule_selector);
			}
			break;
		case R.id.hall_jj:
			if (hasFocus) {
				dayMatchButton
						.setImageResource(R.drawable.kuang);
			} else {
				dayMatchButton.setImageResource(0);
			}
			break;
		case R.id.syssetting_seekbar_volume:
			if (hasFocus) {
				Logger.log("音量聚焦");
			} else {
				Logger.log("音量不聚焦");
			}
			break;
		case R.id.syssetting_cb_bgmusic:
			if (hasFocus) {
				musicCheckBox
						.setImageResource(R.drawable.gamekuang);
			} else {
				musicCheckBox.setImageResource(0);
			}
			break;
		case R.id.syssetting_cb_bgeffect:
			if (hasFocus) {
				effectCheckBox
						.setImageResource(R.drawable.gamekuang);
			} else {
				effectCheckBox.setImageResource(0);
			}
			break;

		}

	}

	/**
	 * Set by quick start and cleared in resetGameState; while it is true, a game-2 room-list reply
	 * seats the player at once.
	 */
	boolean quickGame = false;

	/**
	 * Positions 0 to 3 pick a game type (0 → game id 2, 1 → 1, 2 → 3, 3 → 30) and then request the
	 * list and wait up to 15 s on step 20 when no rooms are known, seat at once through enterGame
	 * when exactly one room is known, or show the room grid when there are more. Position 4 opens
	 * the arena like the hall_jj button, but without hiding that button or changing the logo.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Logger.log("gridParentList点击 position: " + position);
		if (4 == position) {
			Logger.log("click 竞技场按钮 dayMatchMain");
			if (dayMatchClient != null) {
				Logger.log("竞技场按钮！");
				if (dayMatchClient.player != null
						&& dayMatchClient.player.loginState == 1) {
					backType = 3;
					gridDayMatch.setVisibility(View.VISIBLE);
					gridParentList.setVisibility(View.INVISIBLE);
				} else {
					showWaitDialog(("正在登陆竞技场大厅,请稍后..."));
					waitTimer.eventStep = 40;
					waitTimer.seconds = 10;
					waitTimer.start();
					dayMatchClient.paused = true;
					if (!dayMatchClient.loginPending) {
						dayMatchClient.restartConnection();
					}
				}
			}
		} else if (1 == position) {
			Logger.log("gridParentList 点击口口番麻将： "
					+ hallRoomList.count);
			ConstVar.gameType = GameType.GAMEKOUKOUFAN;
			if (hallRoomList.count == 0) {
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！获取房间列表消息发送！");
					// 发送获取下级游戏房间列表
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 856, 1));
				} else if (ConstVar.roomMatchMode == 0) {
					Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 836, 1));
				}
				quickRoomPending = true;
				showWaitDialog(("正在获取房间列表..."));
				waitTimer.cancel();
				waitTimer.eventStep = 20;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else if (1 == hallRoomList.count) {
				enterGame(position);
			} else {
				showRoomInfo(position);
			}

		} else if (position == 0) {
			Logger.log("gridParentList 点击红中发财麻将： "
					+ kkRoomList.count);
			ConstVar.gameType = GameType.GAMEKAIKOUFAN;
			if (kkRoomList.count == 0) {
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！获取房间列表消息发送！");
					// 发送获取下级游戏房间列表
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 856, 2));
				} else if (ConstVar.roomMatchMode == 0) {
					Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 836, 2));
				}
				quickRoomPending = true;
				showWaitDialog(("正在获取房间列表..."));
				waitTimer.cancel();
				waitTimer.eventStep = 20;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else if (1 == kkRoomList.count) {
				enterGame(position);
			} else {
				showRoomInfo(position);
			}
		} else if (2 == position) {
			Logger.log("gridParentList 点击七皮四赖麻将： "
					+ qpslRoomList.count);
			ConstVar.gameType = GameType.GAME7PI4LAI;
			if (qpslRoomList.count == 0) {
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！获取房间列表消息发送！");
					// 发送获取下级游戏房间列表
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 856, 3));
				} else if (ConstVar.roomMatchMode == 0) {
					Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 836, 3));
				}
				quickRoomPending = true;
				showWaitDialog(("正在获取房间列表..."));
				waitTimer.cancel();
				waitTimer.eventStep = 20;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else if (1 == qpslRoomList.count) {
				enterGame(position);
			} else {
				showRoomInfo(position);
			}
		} else if (3 == position) {
			Logger.log("gridParentList 点击不封顶麻将： "
					+ bufengRoomList.count);
			ConstVar.gameType = GameType.GAMEKOUKOUFANBUFENGDING;
			if (bufengRoomList.count == 0) {
				if (1 == ConstVar.roomMatchMode) {
					Logger.log("房间撮合机制测试！获取房间列表消息发送！");
					// 发送获取下级游戏房间列表
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 856, 30));
				} else if (ConstVar.roomMatchMode == 0) {
					Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
					sendMessageBytes(MessageBuilder
							.buildRoomListRequest((short) 836, 30));
				}
				quickRoomPending = true;
				showWaitDialog(("正在获取房间列表..."));
				waitTimer.cancel();
				waitTimer.eventStep = 20;
				waitTimer.seconds = 15;
				waitTimer.start();
			} else if (1 == bufengRoomList.count) {
				enterGame(position);// 不封顶游戏请求
			} else {
				showRoomInfo(position);
			}
		}
	}

	/**
	 * When the window regains focus, for instance after a dialog, popup or other activity, focus
	 * returns to the grid that backType names.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.log("onWindowFocusChanged: hasfocus: " + hasFocus);
		if (hasFocus) {
			Logger.log("onWindowFocusChanged: backType: " + backType);
			if (3 == backType) {
				Logger.log("onWindowFocusChanged竞技场界面列表聚焦");
				if (gridDayMatch != null) {
					gridDayMatch.setFocusable(true);
					gridDayMatch.setFocusableInTouchMode(true);
					gridDayMatch.requestFocus();
				}
			} else if (2 == backType) {
				Logger.log("onWindowFocusChanged房间列表聚焦");
				if (gridChildList != null) {
					gridChildList.setFocusable(true);
					gridChildList.setFocusableInTouchMode(true);
					gridChildList.requestFocus();
				}
			} else if (1 == backType) {
				Logger.log("onWindowFocusChanged游戏种类聚焦");
				if (gridParentList != null) {
					gridParentList.setFocusable(true);
					gridParentList.setFocusableInTouchMode(true);
					gridParentList.requestFocus();
				}
			}
		}
	}
}
