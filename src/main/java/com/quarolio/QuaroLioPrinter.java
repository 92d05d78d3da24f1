/*
 * Draws the end-of-round score sheet for a four-seat table onto an Android Canvas. It shows either
 * a drawn-game sheet (finalMode) or a sheet with one winner and three losers. The constructor
 * copies pixel positions from the table layout into four PlayerScore slots and builds the start
 * and exit buttons. Callers then fill each slot's name, score, fan bytes and flags, and call
 * drawScore or drawDetailedScore to paint them. The winner's block always sits at slot 0's
 * position and the three losers fill slots 1 to 3 in seat order, so a loser's text may use another
 * seat's coordinates. After release nulls the paint and slots, either draw method throws inside
 * its try block and only logs the exception.
 */
package com.quarolio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.priledor.MahjongTableLayout;
import com.priledor.PlayerScore;
import com.priledor.Sprite;
import app.mahjong.ByteUtil;
import com.l.Logger;
import com.widget.Button;
import com.ixdato.tvwhmj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算
 */
public final class QuaroLioPrinter {
	/**
	 * Holds beginButton then outButton, in that order, for code that walks the sheet's buttons.
	 */
	public List buttons;
	public Button beginButton, outButton;
	/**
	 * Four slots indexed by seat; each carries both the data to print and the screen position of
	 * that slot.
	 */
	public PlayerScore[] scores;
	public Sprite background;
	public boolean visible;
	public short seatIndex;
	public int fanRate;          	// 倍率
	private Paint paint;
	/**
	 * Both are copied from the layout in the constructor; lineHeight is the vertical step between
	 * text rows in every block.
	 */
	private float bgLeft, bgTop,  			// 背景的左上角坐标
	lineHeight;    				// 行高

	/**
	 * When true, both draw methods skip the winner search and print every seat as a drawn game.
	 */
	public boolean finalMode;	// 黄庄（流局）模式

	/**
	 * Positions must be set here before drawing, because every drawText call reads x, y and otherY
	 * from the slots rather than from the layout.
	 */
	public QuaroLioPrinter(MahjongTableLayout layout, short seatIndex){
		buttons = new ArrayList();
		paint = new Paint();
		bgLeft = 0.0f;
		bgTop = 0.0f;
		finalMode = false;
		lineHeight = 0.0f;
		bgLeft = layout.zhanjibgLeft;
		bgTop = layout.zhanjibgTop;
		this.seatIndex = seatIndex;
		// On a new instance background is still null, so the sprite is always created here at the
		// layout's corner.
		if (background == null) {
			background = new Sprite((short) bgLeft, (short) bgTop, 0);
		}
		background.width = 980;
		background.height = 760;
		background.resId = R.drawable.zhanjibg2;
		// Only the start button is activated and selected, so it is the focused choice when the
		// sheet opens.
		beginButton = new Button(700, 818, (short) 7,  // 开始
				R.drawable.quarolio_begin_normal,
				R.drawable.quarolio_begin_normal,
				R.drawable.quarolio_begin_disable);
		beginButton.activate();
		beginButton.select();
		buttons.add(beginButton);
		outButton = new Button(1055, 818, (short) 32,  // 退出
				R.drawable.quarolio_out_normal,
				R.drawable.quarolio_out_normal,
				R.drawable.quarolio_out_disable);
		buttons.add(outButton);

		// Slots are created before the position assignments below, which would otherwise
		// dereference null.
		if (scores == null) {
			scores = new PlayerScore[4];
			for (byte i = 0; i < 4; ++i) {
				scores[i] = new PlayerScore();
			}
		}
		// Slots 1 to 3 share slot 1's x and differ only in y, forming one column of loser blocks;
		// only slot 0 gets otherY, the row where the winner's details continue below the base
		// gold.
		lineHeight = layout.quarolioHeight3;
		scores[0].x = layout.quarolioPlayer0naLeft;
		scores[0].y = layout.quarolioPlayer0naTop;
		scores[0].otherY = layout.quarolioPlayer0otherTop;
		scores[1].x = layout.quarolioPlayer1naLeft;
		scores[1].y = layout.quarolioPlayer1naTop;
        scores[2].x = layout.quarolioPlayer1naLeft;
        scores[2].y = layout.quarolioPlayer2naTop;
        scores[3].x = layout.quarolioPlayer1naLeft;
        scores[3].y = layout.quarolioPlayer3naTop;
	}

