/*
 * Loads the pixel positions and sizes used to draw a mahjong game for four players (player0 to
 * player3) from Android dimension resources and keeps them in public short fields. All of the work
 * happens in the constructor. It gets one Resources handle from the given Context, reads each
 * dimen id with getDimension, truncates the float result to a short and stores it in the matching
 * field. Once every field is filled, it passes the finished object and the Context to the
 * GameManager singleton through initGameMap. The Context stays referenced by this object until
 * releaseContext clears it.
 */
package app.mahjong;

import android.content.Context;
import android.content.res.Resources;
import com.ixdato.tvwhmj.R;
import manager.GameManager;
import com.l.Logger;

/**
 * The class is final, so no subclass can change how the values are loaded. The fields are public
 * and not final, though, so any holder can overwrite a value after construction, and such a change
 * is never written back to the resources.
 */
public final class GameMap {
	
    /**
     * Set from the constructor argument and used there to obtain Resources and to call
     * GameManager.initGameMap. It remains set until releaseContext runs, so an instance that
     * outlives its Context keeps that Context reachable until then.
     */
    Context context;
	
    /** 玩家0手牌坐标 */
    public short player0InhandLeft;
    public short player0InhandTop;
    /**
     * player0's hand has one width value from player0_mj_inhand_width. player1 and player3 instead
     * load an _xwidth and a _yheight value for the same group.
     */
    public short player0InhandWidth;
    
    /** 玩家0杠牌坐标 */
    public short player0GangLeft;
    public short player0GangTop;
    public short player0GangWidth;
    /**
     * Loaded from player0_mj_gang_yheight. player0 has this YHeight but no plain gang height,
     * while player1 and player3 carry both a YHeight and a Height for gang.
     */
    public short player0GangYHeight;

    /** 玩家0出牌坐标 */
    public short player0OutHandLeft;
    public short player0OutHandTop;
    public short player0OutHandWidth;
    /**
     * Both outhand sizes come from player0_mj_outhand_width and player0_mj_outhand_height and are
     * stored as separate values.
     */
    public short player0OutHandHeight;
    
    /** 玩家0墙牌（上）坐标 */
    public short player0WallUpLeft;
    public short player0WallUpTop;
    
    /** 玩家0墙牌（下）坐标 */
    public short player0WallDownLeft;
    public short player0WallDownTop;
    /**
     * Only one wall width is loaded for player0. It sits next to separate left/top pairs for the
     * up and down wall rows.
     */
    public short player0WallWidth;
	
    /** 玩家0信息坐标 */
    public short player0InfoLeft;
    public short player0InfoTop;
    
    /** 玩家1手牌坐标 */
    public short player1InhandLeft;
    public short player1InhandTop;
    public short player1InhandXWidth;
    /**
     * player1InhandXWidth and player1InhandYHeight come from the _xwidth and _yheight ids. Code
     * that reads player1's hand layout must use these names, since no single player1InhandWidth
     * field exists.
     */
    public short player1InhandYHeight;
    
    /** 玩家1杠牌坐标 */
    public short player1GangLeft;
    public short player1GangTop;
    public short player1GangXWidth;
    public short player1GangYHeight;
    /**
     * player1GangHeight is read from player1_mj_gang_height, a different id from
     * player1_mj_gang_yheight. The two values can differ.
     */
    public short player1GangHeight;

    /** 玩家1出牌坐标 */
    public short player1OutHandLeft;
    public short player1OutHandTop;
    public short player1OutHandXWidth;
    public short player1OutHandYHeight;
    /**
     * player1OutHandWidth comes from player1_mj_outhand_width, a separate resource from
     * player1_mj_outhand_xwidth above, so these two values can also differ.
     */
    public short player1OutHandWidth;
    
    /** 玩家1墙牌（上）坐标 */
    public short player1WallUpLeft;
    public short player1WallUpTop;

    /** 玩家1墙牌（下）坐标 */
    public short player1WallDownLeft;
    public short player1WallDownTop;
    public short player1WallXWidth;
    /**
     * player1's wall has an XWidth/YHeight pair, as its hand and gang groups do, where player0 and
     * player2 load a single wall width.
     */
    public short player1WallYHeight;

    /** 玩家1信息坐标 */
    public short player1InfoLeft;
    public short player1InfoTop;
    
    /** 玩家2手牌坐标 */
    public short player2InhandLeft;
    public short player2InhandTop;
    public short player2InhandWidth;
    
    /** 玩家2杠牌坐标 */
    public short player2GangLeft;
    public short player2GangTop;
    public short player2GangWidth;
    /**
     * player2's gang group has a plain width and height, as player0's outhand group does. It has
     * none of the XWidth/YHeight names used for player1 and player3.
     */
    public short player2GangHeight;

