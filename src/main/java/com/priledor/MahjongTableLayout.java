/*
 * Loads the screen positions and sizes for a four-seat mahjong table once, at construction, and
 * keeps them as public short fields for other code to read. The constructor reads every value from
 * the app's dimension resources through the supplied Context and truncates each to a whole pixel
 * count. It then passes the filled object to ResourceAdapter.register. Seats are numbered 0 to 3,
 * which the declaration comments label self, left, opposite and right, and each seat repeats the
 * same groups of hand, kong, discard, wall and info coordinates. clear() only drops the Context,
 * so every coordinate stays readable afterwards.
 */
package com.priledor;

import android.content.Context;
import android.content.res.Resources;
import com.adapter.ResourceAdapter;
import com.l.Logger;
import com.ixdato.tvwhmj.R;

/**
 * Every coordinate field is public and not final. This class writes each one exactly once, in the
 * constructor, so any later value comes from outside code writing through a shared reference to
 * the instance.
 */
public final class MahjongTableLayout {	
	/**
	 * Held from construction until clear() sets it to null. Within this class it is dereferenced
	 * only in the constructor, so clearing it does not affect any value already loaded.
	 */
	Context context;

	
	//============================================麻将桌面元素布局信息==================================================
	public short player0MjInhandLeft/** dip 自己手牌位*/,player0MjInhandTop;
	/**
	 * Whatever the declaration comments say about dip, the stored values are pixels, because
	 * Resources.getDimension applies the display density before the cast to short.
	 */
	public short player0MjInhandWidth;
	public short player0MjGangLeft/** 自己杠牌位*/,player0MjGangTop;
	public short player0MjGangWidth,player0MjGangYheight;
	public short player0MjOuthandLeft/** 自己出牌位*/,player0MjOuthandTop;
	public short player0MjOuthandWidth,player0MjOuthandHeight;
	public short player0MjWallUpLeft/** 自己牌墙高位(上1、下3)*/,player0MjWallUpTop;
	public short player0MjWallDownLeft/** 自己牌墙低位(上2、下4)*/,player0MjWallDownTop;
	/**
	 * Seats 0 and 2 keep a single wall width. Side seats 1 and 3 instead keep an x extent and a y
	 * extent (Xwidth/Yheight) for their walls, hands and kong areas.
	 */
	public short player0MjWallWidth/**牌墙宽度(图片兼容)*/;
	public short player0InfoLeft,player0InfoTop;
	public short player1MjInhandLeft/** 左侧手牌位*/,player1MjInhandTop;
	public short player1MjInhandXwidth,player1MjInhandYheight;
	public short player1MjGangLeft/** 左侧杠牌位*/,player1MjGangTop;
	/**
	 * The side seats have three separate kong extents, Xwidth, Yheight and Height, each read from
	 * its own dimen, so editing one dimen moves only that field.
	 */
	public short player1MjGangXwidth,player1MjGangYheight,player1MjGangHeight;
	public short player1MjOuthandLeft/** 左侧出牌位*/,player1MjOuthandTop;
	public short player1MjOuthandXwidth,player1MjOuthandYheight,player1MjOuthandWidth;
	public short player1MjWallUpLeft/** 左侧牌墙高位(上1、下3)*/,player1MjWallUpTop;
	public short player1MjWallDownLeft/** 左侧牌墙低位(上2、下4)*/,player1MjWallDownTop;
	public short player1MjWallXwidth,player1MjWallYheight/**牌墙宽度(图片兼容)*/;
	public short player1InfoLeft,player1InfoTop;
	public short player2MjInhandLeft/** 对面手牌位*/,player2MjInhandTop;
	public short player2MjInhandWidth;
	public short player2MjGangLeft/** 对面杠牌位*/,player2MjGangTop;
	public short player2MjGangWidth,player2MjGangHeight;
	public short player2MjOuthandLeft/** 对面出牌位*/,player2MjOuthandTop;
	public short player2MjOuthandWidth,player2MjOuthandHeight;
	public short player2MjWallUpLeft/** 对面牌墙高位(上1、下3)*/,player2MjWallUpTop;
	public short player2MjWallDownLeft/** 对面牌墙低位(上2、下4)*/,player2MjWallDownTop;
	public short player2MjWallWidth/**牌墙宽度(图片兼容)*/;
	public short player2InfoLeft,player2InfoTop;
	public short player3MjInhandLeft/** 右侧手牌位*/,player3MjInhandTop;
	public short player3MjInhandXwidth,player3MjInhandYheight;
	public short player3MjGangLeft/** 右侧杠牌位*/,player3MjGangTop;
	public short player3MjGangXwidth,player3MjGangYheight,player3MjGangHeight;
	public short player3MjOuthandLeft/** 右侧出牌位*/,player3MjOuthandTop;
	public short player3MjOuthandXwidth,player3MjOuthandYheight,player3MjOuthandWidth;
	public short player3MjWallUpLeft/** 右侧牌墙高位(上1、下3)*/,player3MjWallUpTop;
	public short player3MjWallDownLeft/** 右侧牌墙低位(上2、下4)*/,player3MjWallDownTop;
	public short player3MjWallXwidth,player3MjWallYheight/**牌墙宽度(图片兼容)*/;
	public short player3InfoLeft,player3InfoTop;
	/**
	 * The Left/Top pairs from here on are read from their own dimens and are never derived from a
	 * seat value, so changing a seat's dimens does not move them.
	 */
	public short compassLeft,compassTop;
	public short chiLeft,chiTop;
	/**
	 * chiDistance, like hzDistance, showChiDistance and showGangDistance, is a single spacing
	 * value rather than a position. Nothing in this class adds it to or multiplies it with
	 * anything, so any stepping by index is done by the code that reads it.
	 */
	public short chiDistance;
	public short cyberixFrameLeft,cyberixFrameTop;
	public short cyberixFrameWidth,cyberixFrameHeight;
	/**
	 * cyberixLeft, laizipi1Left and laizipi2Left are three horizontal offsets that share one
	 * cyberixTop, cyberixWidth and cyberixHeight. Giving one of them a different height or size
	 * needs its own dimen and field.
	 */
	public short cyberixLeft,laizipi1Left,laizipi2Left,cyberixTop,cyberixWidth,cyberixHeight;
	/**
	 * This is a second, independent position read from its own dimens, not an offset added to
	 * cyberixLeft/cyberixTop.
	 */
	public short cyberixLeft1,cyberixTop1;
	public short hongzhongLeft;
	public short hzDistance;
	public short showChiFrameWidth,showChiFrameHeight;
	/**
	 * Each of the three chi choices has its own frame position and tile position, but all three
	 * share one frame size (showChiFrameWidth/Height) and one tile width (showChiWidth).
	 */
	public short showChi1FrameLeft,showChi1FrameTop,showChi2FrameLeft,showChi2FrameTop,showChi3FrameLeft,showChi3FrameTop,showChiDistance;
	public short showChiWidth,showChi1Left,showChi1Top,showChi2Left,showChi2Top,showChi3Left,showChi3Top;
	public short showGangFrameWidth,showGangFrameHeight;
	/**
	 * Unlike the chi overlay, the kong overlay has a single frame position and a single tile
	 * position.
	 */
	public short showGangFrameLeft,showGangFrameTop,showGangDistance;
	public short showGangWidth,showGangLeft,showGangTop;
	public short showTimeLeft,showTimeTop;
	public short showNumLeft,showNumTop;
	public short player0ReadyLeft,player0ReadyTop,player1ReadyLeft,player1ReadyTop,player2ReadyLeft,
	player2ReadyTop,player3ReadyLeft,player3ReadyTop;	
	/**
	 * quarolioHeight3 is declared in the same statement as the per-seat Compassa positions, but it
	 * is a separate size with its own dimen.
	 */
	public short player0CompassaLeft,player0CompassaTop,player1CompassaLeft,player1CompassaTop,player2CompassaLeft,
	player2CompassaTop,player3CompassaLeft,player3CompassaTop,quarolioHeight3;	
	
	
	//========自己出的牌x,y轴向数据表
	public short player0OutcardLeft;
	/**
	 * Each seat's discard entry is one Left/Top pair, not an array, even though the group comments
	 * call it a table. Any offset for later discards is computed outside this class.
	 */
	public short player0OutcardTop;
	//========左侧玩家出的牌x,y轴向数据表
	public short player1OutcardLeft;
	public short player1OutcardTop;
	//========对面玩家出的牌x,y轴向数据表
	public short player2OutcardLeft;
	public short player2OutcardTop;
	//========右侧玩家出的牌x,y轴向数据表
	public short player3OutcardLeft;
	public short player3OutcardTop;
	/**
	 * Option fields follow seat orientation. Seats 0 and 2 store a width, a top and the first
	 * entry's left. Seats 1 and 3 store two extents plus the first entry's left and top.
	 */
	public short player0OptWidth,player0OptTop,player0Opt1Left;
	public short player1OptHeight,player1OptXwidth,player1Opt1Left,player1Opt1Top;
	public short player2OptWidth,player2OptTop,player2Opt1Left;
	public short player3OptXwidth,player3OptYheight,player3Opt1Left,player3Opt1Top;
	/**
	 * Kong toast positions exist only for seats 1 to 3; this group has no seat-0 field.
	 */
	public short player1GangtoastLeft,player1GangtoastTop,player2GangtoastLeft,player2GangtoastTop,
	player3GangtoastLeft,player3GangtoastTop;
	/**
	 * Unlike the kong toasts above, chat toast positions exist for all four seats.
	 */
	public short player0ChattoastLeft,player0ChattoastTop,player1ChattoastLeft,player1ChattoastTop,
	player2ChattoastLeft,player2ChattoastTop,player3ChattoastLeft,player3ChattoastTop;
	

