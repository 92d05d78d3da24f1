/*
 * Runs a match lobby over a binary socket protocol and shows it in two popup windows: one holds
 * the selected match's details, entry conditions and prizes, the other holds rules, ranking and a
 * countdown. dealServerMsg turns each received frame into a MessagePacket, records its index on
 * the Player and switches on cmd and value. Command 10 replies update matchList, the per-match
 * state (0 while a request is outstanding, 1 open to apply, 2 applied) and the login data. Most
 * other commands are handed to gameView once clientState is 20. The parsing code reports to the UI
 * mainly by posting Handler messages, while the public update and refresh methods change views
 * directly. Requests go out through sendWithRetry, which tries again once after one second.
 */
package app.daymatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import award.PrizeInfo;
import award.RankInfo;

import com.l.Logger;
import com.ixdato.tvwhmj.LoadingDialog;
import com.ixdato.tvwhmj.R;
import com.ixdato.tvwhmj.ToastMaker;

import config.MatchConfig;

import daymatch.DayMatchDetailAdapter;
import daymatch.DayMatchGridAdapter;
import daymatch.ItemClickListener;

import game.GameView;

import app.mahjong.ByteUtil;
import app.mahjong.ConstVar;
import mahjong.KeepAliveListener;
import app.mahjong.LeftTimer;
import mahjong.LeftTimerListener;
import app.mahjong.PollTask;
import app.mahjong.StartTimer;
import mahjong.StartTimerListener;

import model.MatchInfo;
import com.data.Player;

import net.ConnectionCallback;
import net.ConnectionThread;
import net.MessagePacket;

import protocol.PacketBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object is the listener for the condition list, its own buttons, both timers, the keep-alive
 * poller and the connection, so every callback reads and writes the same fields listed below.
 */