    /** 玩家2出牌坐标 */
    public short player2OutHandLeft;
    public short player2OutHandTop;
    public short player2OutHandWidth;
    public short player2OutHandHeight;
    
    /** 玩家2墙牌坐标 */
    public short player2WallUpLeft;
    public short player2WallUpTop;
    public short player2WallDownLeft;
    public short player2WallDownTop;
    /**
     * player2's up and down wall rows are read from player2_mj_wall_up_* and
     * player2_mj_wall_down_*, with one width from player2_mj_wall_width.
     */
    public short player2WallWidth;
	
    /** 玩家2信息坐标 */
    public short player2InfoLeft;
    public short player2InfoTop;
    
    /** 玩家3手牌坐标 */
    public short player3InhandLeft;
    public short player3InhandTop;
    public short player3InhandXWidth;
    public short player3InhandYHeight;
    
    /** 玩家3杠牌坐标 */
    public short player3GangLeft;
    public short player3GangTop;
    public short player3GangXWidth;
    public short player3GangYHeight;
    /**
     * player3's gang group has the same five names as player1's group and is read from the ids
     * with the player3_ prefix.
     */
    public short player3GangHeight;

    /** 玩家3出牌坐标 */
    public short player3OutHandLeft;
    public short player3OutHandTop;
    public short player3OutHandXWidth;
    public short player3OutHandYHeight;
    public short player3OutHandWidth;
    
    /** 玩家3墙牌坐标 */
    public short player3WallUpLeft;
    public short player3WallUpTop;
    public short player3WallDownLeft;
    public short player3WallDownTop;
    public short player3WallXWidth;
    /**
     * player3's wall ends with an XWidth/YHeight pair, as player1's wall does.
     */
    public short player3WallYHeight;
	
    /** 玩家3信息坐标 */
    public short player3InfoLeft;
    public short player3InfoTop;
	
    /** 指南针坐标 */
    public short compassLeft;
    /**
     * The compass position comes from compass_left and compass_top. The per-player compassa
     * positions are a separate group further below.
     */
    public short compassTop;
	
    /** 吃牌动作坐标 */
    public short chiLeft;
    public short chiTop;
    /**
     * chiDistance is read from chi_distance, next to the chi_left/chi_top origin.
     */
    public short chiDistance;
	
    /** 赖子的坐标框 */
    public short cyberixFrameLeft;
    public short cyberixFrameTop;
    public short cyberixFrameWidth;
    /**
     * The cyberix frame has its own origin and size from the cyberix_frame_* ids, separate from
     * the cyberix tile values below.
     */
    public short cyberixFrameHeight;
	
    /** 赖子的坐标 */
    public short cyberixLeft;
    
    /** 赖子皮坐标 */
    public short cyberixPi1Left;
    /**
     * cyberixPi1Left and cyberixPi2Left are read from laizipi1_left and laizipi2_left. These ids
     * do not follow the cyberix_ naming of the neighbouring fields, so search for them by those
     * ids.
     */
    public short cyberixPi2Left;
    
    /**
     * cyberixTop, cyberixWidth and cyberixHeight are single values from cyberix_top, cyberix_width
     * and cyberix_height. No separate top is loaded for cyberixPi1Left or cyberixPi2Left.
     */
    public short cyberixTop;
    public short cyberixWidth;
    public short cyberixHeight;
    
    /** 赖子的坐标1 */
    public short cyberixLeft1;
    /**
     * cyberixLeft1 and cyberixTop1 come from cyberix_left1 and cyberix_top1, a second position
     * distinct from cyberixLeft and cyberixTop.
     */
    public short cyberixTop1;

    /** 红中的坐标 */
    public short hongzhongLeft;
    /**
     * hzDistance is read from hz_distance. No hongzhong top value is loaded.
     */
    public short hzDistance;

    /** 显示吃牌框 */
    public short showChiFrameWidth;
    public short showChiFrameHeight;
    /**
     * Only one frame width and height are loaded for the three showChi frame origins, which are
     * numbered 1 to 3 and read from the show_chi1_frame_* to show_chi3_frame_* ids.
     */
    public short showChi1FrameLeft;
    public short showChi1FrameTop;
    public short showChi2FrameLeft;
    public short showChi2FrameTop;
    public short showChi3FrameLeft;
    public short showChi3FrameTop;

    /** 显示吃牌 */
    public short showChiDistance;
    /**
     * showChiWidth and showChiDistance are single values that accompany three left/top origins,
     * read from show_chi1_* to show_chi3_*.
     */
    public short showChiWidth;
    public short showChi1Left;
    public short showChi1Top;
    public short showChi2Left;
    public short showChi2Top;
    public short showChi3Left;
    public short showChi3Top;
    