	/**
	 * 计算座位的番数
	 */
	private int countFan(short seat) {
		// Totals a seat's fan from fixed byte positions in fanInfo, masked to 0..255. Byte 1 packs
		// two counts in its low and high nibbles; bytes 2, 3, 4 and 7 add their full value; bytes
		// 5, 9 and 10 add only 1 when non-zero. Example: fanInfo[1]=0x21, fanInfo[3]=2,
		// fanInfo[5]=4 gives 1+2+2+1 = 6.
		short fan = 0;
		short fanType = (short) (scores[seat].fanInfo[1] & 0xFF);
		String hongZhongGangStr = "";
		if ((fanType & 0xF) > 0) {
			hongZhongGangStr = "\u7ea2\u4e2d\u6760\uff1a" + (fanType & 0xF) + "\u756a";
			fan += (fanType & 0xF);
		}
		String faCaiGangStr = "";
		// The high nibble is read separately, so 0x21 contributes 1 from the low nibble and 2 from
		// here.
		if (((fanType >> 4) & 0xF) > 0) {
			faCaiGangStr = "\u53d1\u8d22\u6760\uff1a" + ((fanType >> 4) & 0xF) + "\u756a";
			fan += ((fanType >> 4) & 0xF);
		}
		fanType = (short) (scores[seat].fanInfo[2] & 0xFF);
		String cybeRixGangStr = "";
		if (fanType > 0) {
			cybeRixGangStr = "\u8d56\u5b50\u6760\uff1a" + fanType + "\u756a";
			fan += fanType;
		}
		fanType = (short) (scores[seat].fanInfo[3] & 0xFF);
		String playerGangStr = "";
		if (fanType > 0) {
			playerGangStr = "明   杠：" + fanType + "番";
			fan += fanType;
		}
		fanType = (short) (scores[seat].fanInfo[4] & 0xFF);
		String anGangStr = "";
		if (fanType > 0) {
			anGangStr = "暗   杠：" + fanType + "番";
			fan += fanType;
		}
		fanType = (short) (scores[seat].fanInfo[5] & 0xFF);
		// Any positive value counts as a single fan, whatever its size.
		if (fanType > 0) {
			fan += 1;
		}
		fanType = (short) (scores[seat].fanInfo[7] & 0xFF);
		String kaikouStr = "";
		if (fanType > 0) {
			kaikouStr = "开   口：" + fanType + "番";
			fan += fanType;
		}
		fanType = (short) (scores[seat].fanInfo[9] & 0xFF);
		if (fanType > 0) {
			fan += 1;
		}
		fanType = (short) (scores[seat].fanInfo[10] & 0xFF);
		if (fanType > 0) {
			fan += 1;
		}
		// The label strings built above are not returned; only the numeric total is.
		return fan;
	}

	/**
	 * Buttons get their own release before being dropped; the sprite only has its resource id
	 * cleared.
	 */
	public final void release() {
		if (this.background != null) {
			this.background.resId = 0;
			this.background = null;
		}
		if (this.beginButton != null) {
			this.beginButton.release();
			this.beginButton = null;
		}
		if (this.outButton != null) {
			this.outButton.release();
			this.outButton = null;
		}
		if (this.buttons != null) {
			this.buttons = null;
		}
		this.paint = null;
		this.scores = null;
	}