public final class DayMatchHall 
implements ItemClickListener, View.OnClickListener, View.OnFocusChangeListener,
           StartTimerListener, LeftTimerListener, KeepAliveListener, ConnectionCallback
{	
    /**
     * Stored by setUserInfo. In this class they are read only by the 10-29 branch, which rebuilds
     * a full login packet when the server reports the session as not online.
     */
    String userId, userName, userPwd;
    public String serverHost = "match.host.example";
    public short serverPort = 9696;
    /**
     * Passed as the last field of the re-login packet built in the 10-29 branch.
     */
    byte loginType = 1;
    /**
     * When true, findMatchInfoIndex also accepts the literal matchId 68222978 for any config with
     * the same gameId, so that id resolves to the first config of its game.
     */
    public boolean fallbackMatch = true;
    /**
     * Set to true on a successful 10-1 reply and never cleared here.
     */
    public boolean loggedIn = false;
	/**
	 * Set by 10-7 and 10-11. A successful 10-29 reply resends the match-entry packet only when
	 * this is true and clientState is 20.
	 */
	public boolean inGame = false;
    /**
     * Row index of the last clicked entry condition, set by onItemClick. updateFeiYong marks that
     * condition "1", and refreshCheckList scrolls the list back to it after each refresh.
     */
    public int checkPos;
    /**
     * The match actually being played, filled from 10-7 or 10-11. -1 means none yet. setRule and
     * getMatchTitle resolve these ids against ConstVar.matchConfigs.
     */
    public int gameId = -1, matchId = -1, matchIndex = -1;
    /**
     * The match announced by 10-6. onCountdownTick and requestMatchState build their packets from
     * these ids, so they stay -1 until a 10-6 arrives.
     */
    public int pendingGameId = -1, pendingMatchId = -1, pendingMatchIndex = -1;
    /**
     * Created by dealServerMsg on the first frame and set to null by closeMatch. sendKeepAlive and
     * closeMatch check for null, but the request builders in the handlers read uid and token
     * directly.
     */
    public Player player;
    /**
     * Number of condition items of the match opened by showMatchDetail. It bounds the loop in
     * updateFeiYong, so it must match the config that checkPos refers to.
     */
    public byte conditionNum;
	/**
	 * Handler what used for most notices. In this class arg1 carries the kind: 1 for apply or
	 * withdraw results, 2 for the start prompt, 4 for a server login failure, 5 for the lobby
	 * login result and 7 for a received prize row.
	 */
	int matchNoticeMsg = 410;
	/**
	 * Cleared by a successful 10-1 reply.
	 */
	public boolean loginPending = true;
    /**
     * Created and started once, after the first successful 10-1 login, with this object as its
     * listener. closeMatch stops it by clearing running.
     */
    private PollTask pollTask;
	private PollTask keepAliveTask;
	public boolean paused = false;
	/**正在战斗中*/		
	public boolean gameRunning = false;
	/**
	 * Makes 10-11 handling run once. After the first one, later 10-11 messages only set inGame and
	 * stop.
	 */
	public boolean enteredGame = false;
	String imei = "";
    /**大厅视图对象*/
	private View hallView = null;
	/**
	 * One-based index of the chosen entry condition, sent as the last field of the apply packet.
	 * onItemClick sets location + 1 (the third row, location 2, gives 3), and showMatchDetail
	 * resets it to 1.
	 */
	private byte applyCost = 1;
    boolean running = true;
	/**
	 * The last parsed frame. dealServerMsg writes each new frame into this same object, so a
	 * reference kept from an earlier message sees the newer contents.
	 */
	MessagePacket receivedMsg;
    /**
     * Set when a 10-29 reply triggers a fresh login. The next successful 10-1 then sends the
     * match-entry packet and clears the flag.
     */
    private boolean pendingLogin = false;   
    public  GameView gameView;
    /**
     * Null-checked by sendWithRetry and onConnectResult. closeMatch and restartConnection close it
     * and set it to null.
     */
    public ConnectionThread connection;
     /**
      * Formatted server time from the last 10-2 message.
      */
     private String serverTime = "";
    private Activity activity;
    public boolean busy = false;
    public boolean ready = false;
    public StartTimer startTimer;
    /**
     * Start-countdown value. It is read from offset 16 of a 10-6 payload to seed startTimer, then
     * overwritten with each tick in onCountdownTick.
     */
    public int countdownStart = 0;
    public LeftTimer leftTimer;
    /**
     * Written by updateLeftTime and onLeftTimerEnd and shown by updateLeftTimeText.
     */
    public int leftTime = 0;//比赛剩余时间
    /**奖励列表*/
	public int awardIndex = 0;//奖励索引
	public int awardCount = 0;//总的奖励个数
	/**
	 * These two strings form parallel columns: line n of awardNumText holds a rank or rank range,
	 * and line n of awardText holds the prize for it. Both begin with a header line.
	 */
	private String awardTitle = "";
	private String awardNumText = "";
	private String awardText = "";
    /**规则说明*/
	private String explainTitle = "";
	private String explainText = "";
	/**活动流程*/
	private String flowTitle = "";
	private String flowText = "";
	/**客户端状态*/
    public byte clientState = 10;
    // 查看规则界面相关
    private View ruleView = null;
    PopupWindow rulePopup;
    private ImageButton ruleCloseButton;
    private ImageButton sort1Button;
    private RelativeLayout ruleContentLayout;
    
    /**
     * Index into matchList of the match opened by showMatchDetail, or -1 before that. Methods that
     * read the selected match expect showMatchDetail to have run first.
     */
    private int selectedIndex = -1;
    /**
     * One entry per gameId and matchId pair from 10-3 messages. findMatchIndex finds an existing
     * entry and the handler updates it rather than adding a duplicate.
     */
    private List<MatchInfo> matchList;
    /**
     * Row maps for the match grid, rebuilt by refreshList and handed to matchAdapter.
     */
    private List<Map<String, Object>> listItems;
    /**
     * Shared with checkAdapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Map<String, Object>> checkItems;
    private Context context;
    private Thread checkThread;
    private PopupWindow hallPopup;
    private TextView titleView, pnumTitleView, pnumTextView,timeTitleView, timeTextView,
    maxPnumTitleView, maxPnumTextView, tiaojianTitleView, tiaojianTextView,txt2View,
    awardTitleView, awardNumView, awardTextView, explainTitleView, explainTextView,
    flowTitleView, flowTextView,
    ruleTimeView, ruleNumView, ruleBaseView,
    sortNumView,sortNameView,sortScoreView,ruleAwardTitleView, ruleAwardNumView, ruleAwardTextView,
    ruleExplainTitleView, ruleExplainTextView,ruleFlowTitleView, ruleFlowTextView;
    private DayMatchDetailAdapter checkAdapter;
    public DayMatchGridAdapter matchAdapter;
    private ScrollView  ruleScroll,  baseScroll;
    private ScrollView scrollView, sortScroll;
    private ListView checkList;
    private ImageButton closeButton, applyButton;
    Handler handler;
    /**
     * At most one wait dialog exists. showWaitDialog replaces any old one, and 10-4 or 10-5
     * replies close it.
     */
    private LoadingDialog waitDialog;
	/**
	 * Wall-clock time of the last received frame, set on every parsed packet.
	 */
	long lastMsgTime;
    /**
     * 构造函数，主要负责构建界面
     * @param activity
     * @param handler
     */
	public DayMatchHall(Activity activity, Handler handler)
	{
		// The Activity is kept for inflating layouts and owning dialogs. Resources and toasts use
		// the application context.
		this.activity = activity;
		this.context = activity.getApplicationContext();
        this.handler = handler;
        /**奖励列表*/
		awardTitle = "比赛奖励";
		awardNumText = "名次";
		awardNumText += "\n1";
		awardNumText += "\n2";
		awardNumText += "\n3-5";
		awardNumText += "\n6-10";
		awardNumText += "\n11-20";
		awardNumText += "\n21-40";
		awardNumText += "\n41-80";
		awardNumText += "\n81-100";
		awardNumText += "\n";
		awardText = "奖励";
		awardText += "\n600000金币,《杠上开花》参赛证";
		awardText += "\n200000金币,《杠上开花》嘉宾证";
		awardText += "\n100000金币,《杠上开花》嘉宾证";
		awardText += "\n50000金币";
		awardText += "\n20000金币";
		awardText += "\n10000金币";
		awardText += "\n5000金币";
		awardText += "\n2000金币";
		awardText += "\n";
		/**规则说明*/
		explainTitle = context.getResources().getString(R.string.explainTitle);
		explainText =  context.getResources().getString(R.string.explainText);   
       /**活动流程*/
		flowTitle = context.getResources().getString(R.string.flowTitle);
		flowText =  context.getResources().getString(R.string.flowText);
	   // 查看详细信息界面相关
       hallView = activity.getLayoutInflater().inflate(R.layout.daymatch_hall, null);
       // Sizes are design pixels times ConstVar.scaleX or scaleY, truncated by the int cast. With
       // scaleX 0.5 the popup is 644 px wide (1289 × 0.5 = 644.5).
       hallPopup = new PopupWindow(hallView,
        		(int) (1289 * ConstVar.scaleX),
        		(int) (995 * ConstVar.scaleY));
        hallPopup.setFocusable(true);
        hallPopup.setOutsideTouchable(false);
        // A background drawable is set on the popup. Older Android versions need one before a
        // PopupWindow reacts to the back key or outside touches.
        hallPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources())); 
        Logger.log( "DetailView 进入1");
         checkItems = new ArrayList<>();
        // The adapter reports condition clicks back through onItemClick.
        checkAdapter = new DayMatchDetailAdapter(context, checkItems);
        checkAdapter.setListener(this);
        closeButton = (ImageButton)hallView.findViewById(R.id.daymatch_close);
        // Layout params are changed in place before the popup is first shown, so the new sizes
        // apply at its first layout pass.
        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
        rparams.width = (int)(context.getResources().getDimension(R.dimen.daymatch_close_width) * ConstVar.scaleX);
        rparams.height = (int)(context.getResources().getDimension(R.dimen.daymatch_close_height) * ConstVar.scaleY);
        rparams.setMargins(
        		(int)(context.getResources().getDimension(R.dimen.daymatch_close_left) * ConstVar.scaleX), 
        		(int)(context.getResources().getDimension(R.dimen.daymatch_close_top) * ConstVar.scaleY), 
        		0, 
        		0);
        closeButton.setOnClickListener(this);
        closeButton.setOnFocusChangeListener(this);
        titleView = (TextView)hallView.findViewById(R.id.daymatch_title);
        baseScroll = (ScrollView)hallView.findViewById(R.id.daymatch_scroll_base);
        RelativeLayout.LayoutParams baseScrollParams = (RelativeLayout.LayoutParams)baseScroll.getLayoutParams();
        baseScrollParams.setMargins(
        		(int)(context.getResources().getDimension(R.dimen.daymatch_scroll_base_left) * ConstVar.scaleX), 
        		(int)(context.getResources().getDimension(R.dimen.daymatch_scroll_base_top) * ConstVar.scaleY), 
        		(int)(context.getResources().getDimension(R.dimen.daymatch_scroll_base_right) * ConstVar.scaleX), 
        		(int)(context.getResources().getDimension(R.dimen.daymatch_scroll_base_bottom) * ConstVar.scaleY));
        pnumTitleView = (TextView)hallView.findViewById(R.id.daymatch_pnum_title);
        pnumTextView = (TextView)hallView.findViewById(R.id.daymatch_pnum_text);
    	timeTitleView = (TextView)hallView.findViewById(R.id.daymatch_time_title);
    	timeTextView = (TextView)hallView.findViewById(R.id.daymatch_time_text);
        maxPnumTitleView = (TextView)hallView.findViewById(R.id.daymatch_maxpnum_title);
        maxPnumTextView = (TextView)hallView.findViewById(R.id.daymatch_maxpnum_text);
        tiaojianTitleView = (TextView)hallView.findViewById(R.id.daymatch_tiaojian_title);
        tiaojianTextView = (TextView)hallView.findViewById(R.id.daymatch_tiaojian_text);
    	// Placeholder texts. showMatchDetail overwrites them for the chosen match.
    	pnumTextView.setText("0人");
    	timeTextView.setText("00:00");
    	maxPnumTextView.setText("10000");
    	tiaojianTextView.setText("无");
        txt2View = (TextView)hallView.findViewById(R.id.daymatch_txt2);
        RelativeLayout.LayoutParams txt2Params = (RelativeLayout.LayoutParams) txt2View.getLayoutParams();
        txt2Params.setMargins(
        		(int)(context.getResources().getDimension(R.dimen.daymatch_txt2_left) * ConstVar.scaleX),
        		(int)(context.getResources().getDimension(R.dimen.daymatch_txt2_top) * ConstVar.scaleY),0,0);
        checkList = (ListView)hallView.findViewById(R.id.daymatch_check_list);
        checkList.setItemsCanFocus(true);
       checkList.setAdapter(checkAdapter);
       RelativeLayout.LayoutParams listlp = (RelativeLayout.LayoutParams)checkList.getLayoutParams();
       listlp.topMargin = (int) (context.getResources().getDimension(R.dimen.dmhallcheck_list_top)*ConstVar.scaleY);
       listlp.leftMargin = (int) (context.getResources().getDimension(R.dimen.dmhallcheck_list_left)*ConstVar.scaleX);
       listlp.rightMargin = (int) (context.getResources().getDimension(R.dimen.dmhallcheck_list_right)*ConstVar.scaleX);
       listlp.bottomMargin = (int) (context.getResources().getDimension(R.dimen.dmhallcheck_list_bottom)*ConstVar.scaleY);
        applyButton = (ImageButton)hallView.findViewById(R.id.daymatch_apply);
        RelativeLayout.LayoutParams applyParams = (RelativeLayout.LayoutParams)applyButton.getLayoutParams();
        applyParams.width = (int)(context.getResources().getDimension(R.dimen.daymatch_apply_width) * ConstVar.scaleX);
        applyParams.height = (int)(context.getResources().getDimension(R.dimen.daymatch_apply_height) * ConstVar.scaleY);
        applyParams.setMargins(
        		(int)(context.getResources().getDimension(R.dimen.daymatch_apply_left) * ConstVar.scaleX), 
        		(int)(context.getResources().getDimension(R.dimen.daymatch_apply_top) * ConstVar.scaleY), 
        		0, 
        		0);
        applyButton.setOnClickListener(this);
        applyButton.setOnFocusChangeListener(this);
        Logger.log("报名比赛按钮聚焦： " + applyButton.hasFocus());
		// Gives the apply button initial focus so D-pad navigation starts there. matchList is
		// assigned only at the end of the constructor and is still null here, so the plain
		// apply-select background is used.
		if (!applyButton.hasFocus()) {
			applyButton.setFocusable(true);
			applyButton.setFocusableInTouchMode(true);
			if (matchList != null) {
				if (matchList.get(selectedIndex).lastState == 2) {
					applyButton
							.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				} else {
					applyButton
							.setBackgroundResource(R.drawable.daymatch_apply_select);
				}
			} else {
				applyButton
						.setBackgroundResource(R.drawable.daymatch_apply_select);
			}
			applyButton.requestFocus();
			Logger.log("报名比赛按钮聚焦2： " + applyButton.hasFocus());
		}
       scrollView = (ScrollView)hallView.findViewById(R.id.daymatch_scroll);
       RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
       scrollParams.setMargins(
    		   (int)(context.getResources().getDimension(R.dimen.daymatch_scroll_left) * ConstVar.scaleX), 
    		   (int)(context.getResources().getDimension(R.dimen.daymatch_scroll_top) * ConstVar.scaleY), 
    		   (int)(context.getResources().getDimension(R.dimen.daymatch_scroll_right) * ConstVar.scaleX), 
    		   (int)(context.getResources().getDimension(R.dimen.daymatch_scroll_bottom) * ConstVar.scaleX));
        //　奖励介紹
        awardTitleView = (TextView)hallView.findViewById(R.id.daymatch_hall_awardtitle);
        awardNumView = (TextView)hallView.findViewById(R.id.daymatch_hall_awardnum);
        RelativeLayout.LayoutParams awardNumParams = (RelativeLayout.LayoutParams)awardNumView.getLayoutParams();
        awardNumParams.setMargins(
          		(int)(context.getResources().getDimension(R.dimen.daymatch_info_placing_left) * ConstVar.scaleX), 
        		0, 
        		0, 
        		0);
        awardTextView = (TextView)hallView.findViewById(R.id.daymatch_hall_awardtext);
        RelativeLayout.LayoutParams awardTextParams = (RelativeLayout.LayoutParams)awardTextView.getLayoutParams();
        awardTextParams.setMargins(
        		(int)(context.getResources().getDimension(R.dimen.daymatch_info_award_left) * ConstVar.scaleX), 
        		0, 
        		0, 
        		0);
        // 规则说明
        explainTitleView = (TextView)hallView.findViewById(R.id.daymatch_hall_explaintitle);
        explainTextView = (TextView)hallView.findViewById(R.id.daymatch_hall_explaintext);
        // 活动流程
        flowTitleView = (TextView)hallView.findViewById(R.id.daymatch_hall_flowtitle);
        flowTextView = (TextView)hallView.findViewById(R.id.daymatch_hall_flowtext);
        /**初始化界面文字*/
        //　奖励介紹
        awardTitleView.setText(awardTitle);
        awardNumView.setText(awardNumText);
        awardTextView.setText(awardText);
        // 规则说明
        explainTitleView.setText(explainTitle);
        explainTextView.setText(explainText);
        // 活动流程
        flowTitleView.setText(flowTitle);
        flowTextView.setText(flowText);
        // An exact scaleX of 1.0 uses fixed pixel sizes. Otherwise the size is (density × base +
        // 0.5) × scaleX: density 2.0, base 45 and scaleX 0.75 give (90 + 0.5) × 0.75 = 67.875 px.
        if(1.0 == ConstVar.scaleX)
        {
        	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60.5f * ConstVar.scaleX);
        	/**比赛详细界面信息设置*/
        	pnumTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	pnumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	timeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	maxPnumTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	maxPnumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	tiaojianTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	tiaojianTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	txt2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	// 奖励介紹
        	awardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f * ConstVar.scaleX);
        	awardNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	awardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	// 规则说明
        	explainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f * ConstVar.scaleX);
        	explainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        	// 活动流程
        	flowTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f * ConstVar.scaleX);
        	flowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
        }else
        {
        	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 60.0f + 0.5f) * ConstVar.scaleX);
        	/**比赛详细界面信息设置*/
        	pnumTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	pnumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	timeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	maxPnumTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	maxPnumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	tiaojianTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	tiaojianTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	txt2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	// 奖励介紹
        	awardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 50.0f + 0.5f) * ConstVar.scaleX);
        	awardNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	awardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	// 规则说明
        	explainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 50.0f + 0.5f) * ConstVar.scaleX);
        	explainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        	// 活动流程
        	flowTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 50.0f + 0.5f) * ConstVar.scaleX);
        	flowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
        }
        
        // 查看比赛规则界面相关
        ruleView = activity.getLayoutInflater().inflate(R.layout.daymatch_rule2, null);
        rulePopup = new PopupWindow(ruleView,
        		(int)(1289 * ConstVar.scaleX),
        		(int)(995 * ConstVar.scaleY));
        rulePopup.setFocusable(true);
        rulePopup.setOutsideTouchable(false);
        rulePopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));  
        ruleCloseButton = (ImageButton)ruleView.findViewById(R.id.dmtwo_close);
        RelativeLayout.LayoutParams rpp = (RelativeLayout.LayoutParams) ruleCloseButton.getLayoutParams();
        rpp.width = (int)(context.getResources().getDimension(R.dimen.dm_close_width)*ConstVar.scaleX);
        rpp.height = (int)(context.getResources().getDimension(R.dimen.dm_close_height)*ConstVar.scaleY);
        rpp.setMargins((int)(context.getResources().getDimension(R.dimen.dm_close_left)*ConstVar.scaleX), (int)(context.getResources().getDimension(R.dimen.dm_close_top)*ConstVar.scaleY), 0, 0);
        // The rule close button starts focused. Its focus frame image is added here and removed by
        // onFocusChange when focus leaves.
        if (!ruleCloseButton.hasFocus()) {
			ruleCloseButton.setFocusable(true);
			ruleCloseButton.setFocusableInTouchMode(true);
			ruleCloseButton.setImageResource(R.drawable.gamekuang);
			ruleCloseButton.requestFocus();
		}
        ruleCloseButton.setOnFocusChangeListener(this);
        // Clicks on this button go to RuleCloseListener; onClick has no case for it.
        ruleCloseButton.setOnClickListener(new RuleCloseListener(this));
        sort1Button = (ImageButton)ruleView.findViewById(R.id.dmsort1);
        RelativeLayout.LayoutParams rpp1 = (RelativeLayout.LayoutParams) sort1Button.getLayoutParams();
        rpp1.width = (int)(context.getResources().getDimension(R.dimen.dm_sort1_width)*ConstVar.scaleX);
        rpp1.height = (int)(context.getResources().getDimension(R.dimen.dm_sort1_height)*ConstVar.scaleY);
        rpp1.setMargins((int)(context.getResources().getDimension(R.dimen.dm_sort1_left)*ConstVar.scaleX), (int)(context.getResources().getDimension(R.dimen.dm_sort1_top)*ConstVar.scaleY), 0, 0);
        ruleContentLayout = (RelativeLayout)ruleView.findViewById(R.id.dmtwo_content1);
        RelativeLayout.LayoutParams rltparams = (RelativeLayout.LayoutParams)ruleContentLayout.getLayoutParams();
        rltparams.setMargins((int)(context.getResources().getDimension(R.dimen.dm_content_left)*ConstVar.scaleX),
        					(int)(context.getResources().getDimension(R.dimen.dm_content_top)*ConstVar.scaleY),
        					0,0);
        ruleTimeView = (TextView)ruleView.findViewById(R.id.dmtwo_time);
        ruleNumView = (TextView)ruleView.findViewById(R.id.dmtwo_pnum);
        ruleBaseView = (TextView)ruleView.findViewById(R.id.dmtwo_difen);
        //２积分信息
		sortScroll = (ScrollView)ruleView.findViewById(R.id.dmtwo_sortscroll);
		RelativeLayout.LayoutParams sparam = (RelativeLayout.LayoutParams) sortScroll.getLayoutParams();
		int sort1_scroll_left=(int)(context.getResources().getDimension(R.dimen.dmsort1_scroll_left)*ConstVar.scaleX);
		int sort1_scroll_top=(int)(context.getResources().getDimension(R.dimen.dmsort1_scroll_top)*ConstVar.scaleY);
		sparam.width =(int)(context.getResources().getDimension(R.dimen.dmsort1_scroll_width)*ConstVar.scaleX);
		sparam.height = (int)(context.getResources().getDimension(R.dimen.dmsort1_scroll_height)*ConstVar.scaleY);
		sparam.setMargins(sort1_scroll_left, sort1_scroll_top, 0, 0);
		int sort1_num_top = (int)(context.getResources().getDimension(R.dimen.dmsort1_num_top)*ConstVar.scaleY);
		sortNumView = (TextView)ruleView.findViewById(R.id.dmtwo_num);
		RelativeLayout.LayoutParams sntlp = (RelativeLayout.LayoutParams)sortNumView.getLayoutParams();
		sntlp.setMargins((int)(context.getResources().getDimension(R.dimen.dmsort1_num_left)*ConstVar.scaleX), sort1_num_top, 0, 0);
		sortNameView = (TextView)ruleView.findViewById(R.id.dmtwo_name);
		RelativeLayout.LayoutParams snnlp = (RelativeLayout.LayoutParams)sortNameView.getLayoutParams();
		snnlp.setMargins((int)(context.getResources().getDimension(R.dimen.dmsort1_name_left)*ConstVar.scaleX), sort1_num_top, 0, 0);
		sortScoreView = (TextView)ruleView.findViewById(R.id.dmtwo_jifen);
		RelativeLayout.LayoutParams sslp = (RelativeLayout.LayoutParams)sortScoreView.getLayoutParams();
		sslp.setMargins((int)(context.getResources().getDimension(R.dimen.dmsort1_jifen_left)*ConstVar.scaleX), sort1_num_top, 0, 0);
		// Column headers. updateSort appends one line per ranked player under each header.
		sortNumView.setText("名次");
		sortNameView.setText("昵称");
		sortScoreView.setText("积分");
        //规则详细信息
		ruleScroll = (ScrollView)ruleView.findViewById(R.id.dmtwo_rulescroll);
		RelativeLayout.LayoutParams ssparam = (RelativeLayout.LayoutParams) ruleScroll.getLayoutParams();
		int rule1_scroll_left=(int)(context.getResources().getDimension(R.dimen.dmrule1_scroll_left)*ConstVar.scaleX);
		int rule1_scroll_top=(int)(context.getResources().getDimension(R.dimen.dmrule1_scroll_top)*ConstVar.scaleY);
		ssparam.width = (int)(context.getResources().getDimension(R.dimen.dmrule1_scroll_width)*ConstVar.scaleX);
		ssparam.height =(int)(context.getResources().getDimension(R.dimen.dmrule1_scroll_height)*ConstVar.scaleY);
		ssparam.setMargins(rule1_scroll_left, rule1_scroll_top, 0, 0);
        ruleExplainTitleView = (TextView)ruleView.findViewById(R.id.dmtwo_explaintitle);
        ruleExplainTextView = (TextView)ruleView.findViewById(R.id.dmtwo_explaintext);
        ruleFlowTitleView = (TextView)ruleView.findViewById(R.id.dmtwo_flowtitle);
        ruleFlowTextView = (TextView)ruleView.findViewById(R.id.dmtwo_flowtext);
        ruleAwardTitleView = (TextView)ruleView.findViewById(R.id.dmtwo_awardtitle);
        ruleAwardNumView = (TextView)ruleView.findViewById(R.id.dmtwo_awardnum);
        RelativeLayout.LayoutParams aparam = (RelativeLayout.LayoutParams) ruleAwardNumView.getLayoutParams();
		aparam.setMargins((int)(context.getResources().getDimension(R.dimen.dmrule1_award_left)*ConstVar.scaleX), 0, 0, 0);
        ruleAwardTextView = (TextView)ruleView.findViewById(R.id.dmtwo_awardtext);
        RelativeLayout.LayoutParams aaparam = (RelativeLayout.LayoutParams) ruleAwardTextView.getLayoutParams();
		aaparam.setMargins((int)(context.getResources().getDimension(R.dimen.dmrule1_award_left2)*ConstVar.scaleX), 0, 0, 0);
       /**初始化界面文字*/
		ruleExplainTitleView.setText(explainTitle);
        ruleExplainTextView.setText(explainText);
        ruleFlowTitleView.setText(flowTitle);
        ruleFlowTextView.setText(flowText);
        ruleAwardTitleView.setText(awardTitle);
        ruleAwardNumView.setText(awardNumText);
        ruleAwardTextView.setText(awardText);
        // Same sizing rule as the hall popup, with smaller base sizes for the rule popup.
        if(1.0 == ConstVar.scaleX)
        {
           /**查看比赛规则界面信息设置*/
           ruleTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.scaleX);
           ruleNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.scaleX);
           ruleBaseView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40.5f * ConstVar.scaleX);
        	// 排行榜
        	sortNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.scaleX);
        	sortNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.scaleX);
        	sortScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.scaleX);
        	// 规则说明
            ruleExplainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
            ruleExplainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35.5f* ConstVar.scaleX);
            // 活动流程
            ruleFlowTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
            ruleFlowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35.5f * ConstVar.scaleX);
        	// 奖励介紹
            ruleAwardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5f * ConstVar.scaleX);
            ruleAwardNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.5f * ConstVar.scaleX);
            ruleAwardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35.5f * ConstVar.scaleX);
        }else
        {
            /**查看比赛规则界面信息设置*/
            ruleTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
            ruleNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
            ruleBaseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
         	// 排行榜
         	sortNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
         	sortNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
         	sortScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f) * ConstVar.scaleX);
         	// 规则说明
            ruleExplainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
            ruleExplainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 35.0f + 0.5f) * ConstVar.scaleX);
            // 活动流程
            ruleFlowTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
            ruleFlowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 35.0f + 0.5f) * ConstVar.scaleX);
        	// 奖励介紹
            ruleAwardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 45.0f + 0.5f) * ConstVar.scaleX);
            ruleAwardNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDisplayMetrics().density * 35.0f + 0.5f) * ConstVar.scaleX);
            ruleAwardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density * 35.0f + 0.5f) * ConstVar.scaleX);
        }
       try{
    	    // listItems is still null here. refreshList later supplies the real rows through
    	    // setItems.
    	    matchAdapter = new DayMatchGridAdapter(context, listItems);
       }catch(Exception e)
       {
    	   Logger.log("Exception err in initHallMain "+e.toString());
       }

        // Created after the views, so code earlier in the constructor still sees null.
        matchList = new ArrayList<>();
        /**开始报名倒计时*/
    	startTimer = new StartTimer();
    	startTimer.setListener(this);
    	/**比赛剩余倒计时*/
    	leftTimer = new LeftTimer();
        leftTimer.setListener(this);
	}
	
	/**
	 * Linear search on gameId and matchId only, ignoring matchIndex; returns the first position or
	 * -1. The index and length are bytes, so the search works only while matchList holds at most
	 * 127 entries.
	 */
	private byte findMatchIndex(int gameId, int matchId)
	{
		for (byte i = 0, len = (byte) matchList.size(); i < len; i++) {
			/**找listItems中与本回话消息匹配的数据位置*/
			if (gameId == matchList.get(i).gameId 
					&& matchId == matchList.get(i).matchId) {
				return i;
			}
		}

		return -1;
	}
    /**
     * Like findMatchIndex but also requires the round (matchIndex) to match. It is used where a
     * message concerns one specific round.
     */
    private byte findMatchIndexWithPos(int gameId, int matchId, int pos)
	{		
		for (byte i = 0, len = (byte) matchList.size(); i < len; i++) {			
			/**找listItems中与本回话消息匹配的数据位置*/
			if (gameId == matchList.get(i).gameId 
					&& matchId == matchList.get(i).matchId
					&& pos == matchList.get(i).matchIndex) {
				return i;
			}
		}
		
		return -1;
	}
    /**
     * 设置参赛条件的状态
     * @param pos
     */
    private void refreshCheckList(byte pos,boolean bApplyCheck)
    {
    	 // pos is a ConstVar.matchConfigs index, not a matchList index. Any exception is logged
    	 // and swallowed, including one raised when getCheckListItems returns null for a match
    	 // with no conditions.
    	 try{
    		    if(checkItems != null){
   	    			checkItems.clear();
   	    		}
    		    checkItems.addAll(getCheckListItems(pos));
    			Logger.log("refreshCheckList执行刷新费用0： " + checkItems.size());
    			if(checkItems != null && checkItems.size() != 0) {
    				Logger.log("refreshCheckList执行刷新费用1： " + checkItems.size()+" get(0).state: "+checkItems.get(0).get("state"));
    				checkAdapter.notifyDataSetChanged();
    	    		Logger.log("refreshCheckList flag: "+bApplyCheck+"dmHallcheckList.hasFocus(): "+ checkList.hasFocus());
    	    		Logger.log("refreshCheckList flag: "+bApplyCheck+"dmHallClose.hasFocus(): "+ closeButton.hasFocus());
    	    		Logger.log("refreshCheckList flag: "+bApplyCheck+"dmHallApply.hasFocus(): "+ applyButton.hasFocus());
    	    		// Moves focus to the apply button only when the caller asks and the button
    	    		// doesn't already have it. updateFeiYong asks; showMatchDetail does not.
    	    		if(bApplyCheck && !applyButton.hasFocus()){
			    		applyButton.setFocusable(true);
			    		applyButton.requestFocus();
    				}
     		    	checkList.setSelection(checkPos);
    	    		Logger.log("refreshCheckList执行刷新费用2： " + checkItems.size()+" get(0).state: "+checkItems.get(0).get("state"));
    			}
         	}catch(Exception e)
         	{
         		Logger.log("Exception err in refreshCheckList "+e.toString());
         	}
    }
    
    /**
     * 显示正在报名中等待框
     * @param msg
     */
    private void showWaitDialog(String msg)
    {
    	// Cancels and drops any dialog still showing so only one exists. The new one can't be
    	// closed by touching outside; it goes away through a 10-4 or 10-5 reply or
    	// closeWaitDialog.
    	if(waitDialog != null){
        	waitDialog.cancel();
        	waitDialog.dismiss();
        	waitDialog = null;
    	}
    	waitDialog = new LoadingDialog(activity, msg);
    	waitDialog.setCanceledOnTouchOutside(false);
    	waitDialog.show();
    }
    
    /**
     * 处理10-8数据
     * @param msg
     */
    private void onMatchPeopleUpdate(MessagePacket msg)
    {
		// 10-8 payload: gameId (4 bytes), a count byte, then count records of matchId, matchIndex
		// and peopleNum, 4 bytes each. A count of 2 therefore needs 5 + 24 = 29 data bytes. Only
		// entries matching all three ids get the new people count.
		int t = 0;
		int gameidTmp = ByteUtil.readInt(msg.data, t);
        t += 4;
        // The count is a signed byte, so a value above 127 reads as negative and the loop does
        // nothing.
        byte num = msg.data[t++];
		Logger.log("10-8 gameid="+gameidTmp+" num="+num);
		for (byte i = 0; i < num; i++) {
			int matchidTmp = ByteUtil.readInt(msg.data, t);
			t += 4; 
			int matchindexTmp = ByteUtil.readInt(msg.data, t);
			t += 4;
			int matchpeoplenumTmp = ByteUtil.readInt(msg.data, t);
			t += 4;
			Logger.log("10-8 i=" + i + " matchid=" + matchidTmp
					+ " matchindex=" + matchindexTmp + " peoplenum="
					+ matchpeoplenumTmp);

			byte index = findMatchIndexWithPos(gameidTmp, matchidTmp,
					matchindexTmp);
			if (index != -1) {
				matchList.get(index).peopleNum = matchpeoplenumTmp;
				  // 游戏中暂停刷新控件
				if(clientState == 20 && gameView != null)
	    		{
		    		Logger.log("10-8 在游戏中，处理消息，但不刷新控件列表，减少压力");
					if(gameView.table.matchEntered)
					{
						return;
					}
	    		}
	    		// 424 is posted once per matching record, so several matches in one message give
	    		// several posts.
	    		handler.sendEmptyMessage(424);
			}
		}

	}
    /**
     * Maps game and match ids to a position in ConstVar.matchConfigs, or -1. Callers such as
     * showMatchDetail and setRule skip their config-driven updates on -1, while getMatchTitle and
     * the 10-6 branch index the list with it directly.
     */
    private byte findMatchInfoIndex(int gameId, int matchId)
	{
		for (byte i = 0, len = (byte) ConstVar.matchConfigs.size(); i < len; i++) {
			/**找matchInfoList中与本回话消息匹配的数据位置*/
			if ((gameId == ConstVar.matchConfigs.get(i).gameId 
					&& matchId == ConstVar.matchConfigs.get(i).matchId) || (fallbackMatch 
					&& gameId == ConstVar.matchConfigs.get(i).gameId 
					&& matchId == 68222978)) {
				return i;
			}
		}

		return -1;
	}
    /**
     * 10-7 payload: gameId, matchId and matchIndex (4 bytes each), a 2-byte port at 12, then a
     * host string from 14 of length msg.length − 26, which is the 12-byte header plus the 14 fixed
     * bytes. A frame of length 40 gives a 14-byte host. Port and host are only logged here.
     */
    private void onGameStart(MessagePacket msg)
    {
    	int gameidFromServer = ByteUtil.readInt(msg.data, 0);
		int matchId = ByteUtil.readInt(msg.data, 4);
		int matchIndex = ByteUtil.readInt(msg.data, 8);
		gameId = gameidFromServer;
		this.matchId = matchId;
		this.matchIndex = matchIndex;
        ConstVar.currentGameId = gameId;
        // Runs after the ids are stored, because setRule looks the config up by gameId and
        // matchId.
        setRule();
		short serverPort = ByteUtil.readShort(msg.data, 12);
		String serverIP = ByteUtil.readString(msg.data, 14,
				 msg.length - 26);
		Logger.log("10-7 gameid=" + gameidFromServer 
				   + " matchid=" + matchId
				   + " matchindex=" + matchIndex 
				   + " serverport=" + serverPort
				   + " str=" + serverIP);
		
		// Polls every 50 ms on the calling thread until gameView exists, because matchEntered must
		// be set on its table before the entry packet goes out. If clientState leaves 20
		// meanwhile, the wait ends and the flag is skipped.
		while(clientState == 20 && gameView == null)
        {
        	try {			
    			Thread.sleep(50);
    		} catch (InterruptedException e1) {
    			e1.printStackTrace();
    		}
        }
		if(clientState == 20)
		{
	      gameView.table.matchEntered = true;
		}
		/**开赛发送进入比赛消息*/
		byte[] st = PacketBuilder.build(this.player.uid, this.player.token,
				this.imei,
				matchId, matchIndex);
		
		sendWithRetry(st);
    }
    /**
     * 刷新参赛条件的状态
     */
    private void refreshCheckListView(byte pos)
    {
    	 // Same refill as refreshCheckList, but it reattaches the adapter to the list instead of
    	 // notifying it. It doesn't move focus or scroll to checkPos. Errors are logged and
    	 // swallowed.
    	 try{
    		    if(checkItems != null){
   	    			checkItems.clear();
   	    		}
    		    checkItems.addAll(getCheckListItems(pos));
    			Logger.log("refreshCheckListView执行刷新费用0： " + checkItems.size());
    			if(checkItems != null && checkItems.size() != 0) {
    				Logger.log("refreshCheckListView执行刷新费用1： " + checkItems.size()+" get(0).state: "+listItems.get(0).get("state"));
    	    		checkList.setAdapter(checkAdapter);
    	    		Logger.log("refreshCheckListView flag: falsedmHallcheckList.hasFocus(): "+ checkList.hasFocus());
    	    		Logger.log("refreshCheckListView flag: falsedmHallClose.hasFocus(): "+ closeButton.hasFocus());
    	    		Logger.log("refreshCheckListView flag: falsedmHallApply.hasFocus(): "+ applyButton.hasFocus());
    		    	Logger.log("refreshCheckListView执行刷新费用2： " + checkItems.size()+" get(0).state: "+checkItems.get(0).get("state"));
    			}
         	}catch(Exception e)
         	{
         		Logger.log("Exception err in refreshCheckListView "+e.toString());
         	}
    }
    /**
     * 10-3数据的处理
     * @param msg
     */
    private void onMatchListReceived(MessagePacket msg)
    {
		// 10-3 payload: gameId, a match count byte, then per match its matchId (4), type (1),
		// child count (1) and per child matchIndex and peopleNum (4 each). Frames for games not in
		// ConstVar.gameIds are ignored. A match with two children costs 6 + 16 = 22 bytes.
		int t = 0;
		int gameIdTmp = ByteUtil.readInt(msg.data, t);
		Logger.log("10-3 gameidtmp=" + gameIdTmp);

		if (!isKnownGame(gameIdTmp)) {
			return;
		}

		t += 4;
		int matchCount = msg.data[t++];
		for (byte h = 0; h < matchCount; h++) {
			int matchIdTmp = ByteUtil.readInt(msg.data, t);
			Logger.log("10-3 matchId=" + matchIdTmp);
			t += 4;
			byte matchTypeTmp = msg.data[t++];
			Logger.log("10-3 matchType=" + matchTypeTmp);
			byte size = msg.data[t++]; // 子比赛的个数
			Logger.log("10-3 childNum=" + size);
			for (byte j = 0; j < size; j++) {

				int matchIndexTmp = ByteUtil.readInt(msg.data, t);
				t += 4;
				int matchPeopleNum = ByteUtil.readInt(msg.data, t);
				t += 4;

				// findMatchIndex ignores the round, so every child of one match updates the same
				// entry and the last child's round and count remain.
				byte index = findMatchIndex(gameIdTmp, matchIdTmp);
				Logger.log("10-3  j=" + j + " matchIndex=" + matchIndexTmp
						+ " matchpeoplenum=" + matchPeopleNum);
				if (index != -1) {
					// The same round only refreshes the count. A new round (say 100 becoming 200)
					// also resets state and lastState to 1, dropping an earlier application shown
					// for the old round.
					if (matchIndexTmp == matchList.get(index).matchIndex) {
						matchList.get(index).peopleNum = matchPeopleNum;
					} else {
						matchList.get(index).matchIndex = matchIndexTmp;
						matchList.get(index).peopleNum = matchPeopleNum;
						matchList.get(index).state = 1;
						matchList.get(index).lastState = 1;
					}

				} else {
					MatchInfo matchInfoTmp = new MatchInfo();
					matchInfoTmp.gameId = gameIdTmp;
					matchInfoTmp.matchId = matchIdTmp;
					matchInfoTmp.matchType = matchTypeTmp;
					matchInfoTmp.matchIndex = matchIndexTmp;
					matchInfoTmp.peopleNum = matchPeopleNum;
					matchList.add(matchInfoTmp);
					Logger.log("10-3 j=" + j + " matchIndex="
							+ matchInfoTmp.matchIndex + " matchpeoplenum="
							+ matchInfoTmp.peopleNum);
				}
			}
		}
		  // 游戏中暂停刷新控件
		if(clientState == 20 && gameView != null)
		{
	    		Logger.log("10-3 在游戏中，处理消息，但不刷新控件列表，减少压力");
				if(gameView.table.matchEntered)
				{
					return;
				}
		}
		handler.sendEmptyMessage(424);
	}
    /**
     * Returns maps with keys "content" and "state" for each condition of the config at index. It
     * returns null when the config has no conditions or anything throws. The state strings live in
     * the shared config and are rewritten by showMatchDetail and updateFeiYong.
     */
    private static List<Map<String, Object>> getCheckListItems(byte index)
    {
    	try{
    		byte size = (byte)((ConstVar.matchConfigs.get(index)).conditionItems.size());
    		Logger.log("getCheckListItems index = "+index+"num = "+size);
    		if(size != 0 ){
    			List<Map<String, Object>> listItems = new ArrayList<>();
    			for(byte i = 0 ; i < size ; i++){//一个比赛的条件个数
    				Map<String, Object> map = new HashMap<>();
    				String str = ((ConstVar.matchConfigs.get(index)).conditionItems.get(i)).content;
    				Logger.log("getCheckListItems str = "+str);
        		    map.put("content", str);
        		    map.put("state", ((ConstVar.matchConfigs.get(index)).conditionItems.get(i)).state);
    				listItems.add(map);
    			}
    			Logger.log("getCheckListItems listItems.size = "+listItems.size());
        		return listItems;
    		}
     	}catch(Exception e)
     	{
     		Logger.log("Exception err int getCheckListItems "+e.toString());
     	}
    	return null;
    }
    /**
     * True when id appears in ConstVar.gameIds.
     */
    private static boolean isKnownGame(int id)
	{
		for (byte i = 0, len = (byte) ConstVar.gameIds.length; i < len; i++) {

			if (id == ConstVar.gameIds[i]) {
				return true;
			}
		}

		return false;
	}
    public static void clearStatic()
    {
    }

    /**
     * 计算报名成功的比赛个数
     */
    private int countApplied()
    {
    	// Counts entries in state 2. onClick lets a new application go out only when this is zero;
    	// otherwise it posts 425 with the count.
    	int count = 0;
    	byte len = (byte) matchList.size();
    	
        for(byte i = 0; i < len; i++)
        {
        	if(matchList.get(i).state == 2)
        	{
        		count++;
        	}
        }
    	return count;
    }

    /**
     * 从10-3数据构建listItems
     */
    private List<Map<String, Object>> buildListItems()
     {
    	 // One row per matchList entry that has a config. Entries without a config are skipped, so
    	 // row positions can differ from matchList positions. It returns null for an empty list or
    	 // on any exception, and refreshList then leaves the grid unchanged.
    	 try{
    		if(matchList.size() != 0){
     			List<Map<String, Object>> listItems = new ArrayList<>();
    			byte len = (byte) matchList.size();
    			for(byte i = 0; i < len; i++){
    				byte index = findMatchInfoIndex(matchList.get(i).gameId, matchList.get(i).matchId);
    				if(index != -1){
	       				Map<String, Object> map = new HashMap<>();
			     		map.put("title", (ConstVar.matchConfigs.get(index)).title);
			        	//显示报名人数
			     		map.put("time", "比赛时间："+ByteUtil.formatTime(
			                  matchList.get(i).matchIndex));
			          	map.put("applynum", "报名人数："+matchList.get(i).peopleNum);
			          	map.put("state", matchList.get(i).state);
	    				listItems.add(map);
    				}
    			}
        		return listItems;
    		}
     	}catch(Exception e)
     	{
     		Logger.log("Exception err int getListItems "+e.toString());
     	}
    	return null;
    }
	/** 发送心跳包 */
	@Override
	public final void sendKeepAlive() {
		// Sent only when not reconnecting and logged in. Payload is the token alone, so length
		// goes from the 12-byte header to 16, with cmd 18 and value 30.
		if (!connection.reconnecting && player != null && player.loginState == 1) {// 登陆成功
			int token = player.token;
			MessagePacket packet = new MessagePacket();
			packet.target = -1;
			packet.length = 12;
			packet.cmd = 18;
			packet.value = 30;
			packet.data = ByteUtil.writeInt(packet.data, 0, token);
			packet.length += 4;
			Logger.log("sendKeepalivehallMsg");
			Logger.log("SendMsgMatch--cmd="+packet.cmd+" value="+packet.value);
			sendWithRetry(ByteUtil.toBytes(packet));
		}
	}
  	@Override
	public final void onApplyCostSet(byte cost) {
		
	}
    // 点击参赛条件
    @Override
	public final void onItemClick(final int location) {
		
		// Runs in the adapter's click path and only records the choice. The follow-up work is left
		// to whatever handles what 429. Location 0 gives applyCost 1.
		Logger.log( "doEventOnCheck pos = " + location);
		applyCost = (byte) (location + 1);
		checkPos = location;
		handler.sendEmptyMessage(429);
	}
    /**
   	 * 设置玩家信息
   	 */
    public final void setUserInfo(String uId, String uName, String uPwd, String uImei)
   	{
   		// A null imei becomes "", so packets built from it never receive null.
   		Logger.log("10-  setUserInfo-->uID="+uId+" uName="+uName+" uImei="+uImei);
   		userId = uId;
   		userName = uName;
   		userPwd = uPwd;
   		imei = uImei;
        if(imei == null)
        {
        	imei = "";
        }
   	}
    /**
     * 更新奖励信息
     * @param awardList
     */
    public final void updatePrizeList(List<PrizeInfo> awardList)
    {
    	// Sorts awardList in place and rebuilds both columns. A row is a range only when endNum
    	// exceeds startNum: 3 and 5 give "3-5", 1 and 1 give "1". It sets views, so it must run on
    	// the UI thread.
    	CharSequence tempNum = ruleAwardNumView.getText();
    	CharSequence tempText = ruleAwardTextView.getText();
    	try{
	    	ByteUtil.sortPrizes(awardList);
	    	awardNumText = "名次";
	    	awardText = "奖励";
		   	for(byte i = 0, len = (byte)awardList.size(); i < len; i++)
		   	{
		   		awardNumText += "\n";
		   		awardNumText += awardList.get(i).startNum;
		   		if(awardList.get(i).endNum > awardList.get(i).startNum)
		   		{
		   			awardNumText += "-";
		   			awardNumText += awardList.get(i).endNum;
		   		}
		   		awardText += "\n";
		   		awardText += awardList.get(i).detail;
		   	}
			Logger.log("updatePrizeList--awardNum="+awardNumText+"\n awardText="+awardText);
		   	awardNumView.setText(awardNumText);
		   	awardTextView.setText(awardText);
		   	ruleAwardNumView.setText(awardNumText);
		   	ruleAwardTextView.setText(awardText);
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updatePrize"+e.toString());
    		// Only the rule popup columns are restored from the snapshot. The hall popup columns
    		// and the two strings may hold part of the new list.
    		ruleAwardNumView.setText(tempNum);
    		ruleAwardTextView.setText(tempText);
    	}
    }

    /**
     * Makes at most two attempts one second apart, blocking the caller during the wait. The second
     * result is not checked. With a null connection nothing is sent and no error is raised.
     */
    public final void sendWithRetry(byte[] data)
	{
		if (connection != null && !connection.send(data)) {
			/**发送失败，等待1秒后再发送一次*/
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			connection.send(data);
		}
	}
    /**
     * 更新得分排行
     * @param  sortList
     */
    public final void updateSort(RankInfo[] sortList)
    {
    	// Ranks are numbered 1, 2, ... in array order, so sortList must already be ordered best
    	// first. On an exception all three columns are restored from the snapshot taken above.
    	CharSequence tempNum = sortNumView.getText();
    	CharSequence tempName = sortNameView.getText();
    	CharSequence tempScore = sortScoreView.getText();
    	try{
		   	String num = "名次";
		   	String name = "昵称";
		   	String jifen = "积分";
		   	for(byte i = 0, len = (byte)sortList.length; i < len; i++)
		   	{
		   		num += "\n";
		   		num += (i+1);
		   		name += "\n";
		   		name += sortList[i].name;
		   		jifen += "\n";
		   		jifen += sortList[i].score;
		   	}
			Logger.log("updatSort--num="+num+"\nname="+name+"\njifen="+jifen);
		   	sortNumView.setText(num);
		   	sortNameView.setText(name);
		   	sortScoreView.setText(jifen);
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateSort-daymatch "+e.toString());
    		sortNumView.setText(tempNum);
    		sortNameView.setText(tempName);
    		sortScoreView.setText(tempScore);
    	}
    }
    /**
     * 结束倒计时回调，将leftTime传入
     **/
    @Override
	public final void onLeftTimerEnd(int count) {
		// Stores the final count and posts 411, the same message updateLeftTime posts.
		Logger.log("结束倒计时 count=" + count);
		leftTime = count;

		handler.sendEmptyMessage(411);
	}
	/**
	 * Thread creation and start errors are logged only, so a failed start leaves no thread
	 * running.
	 */
	public final void startApplyThread()
    {
    	try{
	    	 new ApplyThread(this).start();	    	 
    	}catch(Exception e)
    	{
    		Logger.log("Err in initApplyThread "+e.toString());
    	}
    }
    /**
     * 更新该比赛底分
     * @param num
     */
    public final void updateBaseScore(int num)
    {
    	// Writes "当前底分:" plus the number to the rule popup; errors are logged only.
    	try{
	    	ruleBaseView.setText("当前底分:"+num);
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateBaseNum"+e.toString());
    	}
    }
    @Override
	public final void onApplyCostChange(byte cost) {
		
	}
    /** 重新连接后触发函数 */
  	@Override
	public final void onConnectResult(boolean success) {
		// After a successful reconnect it sends 10-29 with uid, token and the short 1. That is 10
		// payload bytes, so length is 22. Either way it clears connection.reconnecting. A failure
		// while clientState is 20 posts 426.
		if (success) {
  			int token = player.token;
  			int userIdTmp = player.uid;
  			MessagePacket packet = new MessagePacket();
  			packet.target = -1;
  			packet.length = 12;
  			packet.cmd = 10;
  			packet.value = 29;
  			packet.data = ByteUtil.writeInt(packet.data, 0, userIdTmp);
  			packet.data = ByteUtil.writeInt(packet.data, 4, token);
  			packet.data = ByteUtil.writeShort(packet.data, 8, (short)1);
  			packet.length += 10;
  			
  			Logger.log("SendMsgMatch--cmd="+packet.cmd+" value="+packet.value);
  			byte[] frame = ByteUtil.toBytes(packet);
  			
			/** 重发指令 */
  			byte retryTimes = 0;
			// Each failed sendRaw sleeps one second. The counter allows continues at 0 through 10,
			// so at most 12 sends and about 12 seconds pass before giving up. An interrupt
			// continues without counting.
			while (connection != null && !connection.sendRaw(frame)) {
				try {
					Thread.sleep(1000);
					if (retryTimes <= 10) {
						// 还没达到最大重试次数
						retryTimes++;
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}

			if (connection != null) {
				connection.reconnecting = false;
			}
			Logger.log("dm发送重连指令!");
		} else {
			Logger.log("dm重新连接失败!");
			if (connection != null) {
				connection.reconnecting = false;
			}
  			if (clientState == 20) {
				handler.sendEmptyMessage(426);
  			}
		}
	}

	/** 接受服务器数据 */
	public final void dealServerMsg(byte[] in) {
		// Frame layout: target, length, index and cmd (2 bytes each), three reserved bytes and a
		// value byte, making a 12-byte header, then the payload. The whole method is inside one
		// try, so a parsing error in any branch is logged and the frame is dropped.
		try {
			int bytesRead = 0;
            MessagePacket tmpMessage = null;
        	// The previous packet object is reused as the parse target; only the very first frame
        	// allocates one.
        	if (receivedMsg != null) {
				tmpMessage = receivedMsg;

			} else {
				tmpMessage = new MessagePacket();
			}
			Logger.log("data_length = " + in.length);
			if (in.length < 12) {
				Logger.log("dealServerMsg invalid packet size " + in.length);
				return;
			}
			int declaredLength = ByteUtil.readShort(in, 2);
			// Frames shorter than the declared length are accepted. data is sized declared − 12,
			// and only in.length − 12 bytes are copied, so the tail stays zero: declared 30 with
			// 26 received gives 18 data bytes with the last 4 zero.
			if (declaredLength < 12 || in.length > declaredLength) {
				Logger.log("dealServerMsg invalid packet length " + declaredLength
						+ " data_length = " + in.length);
				return;
			}
            tmpMessage.target  = ByteUtil.readShort(in, 0);
            bytesRead = 2;
            tmpMessage.length = ByteUtil.readShort(in, bytesRead);
            // declaredLength is at least 12 here, so the array size is never negative.
            tmpMessage.data = new byte[(short) (tmpMessage.length - 12)];
            bytesRead += 2;
            tmpMessage.index = ByteUtil.readShort(in, bytesRead);
            bytesRead += 2;
            tmpMessage.cmd = ByteUtil.readShort(in, bytesRead);
            bytesRead += 2;
            tmpMessage.reserved1 = in[bytesRead++];
            tmpMessage.reserved2 = in[bytesRead++];
            tmpMessage.reserved3 = in[bytesRead++];
            tmpMessage.value = in[bytesRead++];
			// value travels as one unsigned byte; adding 256 maps negative reads back to 128–255,
			// so −56 becomes 200.
			if (tmpMessage.value < 0)
				tmpMessage.value += 256;

			Logger.log("index=" + bytesRead + " ");
			/** 将消息数据拷贝到消息体 */
			ByteUtil.copyBytes(in, bytesRead, tmpMessage.data, 0, in.length
					- bytesRead);

			receivedMsg = tmpMessage;
			final short cmd = receivedMsg.cmd;
			final short value = receivedMsg.value;
			// Stamped only after the header checks pass, so rejected frames don't count as
			// traffic.
			lastMsgTime = System.currentTimeMillis();
			// A Player is created on the first packet so the server index can be recorded
			// before any login.
			if (player != null) {
				player.msgIndex = receivedMsg.index;
			} else {
				player = new Player();
				player.msgIndex = receivedMsg.index;
			}
            Logger.log("DM处理消息cmd=" + cmd + " msgRec.value=" + value
                    + " msgRec.size=" + receivedMsg.length + " player.msgIndex=" + player.msgIndex + " msgRec.index="
                    + receivedMsg.index + " DM处理消息  dmclientState=" + clientState + " gameView=" + gameView);
            switch (receivedMsg.cmd) {
			case 1:
				switch (receivedMsg.value) {
				case 1: {
					MessagePacket msg = receivedMsg;
					// cmd 1, value 1 is the game server login reply. A first data byte of 1 means
					// success and switches clientState to 20.
					if (1 == msg.data[0]) {// 登陆服务器成功
						Logger.log( "登陆成功");
						player.loginState = 1;
						if (20 != clientState) {
							clientState = 20;
						}

					} else {// 登陆服务器失败
						Logger.log( "登陆失败,失败原因:" + ByteUtil.readString(msg.data, 1,
								msg.data.length - 1));
						// Failure is posted with arg1 4 and arg2 1. The text is read from offset 1,
						// after the result byte, up to the result of ByteUtil.indexOf.
						Message msgToBaseActivity = new Message();
						msgToBaseActivity.what = matchNoticeMsg;
						msgToBaseActivity.arg1 = 4;
						msgToBaseActivity.arg2 = 1;
						msgToBaseActivity.obj = ByteUtil
								.readString(msg.data, 1, ByteUtil.indexOf(
										msg.data, 1, 64) - 1);
						handler.sendMessage(msgToBaseActivity);
					}
				}
					break;

				default: {// 其他的value交给游戏视图
					// Same 50 ms wait as elsewhere. If clientState changes away from 20 during the
					// wait, the message is dropped.
					while (20 == clientState
							&& gameView == null) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (20 == clientState) {
						gameView.dispatch(receivedMsg.cmd, receivedMsg.value,
								receivedMsg.data);
					}
					break;
				}
				}
				break;

			// cmd 3 frames are parsed and recorded, but nothing else happens.
			case 3: {
				MessagePacket msg = receivedMsg;
			}
				break;

			case 8:
				while (20 == clientState
						&& gameView == null) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}                                
				if (20 == clientState) {
					gameView.dispatch(receivedMsg.cmd, receivedMsg.value,
							receivedMsg.data);
				}
				break;

			case 10:
				switch (receivedMsg.value) {
				// 10-1
				case 1: {
					// 10-1 payload on success: a result byte, uid at 1 and token at 5. The token
					// is also copied to ConstVar. Success or failure, a notice with arg1 5 is
					// posted afterwards; obj is null on success or when no reason text is given.
					MessagePacket msg = receivedMsg;
					String errInfo = null;
					if (msg.data[0] == 1) {
						loggedIn = true;
						Logger.log( "10-1登陆竞技场大厅成功");
						player.loginState = 1;
						player.uid = ByteUtil.readInt(msg.data, 1);
						player.token = ByteUtil.readInt(msg.data, 5);
                        ConstVar.token = player.token;
                        Logger.log( "10-1用户编号：" + player.uid);
						loginPending = false;
                        if(pollTask == null)
                        {
                        	pollTask = new PollTask();
                        	pollTask.setListener(this);
                        	pollTask.running = true;
                        	pollTask.start();
                    	}
						// A login triggered by 10-29, or one arriving while a match is under way,
						// immediately re-enters the current match.
						if (pendingLogin  || 20 == clientState) {
							pendingLogin = false;
							byte[] st = PacketBuilder.build(
									player.uid,
									player.token, imei,
									matchId, matchIndex);
							sendWithRetry(st);
						}
					} else {// 验证失败
						player.loginState = 0;
						try {
							// The reason text starts at offset 9 and is msg.length − 21 bytes
							// long, which is the 12-byte header plus 9 skipped bytes.
							String temp = ByteUtil.readString(msg.data, 9,
									msg.length - 21);
							Logger.log(
									"10-1登陆竞技场大厅失败， 失败原因：" + temp);
							if (temp.toString().trim().equals("")) {
								errInfo = null;
							} else {
								errInfo = "登陆竞技场大厅失败， 失败原因："
										+ temp;
							}
						} catch (Exception ex) {
							Logger.log("Exception err in 10-1 登陆失败");
						}
					}
					Message msgToBaseActivity = new Message();
					msgToBaseActivity.what = matchNoticeMsg;
					msgToBaseActivity.arg1 = 5;
					msgToBaseActivity.obj = errInfo;
					handler.sendMessage(msgToBaseActivity);
				}
					break;

				// 10-2
				case 2: {                   
					MessagePacket msg = receivedMsg;
					int i = 0;
					// 10-2 carries the server time as one int at offset 0.
					int servertime = ByteUtil.readInt(msg.data, i);
					serverTime = ByteUtil.formatTime(servertime, true);
					Logger.log("10-2 服务器时间 " + ByteUtil.readInt(msg.data, i) + " servertime="+serverTime);
				}
					break;
				// 10-3
				case 3:                    
					onMatchListReceived(receivedMsg);
					break;

				// 10-4
				case 4: {// 比赛报名
					// 10-4 payload: gameId, matchId, matchIndex and peopleNum (4 bytes each), a
					// result byte at 16, then text of length msg.length − 29 (header 12 plus 17).
					// A notice with arg1 1, arg2 3 is always posted; obj is null when the match
					// isn't in matchList.
					MessagePacket msg = receivedMsg;
					String errInfo = null;
					int t = 0;
					int tgameid = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tmatchid = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tmatchindex = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tmatchpeoplenum = ByteUtil.readInt(msg.data, t);
					t += 4;
					Logger.log("tgameid=" + tgameid + " tmatchid="+ tmatchid
							+" tmatchindex="+tmatchindex+" tmatchpeoplenum="+tmatchpeoplenum);	
					byte index = findMatchIndex(tgameid, tmatchid);
					if(waitDialog != null){
				    	waitDialog.cancel();
				    	waitDialog.dismiss();
				    	waitDialog = null;
					}
					if(index != -1){
						matchList.get(index).matchIndex = tmatchindex;
						matchList.get(index).peopleNum = tmatchpeoplenum;
						// Here 0 means success, whereas in 10-5 the value 1 means success.
						if (msg.data[t] == 0) {
							Logger.log(  "10-4 报名成功");
							matchList.get(index).state = 2;
							matchList.get(index).lastState = 2;
							errInfo = ByteUtil
							.readString(msg.data,t + 1,
								msg.length - 29);
							int token = player.token;
							// After a successful application it sends cmd 3 value 1 carrying only
							// the token, which makes a 16-byte packet.
							MessagePacket packet = new MessagePacket();
							packet.target = -1;
							packet.length = 12;
							packet.cmd = 3;
							packet.value = 1;
							packet.data = ByteUtil.writeInt(packet.data, 0, token);
							packet.length += 4;

							Logger.log("SendMsgMatch--cmd=" + packet.cmd
							                                       + " value=" + packet.value);
                            sendWithRetry(ByteUtil.toBytes(packet));
						} else {
							Logger.log("10-4 报名失败,失败原因:"
									+ ByteUtil
											.readString(msg.data,t + 1,
													msg.length - 29));
							matchList.get(index).state = 1;
							matchList.get(index).lastState = 1;
				    		errInfo = ByteUtil
									.readString(msg.data,t + 1,
											msg.length - 29);
						}
					}
					
					Message msgToBaseActivity = new Message();
					msgToBaseActivity.what = matchNoticeMsg;
					msgToBaseActivity.arg1 = 1;
					msgToBaseActivity.arg2 = 3;
					msgToBaseActivity.obj = errInfo;
					handler.sendMessage(msgToBaseActivity);
				}
					break;
				// 10-5
				case 5: {
					// 10-5 uses the same layout as 10-4. Result 1 sets the match to state 1.
					// Result 0 restores the state recorded before the request. Any other result
					// leaves the state at 0 and posts a null text.
					MessagePacket msg = receivedMsg;
					try{
						int t = 0;
						int tgameid = ByteUtil.readInt(msg.data, t);
						t += 4;
						int tmatchid = ByteUtil.readInt(msg.data, t);
						t += 4;
						int tmatchindex = ByteUtil.readInt(msg.data, t);
						t += 4;
						int tmatchpeoplenum = ByteUtil.readInt(msg.data, t);
						t += 4;
						byte index = findMatchIndex(tgameid, tmatchid);
						Logger.log("10-5 tgameid=" + tgameid + " tmatchid="+ tmatchid
								+" tmatchindex="+tmatchindex+" index="+index);	
						if(waitDialog != null){
					    	waitDialog.cancel();
					    	waitDialog.dismiss();
					    	waitDialog = null;
						}
						if(index != -1){
							matchList.get(index).matchIndex = tmatchindex;
							matchList.get(index).peopleNum = tmatchpeoplenum;
						}
						String errInfo = null;
						if (1 == msg.data[t]) {
							// 退赛成功
							if(index != -1){
								matchList.get(index).state = 1;
								matchList.get(index).lastState = 1;
							}
							Logger.log("10-5  退赛成功  applyState="+matchList.get(selectedIndex).state);
							errInfo = ByteUtil
									.readString(msg.data,t + 1,
											msg.length - 29);
						} else if (msg.data[t] == 0) {// 退赛不成功
							// lastState holds the state before the request; onClick sets it to 2
							// when withdrawing. A failed withdrawal therefore returns the match to
							// 2, still applied.
							if(index != -1 && matchList.get(index).lastState == 1)
							{
								matchList.get(index).state = 1;
								matchList.get(index).lastState = 1;
							}else if(index != -1)
							{
								matchList.get(index).state = 2;
								matchList.get(index).lastState = 2;
							}
							Logger.log("10-5 退赛失败,失败原因:"
									+ ByteUtil
											.readString(msg.data,t + 1,
													msg.length - 29)+" applyState="+matchList.get(selectedIndex).state);
							errInfo = ByteUtil
									.readString(msg.data,t + 1,
											msg.length - 29);
						}
						Message msgToBaseActivity = new Message();
						msgToBaseActivity.what = matchNoticeMsg;
						msgToBaseActivity.arg1 = 1;
						msgToBaseActivity.arg2 = 3;
						msgToBaseActivity.obj = errInfo;
						handler.sendMessage(msgToBaseActivity);
				   }catch(Exception ep){
						Logger.log("Exception err in case 5 "+ep.toString());
					}
				}
					break;

				// 10-6
				case 6: {

					// 10-6 payload: gameId, matchId, matchIndex, peopleNum and countdown at offset
					// 16. For an unknown game it answers with the same four-argument packet
					// onClick sends to withdraw, and stops.
					MessagePacket msg = receivedMsg;
					int t = 0;
					int tGameId = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tMatchId = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tMatchIndex = ByteUtil.readInt(msg.data, t);
					t += 4;
					if (!isKnownGame(tGameId)) {
						byte[] st = PacketBuilder.build(
								player.token,
								tGameId, tMatchId, tMatchIndex);
						sendWithRetry(st);
						break;
					}
					// During a game, a notice for the match being played is ignored. Any other
					// match gets the withdraw packet, but processing still continues below.
					if(20 == clientState && gameView!=null) 
					{
						if (matchId == tMatchId) {
							break;
						}
						byte[] st = PacketBuilder.build(
								player.token,
								tGameId, tMatchId, tMatchIndex);
						sendWithRetry(st);
					}
					int tpeoplenum = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tcountdown = ByteUtil.readInt(msg.data, t);

					// When no config matches, get(−1) throws, the outer catch logs it and the rest
					// of this branch is skipped.
					final byte configIndex = findMatchInfoIndex(tGameId, tMatchId);
					MatchConfig tempConfig = ConstVar.matchConfigs.get(configIndex);
					Logger.log("10-6  您报名的" + tempConfig.title +",距离比赛开始时间："
							+ tcountdown + " timestr="+ByteUtil.formatTime(tcountdown, true));
					Logger.log( "10-6 gameid=" + tGameId + " matchid="
							+ tMatchId + " matchindex=" + tMatchIndex
							+ " pnum=" + tpeoplenum );
					
					pendingGameId = tGameId;
					pendingMatchId = tMatchId;
					pendingMatchIndex = tMatchIndex;

					// Only the first notice switches to state 20, posts the start prompt (arg1 2)
					// and starts the start timer. Later notices only update the pending ids.
					if ( 20 != clientState) {
						clientState = 20;
						Message msgToBaseActivity = new Message();
						msgToBaseActivity.what = matchNoticeMsg;
						msgToBaseActivity.arg1 = 2;
						msgToBaseActivity.obj = "您报名的"+tempConfig.title+",距离比赛开始时间："+ByteUtil.formatTime(tcountdown, true)+",是否开始比赛?点取消为放弃比赛!";
						handler.sendMessage(msgToBaseActivity);
						// Reads the same offset-16 countdown as tcountdown above.
						countdownStart = ByteUtil.readInt(receivedMsg.data, 16);
						startTimer.count = countdownStart;
						startTimer.start();
					}
				}
					break;

				// 10-7
				case 7:               
					// The start timer is stopped once the match begins. A fresh LeftTimer is
					// created so that updateLeftTime, which only restarts an existing timer, can
					// run it again even after an earlier −1 cleared it.
					onGameStart(receivedMsg);
					inGame = true;
					startTimer.cancel();
    		        leftTimer = new LeftTimer();
    	            leftTimer.setListener(this);
					break;
				// 10-8
				case 8:           
					onMatchPeopleUpdate(receivedMsg);
					break;

				// 10-10
				case 10: {// 取消比赛
					// The reason text starts after the three 4-byte ids and runs to the end of the
					// payload. It is posted with what 416.
					String errInfo = null;
					errInfo = ByteUtil.readString(receivedMsg.data, 12, receivedMsg.data.length - 12);
					Logger.log("10-10 比赛取消  取消原因:" + errInfo);
					Message msgToBaseActivity = new Message();
					msgToBaseActivity.what = 416;
					msgToBaseActivity.obj = errInfo;
					handler.sendMessage(msgToBaseActivity);

				}
					break;

				// 10-11
				case 11: {// 进入比赛
					// Only the first 10-11 is handled. It stores the match ids from offsets 0, 4
					// and 8, refreshes the rule popup, sets state 20 and posts 421. It then waits
					// for gameView, marks the match entered and sends the entry packet.
					inGame = true;
					if(enteredGame)
					{
						break;
					}
					enteredGame = true;
			        gameId = ByteUtil.readInt(receivedMsg.data, 0);
			        matchId = ByteUtil.readInt(receivedMsg.data, 4);
					matchIndex = ByteUtil.readInt(receivedMsg.data, 8);
		            ConstVar.currentGameId = gameId;
		          setRule();
		            gameRunning = true;
					clientState = 20;
					handler.sendEmptyMessage(421);
					Logger.log("10-11  dmclientState="+clientState);
					while(20 == clientState && gameView == null)
		            {
		            	try {			
		        			Thread.sleep(50);
		        		} catch (InterruptedException e1) {
		        			e1.printStackTrace();
		        		}
		            }
					if(20 == clientState)
					{
				      gameView.table.matchEntered = true;
					}
				    byte[] st = PacketBuilder.build(
							player.uid, player.token,
							imei, matchId,
							matchIndex);
					sendWithRetry(st);
				}
					break;

				// 10-13
				case 13: {             
					// 10-13 delivers one prize row per message and is kept only when it names the
					// selected match and round. After the 12 id bytes come level, startNum and
					// endNum (2 bytes each), then detail of length msg.length − 30.
					MessagePacket msg = receivedMsg;
					int t = 0;
					int tgameid = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tmatchid = ByteUtil.readInt(msg.data, t);
					t += 4;
					int tmatchindex = ByteUtil.readInt(msg.data, t);
					t += 4;
					Logger.log("10-13  gameid=" + tgameid + " matchid=" + tmatchid
							+" matchindex="+tmatchindex);	
				    if(tgameid == matchList.get(selectedIndex).gameId 
				        && tmatchid == matchList.get(selectedIndex).matchId
						&& tmatchindex == matchList.get(selectedIndex).matchIndex){
						byte index = findMatchIndexWithPos(tgameid, tmatchid,
								tmatchindex);
						if (index != -1) {
							if(matchList.get(selectedIndex).awards == null){
								matchList.get(selectedIndex).awards = new ArrayList<>();
							}
							/**记录最后一次获取奖励列表的时间*/
							matchList.get(selectedIndex).lastTime = System.currentTimeMillis();
							PrizeInfo pinfoTmp = new PrizeInfo();
							pinfoTmp.level = ByteUtil.readShort(msg.data, t);
							t += 2;
							pinfoTmp.startNum = ByteUtil.readShort(msg.data, t);
							t += 2;
							pinfoTmp.endNum = ByteUtil.readShort(msg.data, t);
							t += 2;
							pinfoTmp.detail = ByteUtil.readString(msg.data, t, msg.length - 30);
							Logger.log("10-13  level="+pinfoTmp.level+" startnum="+pinfoTmp.startNum+" endnum="+ pinfoTmp.endNum+" detail="+pinfoTmp.detail);	
							matchList.get(selectedIndex).awards.add(pinfoTmp);
							Message msgToBaseActivity = new Message();
							msgToBaseActivity.what = matchNoticeMsg;
							msgToBaseActivity.arg1 = 7;
							msgToBaseActivity.arg2 = 1;
							handler.sendMessage(msgToBaseActivity);
						   }
						}
					}
					break;

				// 10-14
				case 14: {             
					MessagePacket msg = receivedMsg;
				}
					break;
				// 10-29
				case 29: {// 检验是否在线
					// A 1 means the session is still online; a match being played is re-entered.
					// Otherwise the client logs in again with the stored credentials, and
					// pendingLogin makes the next 10-1 success re-enter.
					MessagePacket msg = receivedMsg;
					if (msg.data[0] == 1) {
						player.loginState = 1;
						if(inGame&& 20 == clientState)
						{
							byte[] st = PacketBuilder.build(
									player.uid,
									player.token,
									imei, matchId,
									matchIndex);
							sendWithRetry(st);
						}
					} else {
						byte[] st = PacketBuilder.build(userId,
								userName, userPwd, imei,
								loginType);
						sendWithRetry(st);
						pendingLogin = true;
					}

				}
					break;

				default:
					break;
				}
				break;
			default: {// 其他再处理分发
				// Any other command goes to the game view once it exists, using the same wait as
				// cmd 1 and cmd 8.
				while (20 == clientState && gameView == null) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (20 == clientState) {
					gameView.dispatch(receivedMsg.cmd, receivedMsg.value,
							receivedMsg.data);
				}
				break;
			}
			}
       
			}catch(Exception e){       
		      Logger.log("Exception in daymatchmain-dealmsg err "+e.toString()+" cmd="+receivedMsg.cmd+" value="+receivedMsg.value);
			}
		}
	/**
     * 倒计时回调,count为开赛倒计时
     */
    @Override
	public final void onCountdownTick(final int count) {
 		// count is also copied to countdownStart. If a match is under way, no game view has
 		// appeared and fewer than 3 remain (for example 2), it returns to state 10, posts 423,
 		// sends the withdraw packet for the pending match and stops the timer.
 		try {
			Logger.log("开始倒计时 count=" + count
					+ " dmclientState="+clientState+" dmGameView="+gameView);
 		this.countdownStart = count;
 			if( 20 == clientState){
 				if(count < 3 && gameView == null){
 					clientState = 10;
 					handler.sendEmptyMessage(423);
 					byte[] stf = PacketBuilder.build(player.token,pendingGameId,pendingMatchId,pendingMatchIndex);
					sendWithRetry(stf);
					countdownStart = 0;
					startTimer.cancel();
	    		}
 			}
 		} catch (Exception e) {
 			Logger.log("Exception err doReduceLeftTimerStart "+e.toString());
 		}
	}
	public final void startCheckThread()
    {
    	// CheckThread receives this object. The field keeps its reference only until closeMatch
    	// clears it.
    	Logger.log("initCheckMsg_NO272()");
     checkThread = new CheckThread(this);	 	    	 
     checkThread.start();
    }
	@Override
	public final void onReconnecting() {
		  Logger.log("dm 正在重连....");
	}
	/**
     * 更新剩余时间
     * @param lefttime
     */
    public final void updateLeftTime(int lefttime)
    {
    	// −1 means stop: leftTime becomes 0 and the timer is cancelled and set to null. Any other
    	// value restarts the timer from that count only when a timer exists; otherwise leftTime
    	// keeps its old value. Both paths post 411.
    	try{
    	   Logger.log("updateLeftTime--leftTime="+lefttime+" leftTimerEnd="+leftTimer);
    	   if(lefttime == -1)
    	   {
    		   leftTime = 0;
    		   if(leftTimer != null)
    		   {
    		       leftTimer.cancel();
 		           leftTimer = null;
    		   }
    	   }else
    	   {
    		   if(leftTimer != null)
    		   {
		    	   leftTime = lefttime;
		    	   leftTimer.remaining = leftTime;
		           leftTimer.start();
    		   }
    	   }
    	   handler.sendEmptyMessage(411);
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateLeftTime"+e.toString());
    	}
    }
    /**
	 * 获取大厅的Popup
	 * 
	 * @return
	 */
	public final PopupWindow getHallPopup() {
		return hallPopup;
	}
 
	/**
     * 更新总人数
     * @param num
     */
    public final void updateTotalNum(int num)
    {
    	try{
    	    ruleNumView.setText("参赛人数:"+num);
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateTotalNum"+e.toString());
    	}
    } 
    /**
     * 获取大厅的View
     * 
     * @return if successful, a View; or null.
     */
	public final View getHallView() {
		return hallView;
	}
	/**
	 * 点击比赛列表按钮显示比赛的详细信息
	 * 
	 * @param pos
	 */
	public final void showMatchDetail(int pos) {
		// If prizes were fetched within the last 20000 ms, both columns are rebuilt from the
		// cached list, left in the order received. Otherwise the cache is cleared and a 10-13
		// request is sent with token and three ids (28 bytes); the replies refill it row by row.
		this.selectedIndex=pos;
	    if(System.currentTimeMillis() - matchList.get(pos).lastTime <= 20000L ) {
	    	/**使用已缓存的奖励信息*/
			awardNumText = "名次";
			awardText = "奖励";
			for(byte i = 0, len = (byte)matchList.get(selectedIndex).awards.size(); i < len; i++)
			{
				awardNumText += "\n";
				awardNumText += matchList.get(selectedIndex).awards.get(i).startNum;
				if(matchList.get(selectedIndex).awards.get(i).endNum > matchList.get(selectedIndex).awards.get(i).startNum)
				{
					awardNumText += "-";
					awardNumText += matchList.get(selectedIndex).awards.get(i).endNum;
				}
				awardText += "\n";
				awardText += matchList.get(selectedIndex).awards.get(i).detail;
			}
			Logger.log("updatePrizeList--awardNum="+awardNumText+"\n awardText="+awardText);
			awardNumView.setText(awardNumText);
			awardTextView.setText(awardText);
			ruleAwardNumView.setText(awardNumText);
			ruleAwardTextView.setText(awardText);
	    } else {
	    	if(matchList.get(pos).awards!=null && !matchList.get(pos).awards.isEmpty() ){   
	    	   matchList.get(pos).awards.clear();
	    	}
	      /**请求奖励信息*/
        	int token = player.token;
        	int gameId = matchList.get(pos).gameId;
        	int matchId = matchList.get(pos).matchId;
        	int matchIndex = matchList.get(pos).matchIndex;
        	MessagePacket packet = new MessagePacket();
        	packet.target = -1;
        	packet.length = 12;
        	packet.cmd = 10;
        	packet.value = 13;
			packet.data = ByteUtil.writeInt(packet.data, 0, token);
			packet.data = ByteUtil.writeInt(packet.data, 4, gameId);
			packet.data = ByteUtil.writeInt(packet.data, 8, matchId);
			packet.data = ByteUtil.writeInt(packet.data, 12, matchIndex);
			packet.length += 16;
			Logger.log("sendGetAwardMsg--gameid="+gameId+" matchid="+matchId+" matchindex="+matchIndex);
			sendWithRetry(ByteUtil.toBytes(packet));
	       }
			  
		// Acts as a toggle: a second call while the popup is showing dismisses it, but the views
		// below are still updated for pos.
		if (hallView != null) {
			if (!hallPopup.isShowing()) {
				Logger.log("竞技场详情界面打开");
				hallPopup.showAtLocation(hallView, Gravity.CENTER, 0, 0);
			} else {
				hallPopup.dismiss();

			}
		}
		byte index = findMatchInfoIndex(matchList.get(pos).gameId, matchList.get(pos).matchId);
		if(index != -1){
	    	titleView.setText((ConstVar.matchConfigs.get(index)).title+"["+ByteUtil.formatTime(matchList.get(pos).matchIndex, false)+"]");
	    	pnumTextView.setText(matchList.get(pos).peopleNum+"人");
	    	timeTextView.setText(ByteUtil.formatTime(matchList.get(pos).matchIndex, false));
	    	maxPnumTextView.setText((ConstVar.matchConfigs.get(index)).maxPeople);
	    	
	    	// Conditions are joined one per line; an empty list shows the literal "无限制".
	    	if((ConstVar.matchConfigs.get(index)).conditions.size() >0){
	    		   String str = (ConstVar.matchConfigs.get(index)).conditions.get(0);
	    		   byte conditionCount = (byte)(ConstVar.matchConfigs.get(index)).conditions.size();
	    		   for(byte s = 1; s < conditionCount; s++){
	    		   	str = str+"\n"+(ConstVar.matchConfigs.get(index)).conditions.get(s);
	    		   }
	    		   tiaojianTextView.setText(str);           
	    	}else{
	    		   tiaojianTextView.setText("无限制");
	    	}
	    	conditionNum = (byte)(ConstVar.matchConfigs.get(index)).conditionItems.size();
	    	applyCost =1;
	    	Logger.log("条件个数tiaojiannum = "+conditionNum+" postionTiaojian: "+checkPos);
	    	// For a match already applied, an existing selection is kept. Any non-empty state
	    	// string, even "0", counts as a selection. Only when every state is empty is the first
	    	// item marked "1".
	    	if(this.matchList.get(selectedIndex).lastState == 2){//已经处于报名状态
	    		Logger.log("已经处于报名状态");
	    		boolean bApplyCheckRefresh = false;
	    		for(byte t=0; t<conditionNum; t++){
		    		    Logger.log("ConstVar.matchLists.get(index).feiyong.get("+t+"): "+(ConstVar.matchConfigs.get(index)).conditionItems.get(t).state.toString().trim());
		    		    if((ConstVar.matchConfigs.get(index)).conditionItems.get(t).state.toString().trim().compareTo("") != 0){
		    		    		bApplyCheckRefresh = true;
		    		    		break;
		    		    }
	    		}
	    		Logger.log("已经处于报名状态flag: "+bApplyCheckRefresh);
	    		if(!bApplyCheckRefresh){
		    		(ConstVar.matchConfigs.get(index)).conditionItems.get(0).state = "1";
		    		refreshCheckListView(index);
	    		}else{
	    			refreshCheckList(index,false);
	    		}
	    	}else{	
	    		// For a match not yet applied, the selection resets: first condition "1", the rest
	    		// "0". This matches applyCost being reset to 1 above.
	    		for (byte h = 0; h < conditionNum; h++) {
			    		if(h==0){
					    	(ConstVar.matchConfigs.get(index)).conditionItems.get(h).state = "1";
					   }else{
					    	(ConstVar.matchConfigs.get(index)).conditionItems.get(h).state = "0";
					   }
	    		    Logger.log("postionTiao为0时jianstate1 = "+(ConstVar.matchConfigs.get(index)).conditionItems.get(h).state+" content: "+(ConstVar.matchConfigs.get(index)).conditionItems.get(h).content);
	    	    }
	    		/**设置参赛条件的状态*/
	    		refreshCheckListView(index);
	    	}
	    	explainTextView.setText((ConstVar.matchConfigs.get(index)).explainText);
	    	flowTextView.setText((ConstVar.matchConfigs.get(index)).flowText);
		}
		Logger.log("do event dmHallApply.hasFocus(): "+ applyButton.hasFocus());
		// The button shows the withdraw image for applied matches and the apply image otherwise,
		// using the highlighted variant when it has focus.
		if(matchList.get(pos).lastState == 2){//已经处于报名状态
			applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
			if(applyButton.hasFocus()){
				applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
			}
		}else{
			applyButton.setBackgroundResource(R.drawable.daymatch_apply);
			if(applyButton.hasFocus()){
				applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
			}
		}
		handler.sendEmptyMessage(428);
		Logger.log("竞技场详情界面打开2");
	}

	/**
	 * 获取规则的Popup
	 * 
	 * @return
	 */
	public final PopupWindow getRulePopup() {
		return rulePopup;
	}

	/**
	 * 获取规则的View
	 * 
	 * @return if successful, a View; or null.
	 */
	public final View getRuleView() {
		return ruleView;
	}
	public final void closeWaitDialog()
	{
		if(waitDialog != null){
	    	waitDialog.cancel();
	    	waitDialog.dismiss();
	    	waitDialog = null;
		}
	}
	/**
	 * 报名或退赛
	 */
	public final void doApplyOrExit(){
		// In state 10 it first sends the withdraw packet for every applied match. In either state
		// it then marks the selected match as a pending application and sends the apply packet
		// with applyCost; in state 20 a toast and the dialog closing come first.
		if (10 == clientState) {
			/** 退所有的赛 */
			for(byte i = 0, len = (byte)matchList.size(); i < len; i++)
			{
		    	if(matchList.get(i).state == 2)
		    	{
		    		byte[] st = PacketBuilder.build(player.token,matchList.get(i).gameId,matchList.get(i).matchId,matchList.get(i).matchIndex);
					sendWithRetry(st);
		    	}
			}
		} else {
			Logger.log( "doApplyAndOutMatch 您正在比赛中，请在本场比赛结束后再进行报名!");
			ToastMaker.make(context,
					"正在报名中,请稍候...",
					Toast.LENGTH_LONG).show();
			if(waitDialog != null){
		    	waitDialog.cancel();
		    	waitDialog.dismiss();
		    	waitDialog = null;
			}
		}

		this.matchList.get(selectedIndex).lastState = 1;
		this.matchList.get(selectedIndex).state = 0;
		/** 发送报名指令 */
		byte[] st = PacketBuilder.build(
				player.token,
				matchList.get(selectedIndex).gameId, 
				matchList.get(selectedIndex).matchId, 
				matchList.get(selectedIndex).matchIndex,
				applyCost);
		sendWithRetry(st);
	}
	public final void updateApplyState()
	{
	    try{
		   Logger.log("updateApplyState   applyState="+matchList.get(selectedIndex).state);
		   if(matchList.get(selectedIndex).state == 1){
				applyButton.setBackgroundResource(R.drawable.daymatch_apply);
				if(applyButton.hasFocus()){
					applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
				}
			}else if(matchList.get(selectedIndex).state == 2){
				applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
				if(applyButton.hasFocus()){
					applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				}
			}
			handler.sendEmptyMessage(424);
	    }catch(Exception e)
	    {
	    	Logger.log("Exception err in updateApplyState "+e.toString());
	    }
	}
	/**
     * 更新参赛人数
     */
    public final void updateApplyNums()
    {
    	// Only the selected row's count reaches a view; the other entries are read but not shown.
    	try{
	   		for(byte i = 0,len = (byte)matchList.size(); i < len; i++)
	   		{
	   			final String text = (matchList.get(i).peopleNum) + "人";
		   		if(selectedIndex != -1 && i == selectedIndex)
	    		{
	    			pnumTextView.setText(text);
	    		}
	   		}			
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateText "+e.toString());
    	}
    }
    /**
     * 更新选中的比赛的奖励信息
     */
    public final void updatePrizeForSelected()
    {
    	   // Has no try, so it throws when no match is selected or the selected match has no award
    	   // list. It is meant to run after a 10-13 row has been stored.
    	   ByteUtil.sortPrizes(matchList.get(selectedIndex).awards);
		   awardNumText = "名次";
		   awardText = "奖励";	   	
		   for(byte i = 0, len = (byte)matchList.get(selectedIndex).awards.size(); i < len; i++)
		   {
		   	awardNumText += "\n";
		   	awardNumText += matchList.get(selectedIndex).awards.get(i).startNum;
		   	if(matchList.get(selectedIndex).awards.get(i).endNum > matchList.get(selectedIndex).awards.get(i).startNum)
		   	{
		   		awardNumText += "-";
		   		awardNumText += matchList.get(selectedIndex).awards.get(i).endNum;
		   	}
		   	awardText += "\n";
		   	awardText += matchList.get(selectedIndex).awards.get(i).detail;
		   }
          Logger.log("updatePrizeList--awardNum="+awardNumText+"\n awardText="+awardText);
		  awardNumView.setText(awardNumText);
		  awardTextView.setText(awardText);
		  ruleAwardNumView.setText(awardNumText);
		  ruleAwardTextView.setText(awardText);
    }
    /**
     * 更新剩余时间文本
     */
    public final void updateLeftTimeText()
    {
    	// leftTime is formatted the same way as the 10-6 countdown.
    	try{
    	   ruleTimeView.setText("比赛倒计时:"+ByteUtil.formatTime(leftTime, true));
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in updateLeftTime"+e.toString());
    	}
    }
    /**
     * Order matters. The 10-9 packet with the token goes out first, and the 300 ms sleep gives it
     * time before the socket closes. Then the game view, connection, player, poller, timers and
     * handler are released. After this the object can't post or send again.
     */
    public final void closeMatch()
    {
    	Logger.log("closeMatch111");
    	if (player != null && player.loginState == 1) {// 登陆成功
			int token = player.token;
			MessagePacket packet = new MessagePacket();
			packet.target = -1;
			packet.length = 12;
			packet.cmd = 10;
			packet.value = 9;
			packet.data = ByteUtil.writeInt(packet.data, 0, token);
			packet.length += 4;

			Logger.log("SendMsgMatch--cmd=" + packet.cmd + " value="
					+ packet.value);
			
            sendWithRetry(ByteUtil.toBytes(packet));
		}
    	Logger.log("closeMatch222");
    	try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	running = false;
    	Logger.log("closeMatch333");
        if(gameView != null)
        {
			gameView.close();
			gameView = null;
        }
		Logger.log("closeMatch444");
		if(connection != null)
		{
           connection.close();
           connection = null;
		}
		Logger.log("closeMatch5555");
		if (receivedMsg != null) {
			receivedMsg = null;
		}
		if(player != null) {
			player = null;
		}
        if (checkThread != null)
        {
            checkThread = null;
        }
        if(keepAliveTask != null)
        {
           keepAliveTask.running = false;
           keepAliveTask = null;
        }
		Logger.log("closeMatch666");
		 if(startTimer != null){
 	    	 startTimer.cancel();
 	    	 startTimer = null;
 	     }
		 if(leftTimer != null){
	    	 leftTimer.cancel();
	    	 leftTimer = null;
	     }
		 if(pollTask != null)
		{
			pollTask.running = false;
			pollTask = null;
		}
		Logger.log("closeMatch777");
		if(handler != null)
		{
			handler = null;
		}
		Logger.log("closeMatch888");
    }
    /**
     * Apply click by state: 0 only shows a toast naming the pending request. 1 opens the wait
     * dialog and applies when no other match is applied, otherwise it posts 425. 2 opens the
     * dialog and sends the withdraw packet.
     */
    @Override
	public final void onClick(View v)
    {
    	switch(v.getId())
    	{
    	  case R.id.daymatch_close:
              if(hallPopup != null){
            	  hallPopup.dismiss();
              }
    		 break;
    	  case R.id.daymatch_apply:
	        	  Logger.log("10-5 applyState="+matchList.get(selectedIndex).state);
	        	  if(matchList.get(selectedIndex).state == 0)
	        	  {
	        		  if(1 == matchList.get(selectedIndex).lastState)
	        		  {
	        			  ToastMaker.make(context, "正在报名中,请稍候...", Toast.LENGTH_LONG).show();
	    				  Logger.log( "10-5 正在报名中,请稍候...");
	        		  }else if(2 == matchList.get(selectedIndex).lastState)
	        		  {
	        			  ToastMaker.make(context, "正在退赛,请稍候...", Toast.LENGTH_LONG).show();
	    				  Logger.log( "10-5 正在退赛,请稍候...");
	        		  }	        		  
	        	  }else if(1 == matchList.get(selectedIndex).state){
	        			showWaitDialog("正在报名中,请稍后...");
	        			int applyCount = countApplied();
	    				Logger.log("10-4  applycount="+applyCount);
	    				if(applyCount == 0){
	    					matchList.get(selectedIndex).lastState = 1;
	    					matchList.get(selectedIndex).state = 0;
	    					byte[] st = PacketBuilder.build(player.token,matchList.get(selectedIndex).gameId,matchList.get(selectedIndex).matchId,matchList.get(selectedIndex).matchIndex,applyCost);
	    					sendWithRetry(st);
		    			}else{
			    			Message tips = new Message();
							tips.what = 425;
							tips.arg1 = applyCount;
							handler.sendMessage(tips);
						}
	        	  }else if(2 == matchList.get(selectedIndex).state){
	        		   showWaitDialog("正在退赛中,请稍后...");
	        		   matchList.get(selectedIndex).lastState = 2;
					   matchList.get(selectedIndex).state = 0;
					   /** 发送退赛指令 */
					   byte[] st = PacketBuilder.build(
								player.token,
								matchList.get(selectedIndex).gameId, 
								matchList.get(selectedIndex).matchId, 
								matchList.get(selectedIndex).matchIndex);
					   sendWithRetry(st);
				  }
	        	    Logger.log("dmApply--applyCost="+applyCost);
    		  break;
    	  default:
    		  break;
    	}
    }
	/**
	 * Swaps the button images between normal and highlighted as focus moves. For the apply button
	 * the image depends on lastState, so it shows withdraw images while an application stands.
	 */
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.daymatch_close:
			if (hasFocus) {
    			closeButton.setBackgroundResource(R.drawable.daymatch_hall_back_select);
    		} else {
    			closeButton.setBackgroundResource(R.drawable.daymatch_back);
    		}
			break;
		case R.id.daymatch_apply:
			if(hasFocus)
			{
    			if (matchList != null) {
					if (matchList.get(selectedIndex).lastState == 2) {
						applyButton
								.setBackgroundResource(R.drawable.daymatch_outmatch_select);
					} else {
						applyButton
								.setBackgroundResource(R.drawable.daymatch_apply_select);
    						}
    				}
			}else
			{
				if(matchList != null){
					if(matchList.get(selectedIndex).lastState == 2){
	    				applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
	    			}else{
	    				applyButton.setBackgroundResource(R.drawable.daymatch_apply);
	    			}
				}
			}
			break;
		case R.id.dmtwo_close:
			if(hasFocus)
			{
				ruleCloseButton.setImageResource(R.drawable.gamekuang);
			}else
			{
				ruleCloseButton.setImageResource(0);
    			}
			break;
		default:
			break;
		}
	}
	
	/**
     * 从服务器端更新列表数据
     */
    public final void refreshList()
    {
    	// 427 is posted only when the rebuilt list has rows. A null or empty result leaves the
    	// adapter's current rows in place.
    	try{
	   		listItems = null;
	   		listItems = buildListItems();
	   		if(listItems != null){
	   			if(listItems.size() != 0){
	   	    		matchAdapter.setItems(listItems);
	   				handler.sendEmptyMessage(427);
	   			}else{
	   				Logger.log("refreshList--listItems.size()==0");
	   			}
	   		}else{
	   			Logger.log("refreshList--listItems.size()==null");
	   		}
    	}catch(Exception e)
    	{
    		Logger.log("Exception err in refreshList "+e.toString());
    	}
    }
    /**
	 * 请求比赛状态
	 * 
	 */
	public final void requestMatchState() {
		// Sends the four-argument packet also used to withdraw, for the pending match from 10-6.
		// It reads player directly, so it needs a logged-in player.
		byte[] st = PacketBuilder
				.build(this.player.token,
						this.pendingGameId, this.pendingMatchId,
						this.pendingMatchIndex);
		sendWithRetry(st);
	}
	/**
	 * 更新规则详细信息
	 */
	public final void setRule()
	{	
		// Resets the ranking headers and loads the rule and flow texts for gameId and matchId.
		// When no config matches it does nothing.
		try{
			final byte index = findMatchInfoIndex(gameId, matchId);
			Logger.log("setRule-->gameid="+gameId+" matchindex="+matchIndex+" index="+index);
			if(index != -1){
				/**排行榜*/
		        sortNumView.setText("名次");
		        sortNameView.setText("昵称");
		        sortScoreView.setText("积分");
				/**规则说明*/		
		        ruleExplainTextView.setText((ConstVar.matchConfigs.get(index)).explainText); 
		        /**活动流程*/
		        ruleFlowTextView.setText((ConstVar.matchConfigs.get(index)).flowText);
			}	
	    }catch(Exception e){
			Logger.log("Exception err in setRule");
		}
	}
	/**
     * 返回比赛的title
     */
    public final String getMatchTitle()
    {
    	// When no config matches, get(−1) throws, so it must only be called once gameId and
    	// matchId name a configured match.
    	final byte index = findMatchInfoIndex(gameId, matchId);
    	return (ConstVar.matchConfigs.get(index)).title;
    }   
    /**
     * 开赛失败重新启动连接
     */
    public final void restartConnection()
    {
    	// Drops the connection and the reused packet object so the next frame starts clean, then
    	// starts a new ApplyThread.
    	if(connection != null)
		{
          if(connection != null)
          {
             connection.close();
             connection = null;
          }
          Logger.log("closeMatch5555");
          if (receivedMsg != null) {
        	  receivedMsg = null;
          }
    	}
    	startApplyThread();
    }
    public final void refocusApplyButton()
    {
    	// Same focus and image logic the constructor uses, for re-entering the hall popup.
    	Logger.log( "报名比赛按钮聚焦11： " + applyButton.hasFocus());
		if (!applyButton.hasFocus()) {
			applyButton.setFocusable(true);
			applyButton.setFocusableInTouchMode(true);
    			if(matchList != null){
    				Logger.log( "报名比赛按钮聚焦11:matchList.get(postion).laststate  "+matchList.get(selectedIndex).lastState);
    				if(matchList.get(selectedIndex).lastState == 2){//已经处于报名状态
    					applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
    				}else{
    					applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
    				}
    			}
			applyButton.requestFocus();
			Logger.log( "报名比赛按钮聚焦22： " + applyButton.hasFocus());
	    	}
        }
    public final void refocusCloseButton()
    {
    	// Restores the focus frame and focus on the rule close button, as the constructor does.
    	if(!ruleCloseButton.hasFocus()){
			ruleCloseButton.setFocusable(true);
			ruleCloseButton.setFocusableInTouchMode(true);
			ruleCloseButton.setImageResource(R.drawable.gamekuang);
			ruleCloseButton.requestFocus();
    	}	
    }
    /**
     * Both branches write the same values, so the result is always checkPos set to "1" and every
     * other condition to "0" in the shared config. With conditionNum 3 and checkPos 1 the states
     * become "0", "1", "0". The list is then refreshed with focus moved to the apply button.
     */
    public final void updateFeiYong(){
    	byte index = findMatchInfoIndex(matchList.get(selectedIndex).gameId, matchList.get(selectedIndex).matchId);
    	try{
	    	byte index1 = findMatchInfoIndex(matchList.get(selectedIndex).gameId, matchList.get(selectedIndex).matchId);
		    Logger.log("tiaojiannum: "+conditionNum+" postionTiaojian: "+checkPos);
	    	// 选中的条件置为1，其余置为0
	    	for(int w=0; w<conditionNum; w++){
		    	if(checkItems.get(checkPos).get("state").toString().trim().equals("1")){
		    		(ConstVar.matchConfigs.get(index1)).conditionItems.get(checkPos).state="1";
		    		if(w!=checkPos){
		    			(ConstVar.matchConfigs.get(index1)).conditionItems.get(w).state="0";
		    		}
		    	}else{
		    		(ConstVar.matchConfigs.get(index1)).conditionItems.get(checkPos).state="1";
		    		if(w!=checkPos){
		    			(ConstVar.matchConfigs.get(index1)).conditionItems.get(w).state="0";
		    		}
		    	}
	    	}
    	}catch(Exception e){
    		Logger.log("Exception err in updateFeiYong: "+e.toString());
    	}
        refreshCheckList(index,true);
    }
	
}