    /** 显示杠牌框 */
    public short showGangFrameWidth;
    public short showGangFrameHeight;
    public short showGangFrameLeft;
    /**
     * Unlike the chi group, the gang display loads one frame origin and one size rather than three
     * numbered origins.
     */
    public short showGangFrameTop;
    
    /** 显示杠牌 */
    public short showGangDistance;
    public short showGangWidth;
    public short showGangLeft;
    /**
     * showGangDistance and showGangWidth come from show_gang_distance and show_gang_width, paired
     * with the single show_gang_left/top origin.
     */
    public short showGangTop;
    
    /** 显示时间 */
    public short showTimeLeft;
    public short showTimeTop;
    
    /** 显示张数 */
    public short showNumLeft;
    /**
     * showTime and showNum positions are plain left/top pairs from show_time_* and show_num_*.
     */
    public short showNumTop;

    /** 玩家出牌的坐标 */
    public short player0OutcardLeft;
    /**
     * Each player has one outcard left/top pair, read from the ids player0_outcard_* to
     * player3_outcard_*.
     */
    public short player0OutcardTop;
    
    public short player1OutcardLeft;
    public short player1OutcardTop;
    
    public short player2OutcardLeft;
    public short player2OutcardTop;
    
    public short player3OutcardLeft;
    public short player3OutcardTop;

    /** 动作框坐标 */
    public short player0OptWidth;
    public short player0OptTop;
    /**
     * player0's and player2's action groups each load a width, a top and an opt1 left.
     */
    public short player0Opt1Left;
    public short player1OptHeight;
    public short player1OptXWidth;
    public short player1Opt1Left;
    /**
     * player1's and player3's action groups load a left/top pair for opt1 along with an XWidth and
     * a height. player1's height field is named OptHeight and player3's is named OptYHeight.
     */
    public short player1Opt1Top;
    
    public short player2OptWidth;
    public short player2OptTop;
    public short player2Opt1Left;
    
    public short player3OptXWidth;
    public short player3OptYHeight;
    public short player3Opt1Left;
    public short player3Opt1Top;
    
    /** 杠牌Toast位置 */
    public short player1GangToastLeft;
    /**
     * Gang toast positions are loaded only for player1, player2 and player3. The chat toast group
     * below has all four players.
     */
    public short player1GangToastTop;
    public short player2GangToastLeft;
    public short player2GangToastTop;
    public short player3GangToastLeft;
    public short player3GangToastTop;
    
    /** 聊天对话Toast */
    public short player0ChatToastLeft;
    /**
     * Chat toast positions cover player0 through player3 and are read from the
     * playerN_chattoast_left/top ids.
     */
    public short player0ChatToastTop;
    public short player1ChatToastLeft;
    public short player1ChatToastTop;
    public short player2ChatToastLeft;
    public short player2ChatToastTop;
    public short player3ChatToastLeft;
    public short player3ChatToastTop;
    
    /** 托管坐标 */
    public short ownTuoguanLeft;
    /**
     * The own tuoguan position is read from own_tuoguan_left and own_tuoguan_top.
     */
    public short ownTuoguanTop;
    
    /** 玩家1，3的信息 */
    public short player1InfoLeftAlt;
    /**
     * The four Alt fields start with the same values as player1InfoLeft/Top and
     * player3InfoLeft/Top. Because they are separate fields, overwriting one does not change its
     * counterpart.
     */
    public short player1InfoTopAlt;
    public short player3InfoLeftAlt;
    public short player3InfoTopAlt;
 
    /** 战绩背景图 */
    public short quarolioBgLeft;
    /**
     * The quarolio background origin is read from zhanjibg_left and zhanjibg_top, not from a
     * quarolio_ id.
     */
    public short quarolioBgTop;
    
    /** 战绩玩家0位置 */
    public short quarolioPlayer0NaLeft;
    public short quarolioPlayer0NaTop;
    
    /**
     * quarolioPlayer0OtherTop has only a top value from quarolio_player0other_top. No matching
     * left is loaded.
     */
    public short quarolioPlayer0OtherTop;
    
    /** 战绩玩家1位置 */
    public short quarolioPlayer1NaLeft;
    /**
     * player1's quarolio row loads both a left and a top. The rows tied to quarolioPlayer2NaTop
     * and quarolioPlayer3NaTop each get their left from a player1-named field.
     */
    public short quarolioPlayer1NaTop;
    
    /** 战绩玩家2位置 */
    public short quarolioPlayer1NaLeftAlt;
    public short quarolioPlayer2NaTop;
    
    /** 战绩玩家3位置 */
    public short quarolioPlayer1NaLeftAlt2;
    public short quarolioPlayer3NaTop;
    