	/**
	 * 绘制战绩
	 */
	public final void drawScore(Canvas canvas) {
		// Any exception, such as from a missing slot name or a released printer, is logged and the
		// frame simply stops drawing text.
		try {
			// 背景
			if (this.background != null) {
				background.draw(canvas);
			}
			// One counter is reused by every loop below.
			byte i;
			Logger.log("quarolio");
			if (finalMode) {
				paint.setTextSize(34.0f);
				paint.setColor(Color.WHITE);
				for (i = 0; i < 4; ++i) {
					canvas.drawText(scores[i].name, scores[i].x,
							scores[i].y, paint);
				}
				// 黄庄
				for (i = 0; i < 4; ++i) {
					// Each drawn-game seat gets its name, then a drawn-game row one lineHeight
					// lower, then a zero score two lineHeights lower; lineY is overwritten on
					// every pass.
					scores[i].lineY = (short) (scores[i].y + lineHeight);
					String huangzhuang = "黄庄".trim();
					if (huangzhuang.compareTo("") != 0) {
						canvas.drawText("黄庄", scores[i].x,
								scores[i].lineY, paint);
					}
					Logger.log("战绩：黄庄");
				}
				// 最终分
				for (i = 0; i < 4; ++i) {
					scores[i].lineY = (short) (scores[i].y + lineHeight * 2);
					canvas.drawText("得分：" + 0, scores[i].x,
							scores[i].lineY, paint);
					Logger.log("战绩：黄庄--最终分");
				}
			} else {
				// The winner is the first seat with a positive score; if none is positive, seat 0
				// is used.
				byte winSeat = 0;
				for(byte k = 0;k<4;k++){
					if(scores[k].score>0){
						winSeat = k;
						Logger.log("战绩：5赢家座位号"+"    "+winSeat);
						break;
					}
				}
				// 显示牌局结果
				paint.setTextSize(34.0f);
				paint.setColor(Color.YELLOW);
				// The winner's name is printed at slot 0's position whatever seat won.
				canvas.drawText(scores[winSeat].name, scores[0].x,
						scores[0].y, paint);

				paint.setTextSize(30.0f);
				// lineY of slot 0 is reused as the running row cursor for the winner's block.
				scores[0].lineY = (short) (scores[0].y + lineHeight);
				canvas.drawText("底金: " + scores[winSeat].baseGold,
						scores[0].x, scores[0].lineY, paint);
				// After the base-gold row the cursor jumps to otherY, so the type, fan, rate and
				// score rows follow otherY rather than the name row.
				scores[0].lineY = scores[0].otherY;
				// The hand-type row is only drawn when fanInfo[0] is positive, but the cursor
				// still advances past it below.
				if (scores[winSeat].fanInfo[0] > 0) {
					String type = ByteUtil.describeState(scores[winSeat].fanInfo[0], scores[winSeat].stateFlag);
					if (type.trim().compareTo("") != 0) {
						canvas.drawText(type, scores[0].x,
								scores[0].lineY, paint);
					}
				}
				scores[0].lineY += lineHeight;
				canvas.drawText("番数：" + countFan(winSeat),
						scores[0].x, scores[0].lineY, paint);
				scores[0].lineY += lineHeight;
				canvas.drawText("倍率    ×" + fanRate,
						scores[0].x, scores[0].lineY, paint);
				scores[0].lineY += lineHeight;
				canvas.drawText("得分：" + scores[winSeat].score + "金币",
						scores[0].x, scores[0].lineY, paint);

				// 输和流局显示法
				for (i = 0; i < 4; ++i) {
					// The winner was already drawn in slot 0's block.
					if (i == winSeat) {
						Logger.log("赢家座位号：" + winSeat);
						continue;
					}
					paint.setTextSize(34.0f);
					if (i == 0) {
						paint.setColor(Color.GREEN);
					} else {
						paint.setColor(Color.WHITE);
					}
					String playerName = scores[i].name;
					// Losers are packed into slots 1..3 in seat order. Example: winSeat 2 sends
					// seat 0 to slot 1, seat 1 to slot 2 and seat 3 to slot 3; with winSeat 0 each
					// loser stays in its own slot.
					if (winSeat == 0) {
						canvas.drawText(playerName, scores[i].x,
								scores[i].y, paint);
					} else if (winSeat == 1) {
						if (i == 0) {
							canvas.drawText(playerName,
									scores[1].x, scores[1].y, paint);
						} else {
							canvas.drawText(playerName,
									scores[i].x, scores[i].y, paint);
						}
					} else if (winSeat == 2) {
						if (i == 0) {
							canvas.drawText(playerName,
									scores[1].x, scores[1].y, paint);
						} else if (i == 1) {
							canvas.drawText(playerName,
									scores[2].x, scores[2].y, paint);
						} else if (i == 3) {
							canvas.drawText(playerName,
									scores[3].x, scores[3].y, paint);
						}
					} else if (winSeat == 3) {
						if (i == 0) {
							canvas.drawText(playerName,
									scores[1].x, scores[1].y, paint);
						} else if (i == 1) {
							canvas.drawText(playerName,
									scores[2].x, scores[2].y, paint);
						} else if (i == 2) {
							canvas.drawText(playerName,
									scores[3].x, scores[3].y, paint);
						}
					}

					paint.setTextSize(30.0f);
					// A loser's fan row sits one lineHeight under its name and its score row two
					// lineHeights under it, using the same slot mapping as the name.
					String fan = "番数：" + countFan(i);
					if (winSeat == 0) {
						canvas.drawText(fan, scores[i].x,
								scores[i].y + lineHeight, paint);
					} else if (winSeat == 1) {
						if (i == 0) {
							canvas.drawText(fan, scores[1].x,
									scores[1].y + lineHeight, paint);
						} else {
							canvas.drawText(fan, scores[i].x,
									scores[i].y + lineHeight, paint);
						}
					} else if (winSeat == 2) {
						if (i == 0) {
							canvas.drawText(fan, scores[1].x,
									scores[1].y + lineHeight, paint);
						} else if (i == 1) {
							canvas.drawText(fan, scores[2].x,
									scores[2].y + lineHeight, paint);
						} else if (i == 3) {
							canvas.drawText(fan, scores[3].x,
									scores[3].y + lineHeight, paint);
						}
					} else if (winSeat == 3) {
						if (i == 0) {
							canvas.drawText(fan, scores[1].x,
									scores[1].y + lineHeight, paint);
						} else if (i == 1) {
							canvas.drawText(fan, scores[2].x,
									scores[2].y + lineHeight, paint);
						} else if (i == 2) {
							canvas.drawText(fan, scores[3].x,
									scores[3].y + lineHeight, paint);
						}
					}

					String score = "得分：" + scores[i].score + "金币";
					if (winSeat == 0) {
						canvas.drawText(score, scores[i].x,
								scores[i].y + lineHeight * 2, paint);
					} else if (winSeat == 1) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x,
									scores[1].y + lineHeight * 2, paint);
						} else {
							canvas.drawText(score, scores[i].x,
									scores[i].y + lineHeight * 2, paint);
						}
					} else if (winSeat == 2) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x,
									scores[1].y + lineHeight * 2, paint);
						} else if (i == 1) {
							canvas.drawText(score, scores[2].x,
									scores[2].y + lineHeight * 2, paint);
						} else if (i == 3) {
							canvas.drawText(score, scores[3].x,
									scores[3].y + lineHeight * 2, paint);
						}
					} else if (winSeat == 3) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x,
									scores[1].y + lineHeight * 2, paint);
						} else if (i == 1) {
							canvas.drawText(score, scores[2].x,
									scores[2].y + lineHeight * 2, paint);
						} else if (i == 2) {
							canvas.drawText(score, scores[3].x,
									scores[3].y + lineHeight * 2, paint);
						}
					}
				}
			}
		} catch (Exception ex) {
			// The message is the same in both draw methods, so the log does not show which one
			// failed.
			Logger.log("Exception in printQuaroLio err:"
					+ ex.toString());
		}
	}

	/**
	 * 绘制战绩--详细的
	 */
	public final void drawDetailedScore(Canvas canvas) {
		// Same layout as drawScore, but the winner comes from isWinner, fan comes from fanList,
		// and each block gains a cap row.
		try {
			if (this.background != null) {
				background.draw(canvas);
			}
			if (finalMode) {
				// The drawn-game sheet prints each seat's own score here, where drawScore prints a
				// fixed zero.
				for (byte i = 0; i < 4; ++i) {
					paint.setTextSize(34.0f);
					paint.setColor(Color.YELLOW);
					canvas.drawText(scores[i].name,
							scores[i].x, scores[i].y, paint);
					paint.setTextSize(30.0f);
					paint.setColor(Color.RED); // 红色
					// setFlags replaces all paint flags with anti-aliasing, and the setting stays
					// on the shared paint for later draws.
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
					short y = (short) (scores[i].y + lineHeight);
					canvas.drawText("黄庄", scores[i].x, y,
							paint);
					y += lineHeight;
					paint.setColor(Color.RED); // 红色
					paint.setTextSize(34.0f);
					canvas.drawText("最终分：" + scores[i].score + "金币",
							scores[i].x, y, paint);
				}
			} else {
				// The first seat with isWinner set wins; with no flag set, seat 0 is treated as
				// the winner.
				byte winSeat = 0;
				for(byte pos=0;pos<4;pos++){
					if(scores[pos].isWinner){
						winSeat = pos;
						Logger.log("赢家座位号： "+winSeat);
						break;
					}
				}
				// 显示牌局结果
				paint.setTextSize(34.0f);
				paint.setColor(Color.YELLOW);
				canvas.drawText(scores[winSeat].name, scores[0].x, scores[0].y, paint);

				paint.setTextSize(30.0f);
				short y = (short) (scores[0].y + lineHeight);
				canvas.drawText("底金:" + scores[winSeat].baseGold, scores[0].x, y, paint);
				// The winner's rows after base gold start at otherY: type, then fan one lineHeight
				// lower, cap two lower, rate three lower, score four lower.
				short rowY = scores[0].otherY;
				if(scores[winSeat].fanList[0]>0){
					String typeStr = ByteUtil.describeState(scores[winSeat].fanList[0], scores[winSeat].stateFlag);
					if(typeStr!=null){
						canvas.drawText(typeStr, scores[0].x,
								rowY, paint);
					}
				}
				y = (short) (rowY + lineHeight);
				int fanScore = 0;
				// Sums fanList from index 1 up to but not including length-2, skipping the type
				// byte at index 0 and the last two entries. Example: with 12 entries, indexes 1 to
				// 9 are added.
				for(byte fanLoop = 1;fanLoop<scores[winSeat].fanList.length-2;fanLoop++){
					fanScore += scores[winSeat].fanList[fanLoop];
				}
				String fan = "番数："+fanScore;
				if(fan!=null){
					canvas.drawText(fan, scores[0].x, y, paint);
				}
				y+=lineHeight;
				// The cap row keeps its space even when capType is 0, so the rate and score rows
				// do not move.
				if(scores[winSeat].capType>0){
					String capName = ByteUtil.getCapName(scores[winSeat].capType);
					if(capName!=null){
						canvas.drawText(capName, scores[0].x, y, paint);
					}
				}
				y+=lineHeight;
				canvas.drawText("倍率 ×" + fanRate, scores[0].x, y, paint);
				y += lineHeight;
				canvas.drawText("得分：" + scores[winSeat].score + "金币", scores[0].x, y, paint);
				// 输和流局显示法
				for (byte i = 0; i < 4; ++i) {
					// Losers use the same slot packing as drawScore: seat order fills slots 1 to 3
					// after the winner is skipped.
					if (i == winSeat) {
						Logger.log("赢家座位号：" + winSeat);
						continue;
					}
					paint.setTextSize(34.0f);
					if (i == 0) {
						paint.setColor(Color.GREEN);
					} else {
						paint.setColor(Color.WHITE);
					}
					String name = scores[i].name;
					if (winSeat == 0) {
						canvas.drawText(name, scores[i].x, scores[i].y, paint);
					} else if (winSeat == 1) {
						if (i == 0) {
							canvas.drawText(name, scores[1].x, scores[1].y, paint);
						} else {
							canvas.drawText(name, scores[i].x, scores[i].y, paint);
						}
					} else if (winSeat == 2) {
						if (i == 0) {
							canvas.drawText(name, scores[1].x, scores[1].y, paint);
						} else if (i == 1) {
							canvas.drawText(name, scores[2].x, scores[2].y, paint);
						} else if (i == 3) {
							canvas.drawText(name, scores[3].x, scores[3].y, paint);
						}
					} else if (winSeat == 3) {
						if (i == 0) {
							canvas.drawText(name, scores[1].x, scores[1].y, paint);
						} else if (i == 1) {
							canvas.drawText(name, scores[2].x, scores[2].y, paint);
						} else if (i == 2) {
							canvas.drawText(name, scores[3].x, scores[3].y, paint);
						}
					}

					paint.setTextSize(30.0f);
					// rowY is reset per loser to the fan row, and y then steps to the cap row and the
					// score row, so the rows sit 1, 2 and 3 lineHeights under the name. Shifted
					// seats compute the same offsets from their slot's y.
					rowY=(short) (scores[i].y + lineHeight);
					// Uses the same index range as the winner's total, so every seat's fan is
					// summed from the same fanList entries.
					int otherScore = 0;
					for(byte fanLoop1 = 1;fanLoop1<scores[i].fanList.length-2;fanLoop1++){
						otherScore += scores[i].fanList[fanLoop1];
					}
					String fan1 ="番数："+otherScore;
					if(fan1!=null){
						if (winSeat == 0) {
							canvas.drawText(fan1, scores[i].x, rowY, paint);
						} else if (winSeat == 1) {
							if (i == 0) {
								canvas.drawText(fan1, scores[1].x, scores[1].y + lineHeight, paint);
							} else {
								canvas.drawText(fan1, scores[i].x, rowY, paint);
							}
						} else if (winSeat == 2) {
							if (i == 0) {
								canvas.drawText(fan1, scores[1].x, scores[1].y + lineHeight, paint);
							} else if (i == 1) {
								canvas.drawText(fan1, scores[2].x, scores[2].y + lineHeight, paint);
							} else if (i == 3) {
								canvas.drawText(fan1, scores[3].x, scores[3].y + lineHeight, paint);
							}
						} else if (winSeat == 3) {
							if (i == 0) {
								canvas.drawText(fan1, scores[1].x, scores[1].y + lineHeight, paint);
							} else if (i == 1) {
								canvas.drawText(fan1, scores[2].x, scores[2].y + lineHeight, paint);
							} else if (i == 2) {
								canvas.drawText(fan1, scores[3].x, scores[3].y + lineHeight, paint);
							}
						}
					}
					// Steps rowY to the cap row and copies it to y, so y is the cap row for an
					// unshifted seat.
					y=rowY+=lineHeight;
					// No cap row is drawn when capType is 0, but y still advances so the score
					// stays three lineHeights under the name.
					if(scores[i].capType>0){
						String capName1 = ByteUtil.getCapName(scores[i].capType);
						if(capName1!=null){
							if (winSeat == 0) {
								canvas.drawText(capName1, scores[i].x, y, paint);
							} else if (winSeat == 1) {
								if (i == 0) {
									canvas.drawText(capName1, scores[1].x, scores[1].y + lineHeight * 2, paint);
								} else {
									canvas.drawText(capName1, scores[i].x, y, paint);
								}
							} else if (winSeat == 2) {
								if (i == 0) {
									canvas.drawText(capName1, scores[1].x, scores[1].y + lineHeight * 2, paint);
								} else if (i == 1) {
									canvas.drawText(capName1, scores[2].x, scores[2].y + lineHeight * 2, paint);
								} else if (i == 3) {
									canvas.drawText(capName1, scores[3].x, scores[3].y + lineHeight * 2, paint);
								}
							} else if (winSeat == 3) {
								if (i == 0) {
									canvas.drawText(capName1, scores[1].x, scores[1].y + lineHeight * 2, paint);
								} else if (i == 1) {
									canvas.drawText(capName1, scores[2].x, scores[2].y + lineHeight * 2, paint);
								} else if (i == 2) {
									canvas.drawText(capName1, scores[3].x, scores[3].y + lineHeight * 2, paint);
								}
							}
						}
					}
					// Moves y to the score row; shifted seats compute the same row as their slot's
					// y plus three lineHeights.
					y+=lineHeight;
					String score = "得分：" + scores[i].score + "金币";
					if (winSeat == 0) {
						canvas.drawText(score, scores[i].x, y, paint);
					} else if (winSeat == 1) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x, scores[1].y + lineHeight * 3, paint);
						} else {
							canvas.drawText(score, scores[i].x, y, paint);
						}
					} else if (winSeat == 2) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x, scores[1].y + lineHeight * 3, paint);
						} else if (i == 1) {
							canvas.drawText(score, scores[2].x, scores[2].y + lineHeight * 3, paint);
						} else if (i == 3) {
							canvas.drawText(score, scores[3].x, scores[3].y + lineHeight * 3, paint);
						}
					} else if (winSeat == 3) {
						if (i == 0) {
							canvas.drawText(score, scores[1].x, scores[1].y + lineHeight * 3, paint);
						} else if (i == 1) {
							canvas.drawText(score, scores[2].x, scores[2].y + lineHeight * 3, paint);
						} else if (i == 2) {
							canvas.drawText(score, scores[3].x, scores[3].y + lineHeight * 3, paint);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Same log text as drawScore.
			Logger.log("Exception in printQuaroLio err:"
					+ ex.toString());
		}
	}
}