	/**
	 * ownTuoguan has a single Left/Top pair with no per-seat counterparts.
	 */
	public short ownTuoguanLeft,ownTuoguanTop;
	//============================================麻将桌面元素布局信息==================================================
	public short zhanjibgLeft,zhanjibgTop,quarolioPlayer0naLeft,quarolioPlayer0naTop,quarolioPlayer0otherTop,
	quarolioPlayer1naLeft,quarolioPlayer1naTop,quarolioPlayer1naLeftSecond,quarolioPlayer2naTop,quarolioPlayer1naLeftThird,
	quarolioPlayer3naTop;
	
	/**
	 * There is one direction-marker pair per seat. They are read near the end of the constructor,
	 * after the quarolio values.
	 */
	public short player0DirectLeft,player0DirectTop,player1DirectLeft,player1DirectTop,player2DirectLeft,
	player2DirectTop,player3DirectLeft,player3DirectTop ;
	public short tipsImageLeft,tipsImageTop;
		
	//============================================麻将桌面元素布局信息==================================================
	public MahjongTableLayout(Context context) {
		// super() is Object's constructor and adds nothing. The Context must be stored before the
		// next lines, because the resource lookups go through this.context rather than the
		// parameter.
		super();
		this.context=context;		
		// The log call runs before any resource is read, so the message appears even if a later
		// lookup throws.
		Logger.log("GameMap Start");
		// One Resources instance serves every lookup. Each getDimension throws
		// Resources.NotFoundException if its dimen is absent for the current configuration. That
		// aborts the constructor, skips the register call at the end, and leaves the caller with
		// no object.
		Resources r=this.context.getResources();
		// getDimension returns a float scaled by display density, and the cast truncates toward
		// zero. A 10dp value is 15.0 at density 1.5 and 13.33 at density 1.33, stored as 15 and
		// 13. A result above 32767 wraps, because the float becomes an int and then only its low
		// 16 bits are kept: 40000.0 becomes -25536.
		player0MjInhandLeft=(short)r.getDimension(R.dimen.player0_mj_inhand_left);
		player0MjInhandTop=(short)r.getDimension(R.dimen.player0_mj_inhand_top);
		player0MjInhandWidth=(short)r.getDimension(R.dimen.player0_mj_inhand_width);
		player0MjGangLeft=(short)r.getDimension(R.dimen.player0_mj_gang_left);
		player0MjGangTop=(short)r.getDimension(R.dimen.player0_mj_gang_top);
		player0MjGangWidth=(short)r.getDimension(R.dimen.player0_mj_gang_width);
		player0MjGangYheight=(short)r.getDimension(R.dimen.player0_mj_gang_yheight);
		player0MjOuthandLeft=(short)r.getDimension(R.dimen.player0_mj_outhand_left);
		player0MjOuthandTop=(short)r.getDimension(R.dimen.player0_mj_outhand_top);
		player0MjOuthandWidth=(short)r.getDimension(R.dimen.player0_mj_outhand_width);
		player0MjOuthandHeight=(short)r.getDimension(R.dimen.player0_mj_outhand_height);
		player0MjWallUpLeft=(short)r.getDimension(R.dimen.player0_mj_wall_up_left);
		player0MjWallUpTop=(short)r.getDimension(R.dimen.player0_mj_wall_up_top);
		player0MjWallDownLeft=(short)r.getDimension(R.dimen.player0_mj_wall_down_left);
		player0MjWallDownTop=(short)r.getDimension(R.dimen.player0_mj_wall_down_top);
		// Both wall rows share this one width; the up and down rows differ only in their Left/Top.
		player0MjWallWidth=(short)r.getDimension(R.dimen.player0_mj_wall_width);
		player0InfoLeft=(short)r.getDimension(R.dimen.player0_info_left);
		player0InfoTop=(short)r.getDimension(R.dimen.player0_info_top);
		player1MjInhandLeft=(short)r.getDimension(R.dimen.player1_mj_inhand_left);
		player1MjInhandTop=(short)r.getDimension(R.dimen.player1_mj_inhand_top);
		// Seat 1's hand uses an x extent and a y extent instead of the single width that seat 0
		// uses.
		player1MjInhandXwidth=(short)r.getDimension(R.dimen.player1_mj_inhand_xwidth);
		player1MjInhandYheight=(short)r.getDimension(R.dimen.player1_mj_inhand_yheight);
		player1MjGangLeft=(short)r.getDimension(R.dimen.player1_mj_gang_left);
		player1MjGangTop=(short)r.getDimension(R.dimen.player1_mj_gang_top);
		player1MjGangXwidth=(short)r.getDimension(R.dimen.player1_mj_gang_xwidth);
		player1MjGangYheight=(short)r.getDimension(R.dimen.player1_mj_gang_yheight);
		player1MjGangHeight=(short)r.getDimension(R.dimen.player1_mj_gang_height);
		player1MjOuthandLeft=(short)r.getDimension(R.dimen.player1_mj_outhand_left);
		player1MjOuthandTop=(short)r.getDimension(R.dimen.player1_mj_outhand_top);
		player1MjOuthandXwidth=(short)r.getDimension(R.dimen.player1_mj_outhand_xwidth);
		player1MjOuthandYheight=(short)r.getDimension(R.dimen.player1_mj_outhand_yheight);
		player1MjOuthandWidth=(short)r.getDimension(R.dimen.player1_mj_outhand_width);
		player1MjWallUpLeft=(short)r.getDimension(R.dimen.player1_mj_wall_up_left);
		player1MjWallUpTop=(short)r.getDimension(R.dimen.player1_mj_wall_up_top);
		player1MjWallDownLeft=(short)r.getDimension(R.dimen.player1_mj_wall_down_left);
		player1MjWallDownTop=(short)r.getDimension(R.dimen.player1_mj_wall_down_top);
		player1MjWallXwidth=(short)r.getDimension(R.dimen.player1_mj_wall_xwidth);
		player1MjWallYheight=(short)r.getDimension(R.dimen.player1_mj_wall_yheight);
		player1InfoLeft=(short)r.getDimension(R.dimen.player1_info_left);
		player1InfoTop=(short)r.getDimension(R.dimen.player1_info_top);
		player2MjInhandLeft=(short)r.getDimension(R.dimen.player2_mj_inhand_left);
		player2MjInhandTop=(short)r.getDimension(R.dimen.player2_mj_inhand_top);
		player2MjInhandWidth=(short)r.getDimension(R.dimen.player2_mj_inhand_width);
		player2MjGangLeft=(short)r.getDimension(R.dimen.player2_mj_gang_left);
		player2MjGangTop=(short)r.getDimension(R.dimen.player2_mj_gang_top);
		player2MjGangWidth=(short)r.getDimension(R.dimen.player2_mj_gang_width);
		player2MjGangHeight=(short)r.getDimension(R.dimen.player2_mj_gang_height);
		player2MjOuthandLeft=(short)r.getDimension(R.dimen.player2_mj_outhand_left);
		player2MjOuthandTop=(short)r.getDimension(R.dimen.player2_mj_outhand_top);
		player2MjOuthandWidth=(short)r.getDimension(R.dimen.player2_mj_outhand_width);
		player2MjOuthandHeight=(short)r.getDimension(R.dimen.player2_mj_outhand_height);
		player2MjWallUpLeft=(short)r.getDimension(R.dimen.player2_mj_wall_up_left);
		player2MjWallUpTop=(short)r.getDimension(R.dimen.player2_mj_wall_up_top);
		player2MjWallDownLeft=(short)r.getDimension(R.dimen.player2_mj_wall_down_left);
		player2MjWallDownTop=(short)r.getDimension(R.dimen.player2_mj_wall_down_top);
		player2MjWallWidth=(short)r.getDimension(R.dimen.player2_mj_wall_width);
		player2InfoLeft=(short)r.getDimension(R.dimen.player2_info_left);
		player2InfoTop=(short)r.getDimension(R.dimen.player2_info_top);
		player3MjInhandLeft=(short)r.getDimension(R.dimen.player3_mj_inhand_left);
		player3MjInhandTop=(short)r.getDimension(R.dimen.player3_mj_inhand_top);
		player3MjInhandXwidth=(short)r.getDimension(R.dimen.player3_mj_inhand_xwidth);
		player3MjInhandYheight=(short)r.getDimension(R.dimen.player3_mj_inhand_yheight);
		player3MjGangLeft=(short)r.getDimension(R.dimen.player3_mj_gang_left);
		player3MjGangTop=(short)r.getDimension(R.dimen.player3_mj_gang_top);
		player3MjGangXwidth=(short)r.getDimension(R.dimen.player3_mj_gang_xwidth);
		player3MjGangYheight=(short)r.getDimension(R.dimen.player3_mj_gang_yheight);
		player3MjGangHeight=(short)r.getDimension(R.dimen.player3_mj_gang_height);
		player3MjOuthandLeft=(short)r.getDimension(R.dimen.player3_mj_outhand_left);
		player3MjOuthandTop=(short)r.getDimension(R.dimen.player3_mj_outhand_top);
		player3MjOuthandXwidth=(short)r.getDimension(R.dimen.player3_mj_outhand_xwidth);
		player3MjOuthandYheight=(short)r.getDimension(R.dimen.player3_mj_outhand_yheight);
		player3MjOuthandWidth=(short)r.getDimension(R.dimen.player3_mj_outhand_width);
		player3MjWallUpLeft=(short)r.getDimension(R.dimen.player3_mj_wall_up_left);
		player3MjWallUpTop=(short)r.getDimension(R.dimen.player3_mj_wall_up_top);
		player3MjWallDownLeft=(short)r.getDimension(R.dimen.player3_mj_wall_down_left);
		player3MjWallDownTop=(short)r.getDimension(R.dimen.player3_mj_wall_down_top);
		player3MjWallXwidth=(short)r.getDimension(R.dimen.player3_mj_wall_xwidth);
		player3MjWallYheight=(short)r.getDimension(R.dimen.player3_mj_wall_yheight);
		player3InfoLeft=(short)r.getDimension(R.dimen.player3_info_left);
		player3InfoTop=(short)r.getDimension(R.dimen.player3_info_top);
		compassLeft=(short)r.getDimension(R.dimen.compass_left);
		compassTop=(short)r.getDimension(R.dimen.compass_top);
		chiLeft=(short)r.getDimension(R.dimen.chi_left);
		chiTop=(short)r.getDimension(R.dimen.chi_top);
		chiDistance=(short)r.getDimension(R.dimen.chi_distance);
		cyberixFrameLeft=(short)r.getDimension(R.dimen.cyberix_frame_left);
		cyberixFrameTop=(short)r.getDimension(R.dimen.cyberix_frame_top);
		cyberixFrameWidth=(short)r.getDimension(R.dimen.cyberix_frame_width);
		cyberixFrameHeight=(short)r.getDimension(R.dimen.cyberix_frame_height);
		cyberixLeft=(short)r.getDimension(R.dimen.cyberix_left);
		// These lookups sit between cyberixLeft and cyberixTop, but every assignment here stands
		// alone, so reordering them changes nothing. Only the Context store before them and the
		// register call after them depend on position.
		laizipi1Left=(short)r.getDimension(R.dimen.laizipi1_left);
		laizipi2Left=(short)r.getDimension(R.dimen.laizipi2_left);
		cyberixTop=(short)r.getDimension(R.dimen.cyberix_top);
		cyberixWidth=(short)r.getDimension(R.dimen.cyberix_width);
		cyberixHeight=(short)r.getDimension(R.dimen.cyberix_height);
		cyberixLeft1=(short)r.getDimension(R.dimen.cyberix_left1);
		cyberixTop1=(short)r.getDimension(R.dimen.cyberix_top1);
		hongzhongLeft=(short)r.getDimension(R.dimen.hongzhong_left);
		hzDistance=(short)r.getDimension(R.dimen.hz_distance);
		showChiFrameWidth=(short)r.getDimension(R.dimen.show_chi_frame_width);
		showChiFrameHeight=(short)r.getDimension(R.dimen.show_chi_frame_height);
		showChi1FrameLeft=(short)r.getDimension(R.dimen.show_chi1_frame_left);
		showChi1FrameTop=(short)r.getDimension(R.dimen.show_chi1_frame_top);
		showChi2FrameLeft=(short)r.getDimension(R.dimen.show_chi2_frame_left);
		showChi2FrameTop=(short)r.getDimension(R.dimen.show_chi2_frame_top);
		showChi3FrameLeft=(short)r.getDimension(R.dimen.show_chi3_frame_left);
		showChi3FrameTop=(short)r.getDimension(R.dimen.show_chi3_frame_top);
		showChiDistance=(short)r.getDimension(R.dimen.show_chi_distance);
		showChiWidth=(short)r.getDimension(R.dimen.show_chi_width);
		showChi1Left=(short)r.getDimension(R.dimen.show_chi1_left);
		showChi1Top=(short)r.getDimension(R.dimen.show_chi1_top);
		showChi2Left=(short)r.getDimension(R.dimen.show_chi2_left);
		showChi2Top=(short)r.getDimension(R.dimen.show_chi2_top);
		showChi3Left=(short)r.getDimension(R.dimen.show_chi3_left);
		showChi3Top=(short)r.getDimension(R.dimen.show_chi3_top);
		showGangFrameWidth=(short)r.getDimension(R.dimen.show_gang_frame_width);
		showGangFrameHeight=(short)r.getDimension(R.dimen.show_gang_frame_height);
		showGangFrameLeft=(short)r.getDimension(R.dimen.show_gang_frame_left);
		showGangFrameTop=(short)r.getDimension(R.dimen.show_gang_frame_top);
		showGangDistance=(short)r.getDimension(R.dimen.show_gang_distance);
		showGangWidth=(short)r.getDimension(R.dimen.show_gang_width);
		showGangLeft=(short)r.getDimension(R.dimen.show_gang_left);
		showGangTop=(short)r.getDimension(R.dimen.show_gang_top);
		showTimeLeft=(short)r.getDimension(R.dimen.show_time_left);
		showTimeTop=(short)r.getDimension(R.dimen.show_time_top);
		showNumLeft=(short)r.getDimension(R.dimen.show_num_left);
		showNumTop=(short)r.getDimension(R.dimen.show_num_top);
		player0ReadyLeft=(short)r.getDimension(R.dimen.player0_ready_left);
		player0ReadyTop=(short)r.getDimension(R.dimen.player0_ready_top);
		player1ReadyLeft=(short)r.getDimension(R.dimen.player1_ready_left);
		player1ReadyTop=(short)r.getDimension(R.dimen.player1_ready_top);
		player2ReadyLeft=(short)r.getDimension(R.dimen.player2_ready_left);
		player2ReadyTop=(short)r.getDimension(R.dimen.player2_ready_top);
		player3ReadyLeft=(short)r.getDimension(R.dimen.player3_ready_left);
		player3ReadyTop=(short)r.getDimension(R.dimen.player3_ready_top);
		
		// Compassa positions are read one seat at a time, and quarolioHeight3 is read right after
		// them, matching the order of their shared declaration.
		player0CompassaLeft=(short)r.getDimension(R.dimen.player0_compassa_left);
		player0CompassaTop=(short)r.getDimension(R.dimen.player0_compassa_top);
		player1CompassaLeft=(short)r.getDimension(R.dimen.player1_compassa_left);
		player1CompassaTop=(short)r.getDimension(R.dimen.player1_compassa_top);
		player2CompassaLeft=(short)r.getDimension(R.dimen.player2_compassa_left);
		player2CompassaTop=(short)r.getDimension(R.dimen.player2_compassa_top);
		player3CompassaLeft=(short)r.getDimension(R.dimen.player3_compassa_left);
		player3CompassaTop=(short)r.getDimension(R.dimen.player3_compassa_top);
		quarolioHeight3=(short)r.getDimension(R.dimen.quarolio_height3);
		player0OutcardLeft=(short)r.getDimension(R.dimen.player0_outcard_left);
		player0OutcardTop=(short)r.getDimension(R.dimen.player0_outcard_top);
		player1OutcardLeft=(short)r.getDimension(R.dimen.player1_outcard_left);
		player1OutcardTop=(short)r.getDimension(R.dimen.player1_outcard_top);
		player2OutcardLeft=(short)r.getDimension(R.dimen.player2_outcard_left);
		player2OutcardTop=(short)r.getDimension(R.dimen.player2_outcard_top);
		player3OutcardLeft=(short)r.getDimension(R.dimen.player3_outcard_left);
		player3OutcardTop=(short)r.getDimension(R.dimen.player3_outcard_top);
		player0OptWidth=(short)r.getDimension(R.dimen.player0_opt_width);
		player0OptTop=(short)r.getDimension(R.dimen.player0_opt_top);
		player0Opt1Left=(short)r.getDimension(R.dimen.player0_opt1_left);
		player1OptHeight=(short)r.getDimension(R.dimen.player1_opt_height);
		player1OptXwidth=(short)r.getDimension(R.dimen.player1_opt_xwidth);
		player1Opt1Left=(short)r.getDimension(R.dimen.player1_opt1_left);
		player1Opt1Top=(short)r.getDimension(R.dimen.player1_opt1_top);
		player2OptWidth=(short)r.getDimension(R.dimen.player2_opt_width);
		player2OptTop=(short)r.getDimension(R.dimen.player2_opt_top);
		player2Opt1Left=(short)r.getDimension(R.dimen.player2_opt1_left);
		player3OptXwidth=(short)r.getDimension(R.dimen.player3_opt_xwidth);
		player3OptYheight=(short)r.getDimension(R.dimen.player3_opt_yheight);
		player3Opt1Left=(short)r.getDimension(R.dimen.player3_opt1_left);
		player3Opt1Top=(short)r.getDimension(R.dimen.player3_opt1_top);
		player1GangtoastLeft=(short)r.getDimension(R.dimen.player1_gangtoast_left);
		player1GangtoastTop=(short)r.getDimension(R.dimen.player1_gangtoast_top);		
		player2GangtoastLeft=(short)r.getDimension(R.dimen.player2_gangtoast_left);
		player2GangtoastTop=(short)r.getDimension(R.dimen.player2_gangtoast_top);		
		player3GangtoastLeft=(short)r.getDimension(R.dimen.player3_gangtoast_left);
		player3GangtoastTop=(short)r.getDimension(R.dimen.player3_gangtoast_top);

		player0ChattoastLeft=(short)r.getDimension(R.dimen.player0_chattoast_left);
		player0ChattoastTop=(short)r.getDimension(R.dimen.player0_chattoast_top);
		player1ChattoastLeft=(short)r.getDimension(R.dimen.player1_chattoast_left);
		player1ChattoastTop=(short)r.getDimension(R.dimen.player1_chattoast_top);		
		player2ChattoastLeft=(short)r.getDimension(R.dimen.player2_chattoast_left);
		player2ChattoastTop=(short)r.getDimension(R.dimen.player2_chattoast_top);		
		player3ChattoastLeft=(short)r.getDimension(R.dimen.player3_chattoast_left);
		player3ChattoastTop=(short)r.getDimension(R.dimen.player3_chattoast_top);
		ownTuoguanLeft=(short)r.getDimension(R.dimen.own_tuoguan_left);
		ownTuoguanTop=(short)r.getDimension(R.dimen.own_tuoguan_top);
		// In the quarolio group, seat 0 gets its own left and two tops (na and other). Seats 1 to
		// 3 each get only a top and share one left, as the comments below describe.
		zhanjibgLeft=(short)r.getDimension(R.dimen.zhanjibg_left);
		zhanjibgTop=(short)r.getDimension(R.dimen.zhanjibg_top);
		quarolioPlayer0naLeft=(short)r.getDimension(R.dimen.quarolio_player0na_left);
		quarolioPlayer0naTop=(short)r.getDimension(R.dimen.quarolio_player0na_top);
		quarolioPlayer0otherTop=(short)r.getDimension(R.dimen.quarolio_player0other_top);
		
		// players 1 to 3 share the same left offset in the score table
		quarolioPlayer1naLeft=(short)r.getDimension(R.dimen.quarolio_player1na_left);
		quarolioPlayer1naTop=(short)r.getDimension(R.dimen.quarolio_player1na_top);		
		// This reads the same dimen as quarolioPlayer1naLeft, and so does quarolioPlayer1naLeftThird
		// below. Editing R.dimen.quarolio_player1na_left therefore moves all three rows at once. To
		// give one row its own offset, it needs a separate dimen entry.
		quarolioPlayer1naLeftSecond=(short)r.getDimension(R.dimen.quarolio_player1na_left);
		// Seats 2 and 3 each read their own top dimen, so only vertical position separates their
		// rows; horizontally they reuse the seat-1 left.
		quarolioPlayer2naTop=(short)r.getDimension(R.dimen.quarolio_player2na_top);
		quarolioPlayer1naLeftThird=(short)r.getDimension(R.dimen.quarolio_player1na_left);
		quarolioPlayer3naTop=(short)r.getDimension(R.dimen.quarolio_player3na_top);
		player0DirectLeft=(short)r.getDimension(R.dimen.player0_direct_left);
		player0DirectTop=(short)r.getDimension(R.dimen.player0_direct_top);
		player1DirectLeft=(short)r.getDimension(R.dimen.player1_direct_left);
		player1DirectTop=(short)r.getDimension(R.dimen.player1_direct_top);
		player2DirectLeft=(short)r.getDimension(R.dimen.player2_direct_left);
		player2DirectTop=(short)r.getDimension(R.dimen.player2_direct_top);
		player3DirectLeft=(short)r.getDimension(R.dimen.player3_direct_left);
		player3DirectTop=(short)r.getDimension(R.dimen.player3_direct_top);
		// These are the last values loaded. Their dimen names, tipsImageleft and tipsImagetop, do
		// not follow the underscore style of the other entries, so search for them by that exact
		// spelling.
		tipsImageLeft=(short)r.getDimension(R.dimen.tipsImageleft);
		tipsImageTop=(short)r.getDimension(R.dimen.tipsImagetop);
		// Called only after every field above holds its loaded value, with the same Context stored
		// earlier, so the object handed over is fully populated.
		ResourceAdapter.getInstance().register(this, this.context );
	}

	/**
	 * Drops only the Context reference; every coordinate keeps its value and stays readable.
	 * Calling it twice just stores null again, and it makes no call that reverses the register
	 * step in the constructor.
	 */
	public final void clear()
	{
		context=null;
	}
}