    public short quarolioHeight3;
    
    /** 玩家0的方向 */
    public short player0DirectLeft;
    /**
     * Each player has a direct left/top pair, read from the playerN_direct_* ids.
     */
    public short player0DirectTop;
    
    /** 玩家1的方向 */
    public short player1DirectLeft;
    public short player1DirectTop;
    
    /** 玩家2的方向 */
    public short player2DirectLeft;
    public short player2DirectTop;
    
    /** 玩家3的方向 */
    public short player3DirectLeft;
    public short player3DirectTop;
    
    /** 玩家0的指南针方向 */
    public short player0CompassaLeft;
    /**
     * The compassa pairs come from the playerN_compassa_left/top ids and are loaded apart from the
     * single compassLeft/compassTop.
     */
    public short player0CompassaTop;
    
    /** 玩家1的指南针方向 */
    public short player1CompassaLeft;
    public short player1CompassaTop;
    
    /** 玩家2的指南针方向 */
    public short player2CompassaLeft;
    public short player2CompassaTop;
    
    /** 玩家3的指南针方向 */
    public short player3CompassaLeft;
    public short player3CompassaTop;
    
    /** 提示图片坐标 */
    public short tipsImageLeft;
    /**
     * The tips image position is read from tipsImageleft and tipsImagetop. These ids use mixed
     * case, unlike the snake_case ids elsewhere.
     */
    public short tipsImageTop;
    
    /**
     * Needs a non-null Context, because getResources is called on it before any field is set. Each
     * getDimension returns a float pixel size already scaled for the device's display metrics, and
     * the short cast drops the fraction toward zero: 37.5 px becomes 37, and -2.5 px becomes -2. A
     * missing id throws Resources.NotFoundException, which stops construction before
     * GameManager.initGameMap is reached.
     */
    public GameMap(Context context) {
    	this.context = context;
    	// The log call runs before any resource is read, so the message still appears when a
    	// lookup below throws.
    	Logger.log("GameMap Start");
    	// One Resources handle is fetched here and reused for every lookup below.
    	Resources res = this.context.getResources();
        // The lookups run in the order player0, player1, player2, player3, then the shared
        // elements. No value is derived from another, so this order carries no dependency. Only
        // the final initGameMap call has to stay last.
        player0InhandLeft	= (short) res.getDimension(R.dimen.player0_mj_inhand_left);
        player0InhandTop	= (short) res.getDimension(R.dimen.player0_mj_inhand_top);
        player0InhandWidth	= (short) res.getDimension(R.dimen.player0_mj_inhand_width);

        player0GangLeft		= (short) res.getDimension(R.dimen.player0_mj_gang_left);
        player0GangTop		= (short) res.getDimension(R.dimen.player0_mj_gang_top);
        player0GangWidth	= (short) res.getDimension(R.dimen.player0_mj_gang_width);
        player0GangYHeight	= (short) res.getDimension(R.dimen.player0_mj_gang_yheight);

        player0OutHandLeft	= (short) res.getDimension(R.dimen.player0_mj_outhand_left);
        player0OutHandTop	= (short) res.getDimension(R.dimen.player0_mj_outhand_top);
        player0OutHandWidth	= (short) res.getDimension(R.dimen.player0_mj_outhand_width);
        player0OutHandHeight	= (short) res.getDimension(R.dimen.player0_mj_outhand_height);

        player0WallUpLeft	= (short) res.getDimension(R.dimen.player0_mj_wall_up_left);
        player0WallUpTop	= (short) res.getDimension(R.dimen.player0_mj_wall_up_top);

        player0WallDownLeft	= (short) res.getDimension(R.dimen.player0_mj_wall_down_left);
        player0WallDownTop	= (short) res.getDimension(R.dimen.player0_mj_wall_down_top);
        player0WallWidth	= (short) res.getDimension(R.dimen.player0_mj_wall_width);
		
		    player0InfoLeft	= (short) res.getDimension(R.dimen.player0_info_left);
		    player0InfoTop	= (short) res.getDimension(R.dimen.player0_info_top);
		    
		    
		    
        // player1's block reads _xwidth/_yheight ids where player0 reads a single _width, and adds
        // a plain _height for gang and a plain _width for outhand.
        player1InhandLeft	= (short) res.getDimension(R.dimen.player1_mj_inhand_left);
        player1InhandTop	= (short) res.getDimension(R.dimen.player1_mj_inhand_top);
        player1InhandXWidth	= (short) res.getDimension(R.dimen.player1_mj_inhand_xwidth);
        player1InhandYHeight	= (short) res.getDimension(R.dimen.player1_mj_inhand_yheight);

        player1GangLeft		= (short) res.getDimension(R.dimen.player1_mj_gang_left);
        player1GangTop		= (short) res.getDimension(R.dimen.player1_mj_gang_top);
        player1GangXWidth	= (short) res.getDimension(R.dimen.player1_mj_gang_xwidth);
        player1GangYHeight	= (short) res.getDimension(R.dimen.player1_mj_gang_yheight);
        player1GangHeight	= (short) res.getDimension(R.dimen.player1_mj_gang_height);

        player1OutHandLeft	= (short) res.getDimension(R.dimen.player1_mj_outhand_left);
        player1OutHandTop	= (short) res.getDimension(R.dimen.player1_mj_outhand_top);
        player1OutHandXWidth	= (short) res.getDimension(R.dimen.player1_mj_outhand_xwidth);
        player1OutHandYHeight	= (short) res.getDimension(R.dimen.player1_mj_outhand_yheight);
        player1OutHandWidth	= (short) res.getDimension(R.dimen.player1_mj_outhand_width);

        player1WallUpLeft	= (short) res.getDimension(R.dimen.player1_mj_wall_up_left);
        player1WallUpTop	= (short) res.getDimension(R.dimen.player1_mj_wall_up_top);

        player1WallDownLeft	= (short) res.getDimension(R.dimen.player1_mj_wall_down_left);
        player1WallDownTop	= (short) res.getDimension(R.dimen.player1_mj_wall_down_top);
        player1WallXWidth	= (short) res.getDimension(R.dimen.player1_mj_wall_xwidth);
        player1WallYHeight	= (short) res.getDimension(R.dimen.player1_mj_wall_yheight);
		
		    player1InfoLeft	= (short) res.getDimension(R.dimen.player1_info_left);
		    player1InfoTop	= (short) res.getDimension(R.dimen.player1_info_top);
		    
		    
		    
        player2InhandLeft	= (short) res.getDimension(R.dimen.player2_mj_inhand_left);
        player2InhandTop	= (short) res.getDimension(R.dimen.player2_mj_inhand_top);
        player2InhandWidth	= (short) res.getDimension(R.dimen.player2_mj_inhand_width);

        player2GangLeft		= (short) res.getDimension(R.dimen.player2_mj_gang_left);
        player2GangTop		= (short) res.getDimension(R.dimen.player2_mj_gang_top);
        player2GangWidth	= (short) res.getDimension(R.dimen.player2_mj_gang_width);
        player2GangHeight	= (short) res.getDimension(R.dimen.player2_mj_gang_height);

        player2OutHandLeft	= (short) res.getDimension(R.dimen.player2_mj_outhand_left);
        player2OutHandTop	= (short) res.getDimension(R.dimen.player2_mj_outhand_top);
        player2OutHandWidth	= (short) res.getDimension(R.dimen.player2_mj_outhand_width);
        player2OutHandHeight	= (short) res.getDimension(R.dimen.player2_mj_outhand_height);

        player2WallUpLeft	= (short) res.getDimension(R.dimen.player2_mj_wall_up_left);
        player2WallUpTop	= (short) res.getDimension(R.dimen.player2_mj_wall_up_top);

        player2WallDownLeft	= (short) res.getDimension(R.dimen.player2_mj_wall_down_left);
        player2WallDownTop	= (short) res.getDimension(R.dimen.player2_mj_wall_down_top);
        player2WallWidth	= (short) res.getDimension(R.dimen.player2_mj_wall_width);
		
		    player2InfoLeft	= (short) res.getDimension(R.dimen.player2_info_left);
		    player2InfoTop	= (short) res.getDimension(R.dimen.player2_info_top);
		    
		    
		    
        player3InhandLeft	= (short) res.getDimension(R.dimen.player3_mj_inhand_left);
        player3InhandTop	= (short) res.getDimension(R.dimen.player3_mj_inhand_top);
        player3InhandXWidth	= (short) res.getDimension(R.dimen.player3_mj_inhand_xwidth);
        player3InhandYHeight	= (short) res.getDimension(R.dimen.player3_mj_inhand_yheight);

        player3GangLeft		= (short) res.getDimension(R.dimen.player3_mj_gang_left);
        player3GangTop		= (short) res.getDimension(R.dimen.player3_mj_gang_top);
        player3GangXWidth	= (short) res.getDimension(R.dimen.player3_mj_gang_xwidth);
        player3GangYHeight	= (short) res.getDimension(R.dimen.player3_mj_gang_yheight);
        player3GangHeight	= (short) res.getDimension(R.dimen.player3_mj_gang_height);

        player3OutHandLeft	= (short) res.getDimension(R.dimen.player3_mj_outhand_left);
        player3OutHandTop	= (short) res.getDimension(R.dimen.player3_mj_outhand_top);
        player3OutHandXWidth	= (short) res.getDimension(R.dimen.player3_mj_outhand_xwidth);
        player3OutHandYHeight	= (short) res.getDimension(R.dimen.player3_mj_outhand_yheight);
        player3OutHandWidth	= (short) res.getDimension(R.dimen.player3_mj_outhand_width);

        player3WallUpLeft	= (short) res.getDimension(R.dimen.player3_mj_wall_up_left);
        player3WallUpTop	= (short) res.getDimension(R.dimen.player3_mj_wall_up_top);

        player3WallDownLeft	= (short) res.getDimension(R.dimen.player3_mj_wall_down_left);
        player3WallDownTop	= (short) res.getDimension(R.dimen.player3_mj_wall_down_top);
        player3WallXWidth	= (short) res.getDimension(R.dimen.player3_mj_wall_xwidth);
        player3WallYHeight	= (short) res.getDimension(R.dimen.player3_mj_wall_yheight);
		
		    player3InfoLeft	= (short) res.getDimension(R.dimen.player3_info_left);
		    player3InfoTop	= (short) res.getDimension(R.dimen.player3_info_top);
		    
        // The values from here onward are not tied to one player, apart from the per-player
        // outcard, opt, toast, direct and compassa groups loaded later.
        compassLeft	= (short) res.getDimension(R.dimen.compass_left);
        compassTop	= (short) res.getDimension(R.dimen.compass_top);
		    
        chiLeft	= (short) res.getDimension(R.dimen.chi_left);
        chiTop	= (short) res.getDimension(R.dimen.chi_top);
        chiDistance	= (short) res.getDimension(R.dimen.chi_distance);
		    
        cyberixFrameLeft	= (short) res.getDimension(R.dimen.cyberix_frame_left);
        cyberixFrameTop	= (short) res.getDimension(R.dimen.cyberix_frame_top);
        cyberixFrameWidth	= (short) res.getDimension(R.dimen.cyberix_frame_width);
        cyberixFrameHeight	= (short) res.getDimension(R.dimen.cyberix_frame_height);
        
        cyberixLeft	= (short) res.getDimension(R.dimen.cyberix_left);
        
        // These two ids break the cyberix_ naming used by the lookups around them. Renaming the
        // resources means updating these two calls.
        cyberixPi1Left	= (short) res.getDimension(R.dimen.laizipi1_left);
        cyberixPi2Left	= (short) res.getDimension(R.dimen.laizipi2_left);
        
        cyberixTop	= (short) res.getDimension(R.dimen.cyberix_top);
        cyberixWidth	= (short) res.getDimension(R.dimen.cyberix_width);
        cyberixHeight	= (short) res.getDimension(R.dimen.cyberix_height);

        cyberixLeft1	= (short) res.getDimension(R.dimen.cyberix_left1);
        cyberixTop1	= (short) res.getDimension(R.dimen.cyberix_top1);
		    
        hongzhongLeft	= (short) res.getDimension(R.dimen.hongzhong_left);
        hzDistance	= (short) res.getDimension(R.dimen.hz_distance);
        
        showChiFrameWidth	= (short) res.getDimension(R.dimen.show_chi_frame_width);
        showChiFrameHeight	= (short) res.getDimension(R.dimen.show_chi_frame_height);
        showChi1FrameLeft	= (short) res.getDimension(R.dimen.show_chi1_frame_left);
        showChi1FrameTop	= (short) res.getDimension(R.dimen.show_chi1_frame_top);
        showChi2FrameLeft	= (short) res.getDimension(R.dimen.show_chi2_frame_left);
        showChi2FrameTop	= (short) res.getDimension(R.dimen.show_chi2_frame_top);
        showChi3FrameLeft	= (short) res.getDimension(R.dimen.show_chi3_frame_left);
        showChi3FrameTop	= (short) res.getDimension(R.dimen.show_chi3_frame_top);

        showChiDistance	= (short) res.getDimension(R.dimen.show_chi_distance);
        showChiWidth	= (short) res.getDimension(R.dimen.show_chi_width);
        showChi1Left	= (short) res.getDimension(R.dimen.show_chi1_left);
        showChi1Top	= (short) res.getDimension(R.dimen.show_chi1_top);
        showChi2Left	= (short) res.getDimension(R.dimen.show_chi2_left);
        showChi2Top	= (short) res.getDimension(R.dimen.show_chi2_top);
        showChi3Left	= (short) res.getDimension(R.dimen.show_chi3_left);
        showChi3Top	= (short) res.getDimension(R.dimen.show_chi3_top);
        
        showGangFrameWidth	= (short) res.getDimension(R.dimen.show_gang_frame_width);
        showGangFrameHeight	= (short) res.getDimension(R.dimen.show_gang_frame_height);
        showGangFrameLeft	= (short) res.getDimension(R.dimen.show_gang_frame_left);
        showGangFrameTop	= (short) res.getDimension(R.dimen.show_gang_frame_top);
        
        showGangDistance	= (short) res.getDimension(R.dimen.show_gang_distance);
        showGangWidth	= (short) res.getDimension(R.dimen.show_gang_width);
        showGangLeft	= (short) res.getDimension(R.dimen.show_gang_left);
        showGangTop	= (short) res.getDimension(R.dimen.show_gang_top);
        
        showTimeLeft	= (short) res.getDimension(R.dimen.show_time_left);
        showTimeTop	= (short) res.getDimension(R.dimen.show_time_top);
        
        showNumLeft	= (short) res.getDimension(R.dimen.show_num_left);
        showNumTop	= (short) res.getDimension(R.dimen.show_num_top);

        player0OutcardLeft	= (short) res.getDimension(R.dimen.player0_outcard_left);
        player0OutcardTop	= (short) res.getDimension(R.dimen.player0_outcard_top);
        
        player1OutcardLeft	= (short) res.getDimension(R.dimen.player1_outcard_left);
        player1OutcardTop	= (short) res.getDimension(R.dimen.player1_outcard_top);
        
        player2OutcardLeft	= (short) res.getDimension(R.dimen.player2_outcard_left);
        player2OutcardTop	= (short) res.getDimension(R.dimen.player2_outcard_top);
        
        player3OutcardLeft	= (short) res.getDimension(R.dimen.player3_outcard_left);
        player3OutcardTop	= (short) res.getDimension(R.dimen.player3_outcard_top);

        player0OptWidth	= (short) res.getDimension(R.dimen.player0_opt_width);
        player0OptTop	= (short) res.getDimension(R.dimen.player0_opt_top);
        player0Opt1Left	= (short) res.getDimension(R.dimen.player0_opt1_left);
        
        player1OptHeight	= (short) res.getDimension(R.dimen.player1_opt_height);
        player1OptXWidth	= (short) res.getDimension(R.dimen.player1_opt_xwidth);
        player1Opt1Left	= (short) res.getDimension(R.dimen.player1_opt1_left);
        player1Opt1Top	= (short) res.getDimension(R.dimen.player1_opt1_top);

        player2OptWidth	= (short) res.getDimension(R.dimen.player2_opt_width);
        player2OptTop	= (short) res.getDimension(R.dimen.player2_opt_top);
        player2Opt1Left	= (short) res.getDimension(R.dimen.player2_opt1_left);

        player3OptXWidth	= (short) res.getDimension(R.dimen.player3_opt_xwidth);
        player3OptYHeight	= (short) res.getDimension(R.dimen.player3_opt_yheight);
        player3Opt1Left	= (short) res.getDimension(R.dimen.player3_opt1_left);
        player3Opt1Top	= (short) res.getDimension(R.dimen.player3_opt1_top);
        
        player1GangToastLeft	= (short) res.getDimension(R.dimen.player1_gangtoast_left);
        player1GangToastTop	= (short) res.getDimension(R.dimen.player1_gangtoast_top);
        player2GangToastLeft	= (short) res.getDimension(R.dimen.player2_gangtoast_left);
        player2GangToastTop	= (short) res.getDimension(R.dimen.player2_gangtoast_top);
        player3GangToastLeft	= (short) res.getDimension(R.dimen.player3_gangtoast_left);
        player3GangToastTop	= (short) res.getDimension(R.dimen.player3_gangtoast_top);
        
        player0ChatToastLeft	= (short) res.getDimension(R.dimen.player0_chattoast_left);
        player0ChatToastTop	= (short) res.getDimension(R.dimen.player0_chattoast_top);
        player1ChatToastLeft	= (short) res.getDimension(R.dimen.player1_chattoast_left);
        player1ChatToastTop	= (short) res.getDimension(R.dimen.player1_chattoast_top);
        player2ChatToastLeft	= (short) res.getDimension(R.dimen.player2_chattoast_left);
        player2ChatToastTop	= (short) res.getDimension(R.dimen.player2_chattoast_top);
        player3ChatToastLeft	= (short) res.getDimension(R.dimen.player3_chattoast_left);
        player3ChatToastTop	= (short) res.getDimension(R.dimen.player3_chattoast_top);
        
        ownTuoguanLeft	= (short) res.getDimension(R.dimen.own_tuoguan_left);
        ownTuoguanTop	= (short) res.getDimension(R.dimen.own_tuoguan_top);
        
        // These four lookups repeat the ids used for player1Info and player3Info above. Both
        // lookups use the same Resources object, so each Alt field starts equal to its
        // counterpart.
        player1InfoLeftAlt	= (short) res.getDimension(R.dimen.player1_info_left);
        player1InfoTopAlt	= (short) res.getDimension(R.dimen.player1_info_top);
        player3InfoLeftAlt	= (short) res.getDimension(R.dimen.player3_info_left);
        player3InfoTopAlt	= (short) res.getDimension(R.dimen.player3_info_top);

        // The quarolio background reads zhanjibg_* ids. Every later quarolio field reads an id
        // with the quarolio_ prefix.
        quarolioBgLeft	= (short) res.getDimension(R.dimen.zhanjibg_left);
        quarolioBgTop	= (short) res.getDimension(R.dimen.zhanjibg_top);
        
        quarolioPlayer0NaLeft	= (short) res.getDimension(R.dimen.quarolio_player0na_left);
        quarolioPlayer0NaTop	= (short) res.getDimension(R.dimen.quarolio_player0na_top);
        
        // Only a top is read for player0's other quarolio row. Any left edge for that row must
        // come from elsewhere.
        quarolioPlayer0OtherTop	= (short) res.getDimension(R.dimen.quarolio_player0other_top);
        
        quarolioPlayer1NaLeft	= (short) res.getDimension(R.dimen.quarolio_player1na_left);
        quarolioPlayer1NaTop	= (short) res.getDimension(R.dimen.quarolio_player1na_top);
        
        // Both quarolioPlayer1NaLeftAlt and quarolioPlayer1NaLeftAlt2 read quarolio_player1na_left, the
        // same id as quarolioPlayer1NaLeft. The rows paired with quarolioPlayer2NaTop and
        // quarolioPlayer3NaTop therefore start at the same left edge as player 1's row. Only the top
        // values differ between these rows.
        quarolioPlayer1NaLeftAlt	= (short) res.getDimension(R.dimen.quarolio_player1na_left);
        quarolioPlayer2NaTop	= (short) res.getDimension(R.dimen.quarolio_player2na_top);
        
        quarolioPlayer1NaLeftAlt2	= (short) res.getDimension(R.dimen.quarolio_player1na_left);
        quarolioPlayer3NaTop	= (short) res.getDimension(R.dimen.quarolio_player3na_top);
        
        // Loaded on its own from quarolio_height3. Like every other field it is truncated to whole
        // pixels by the short cast.
        quarolioHeight3	= (short) res.getDimension(R.dimen.quarolio_height3);
        
        // Each direct and compassa pair below is a straight left/top lookup per player, with no
        // offsets computed from other fields.
        player0DirectLeft	= (short) res.getDimension(R.dimen.player0_direct_left);
        player0DirectTop	= (short) res.getDimension(R.dimen.player0_direct_top);
        
        player1DirectLeft	= (short) res.getDimension(R.dimen.player1_direct_left);
        player1DirectTop	= (short) res.getDimension(R.dimen.player1_direct_top);
        
        player2DirectLeft	= (short) res.getDimension(R.dimen.player2_direct_left);
        player2DirectTop	= (short) res.getDimension(R.dimen.player2_direct_top);
        
        player3DirectLeft	= (short) res.getDimension(R.dimen.player3_direct_left);
        player3DirectTop	= (short) res.getDimension(R.dimen.player3_direct_top);

        player0CompassaLeft	= (short) res.getDimension(R.dimen.player0_compassa_left);
        player0CompassaTop	= (short) res.getDimension(R.dimen.player0_compassa_top);
        
        player1CompassaLeft	= (short) res.getDimension(R.dimen.player1_compassa_left);
        player1CompassaTop	= (short) res.getDimension(R.dimen.player1_compassa_top);
        
        player2CompassaLeft	= (short) res.getDimension(R.dimen.player2_compassa_left);
        player2CompassaTop	= (short) res.getDimension(R.dimen.player2_compassa_top);
        
        player3CompassaLeft	= (short) res.getDimension(R.dimen.player3_compassa_left);
        player3CompassaTop	= (short) res.getDimension(R.dimen.player3_compassa_top);

        tipsImageLeft	= (short) res.getDimension(R.dimen.tipsImageleft);
        tipsImageTop	= (short) res.getDimension(R.dimen.tipsImagetop);
        
        // This call runs last so that GameManager receives the object with every field already
        // filled. Moving it earlier would hand over fields still at 0. If any lookup above throws,
        // this call never happens and the manager never receives the instance.
        GameManager.getInstance().initGameMap(this, this.context);
    }
    
    /**
     * Drops only this object's reference to the Context. The dimension fields stay usable because
     * they were copied into shorts during construction. The Context already passed to
     * GameManager.initGameMap is not touched, and calling this again just assigns null once more.
     */
    public final void releaseContext() {
    	this.context = null;
    }
}
