/*
 * Draws the end-of-round score panel onto an Android Canvas from four PlayerSeat records. The
 * constructor builds the seats, the background sprite and the continue button, and places every
 * seat from GameMap coordinates. Before draw is called, the caller fills in each seat's isWinner,
 * score, scoreItems and capType. draw then takes one of two layouts chosen by showAll. One is a
 * flat list of all four players. The other puts the winner's block in seat 0's slot and moves the
 * losers into the remaining slots. release drops the references, and draw is not meant to run
 * after it.
 */
package ui.scoring;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixdato.tvwhmj.R;

import java.util.ArrayList;
import java.util.List;

import graphics.Piece;
import app.mahjong.ConstVar;
import com.l.Logger;
import app.mahjong.GameMap;
import com.data.Player;
import com.priledor.Sprite;
import table.PlayerSeat;

public final class ResultPainter {
	/**
	 * Bounds every seat loop, so the seats array is indexed 0 to 3.
	 */
	private static final byte PLAYER_NUM = 4;
	private static final byte PLAYER_0 = 0; // 0代表自己

	public Sprite background; // 背景图片

	/**
	 * Shared by every draw call, so text size, color and flags set in one frame carry into the
	 * next until they are set again.
	 */
	private Paint paint = new Paint();

	/**
	 * Copied from gameMap and used only to place the background sprite.
	 */
	private float posX = 0;
	private float posY = 0;
	/**
	 * Vertical step between text rows; row k of a block is drawn at nameY + k * lineSpacing.
	 */
	private float lineSpacing = 0; // 行间距

	public Piece beginButton; // “继续”按钮
	public PlayerSeat[] seats; // 4个玩家座位
	public boolean showAll = false; // 是否显示所有玩家得分
	/**
	 * Holds beginButton from the constructor; release releases beginButton directly and then drops
	 * this list reference.
	 */
	public List buttons = new ArrayList(); // 按钮数据
	public short mode;
	public int baseScore; // 本局底分
	public String title; // 本局牌型名
	public boolean ready;

	/**
	 * playerInfo needs at least four entries, one name per seat. All positions come from gameMap.
	 */
	public ResultPainter(byte mode, Player[] playerInfo, GameMap gameMap) {
		this.mode = mode;

		posX = gameMap.quarolioBgLeft;
		posY = gameMap.quarolioBgTop;

		background = new Sprite((short) posX, (short) posY,
				R.drawable.zhanjibg2);
		// Fixed size, independent of any gameMap value.
		background.width = 980;
		background.height = 760;
		// 初始化 seat
		if (seats == null) {
			seats = new PlayerSeat[PLAYER_NUM];

			for (byte i = 0; i < PLAYER_NUM; i++) {
				seats[i] = new PlayerSeat();
				seats[i].name = playerInfo[i].nickname;
			}
		}

		// Fixed position 883,818; the normal image is passed twice, followed by the disabled
		// image.
		beginButton = new Piece(883.0F, 818.0F, (short) 35,
				R.drawable.quarolio_begin_normal,
				R.drawable.quarolio_begin_normal,
				R.drawable.quarolio_begin_disable);
		buttons.add(beginButton);
		lineSpacing = gameMap.quarolioHeight3;

		/**
		 * 参照图片做布置，注意：初始值为自己的位置，当自己输了会显示对手的赢马结果，需要重新调整位置
		 */
		seats[0].nameX = gameMap.quarolioPlayer0NaLeft;
		seats[0].nameY = gameMap.quarolioPlayer0NaTop;
		// typeY is set only on seat 0 because the title row is drawn only inside the winner block,
		// which always occupies seat 0's slot.
		seats[0].typeY = gameMap.quarolioPlayer0OtherTop; // 牌型位置

		// Seats 1 to 3 all share player 1's left edge and differ only in nameY, so the loser slots
		// form one column.
		seats[1].nameX = gameMap.quarolioPlayer1NaLeft;
		seats[1].nameY = gameMap.quarolioPlayer1NaTop;

		seats[2].nameX = gameMap.quarolioPlayer1NaLeft;
		seats[2].nameY = gameMap.quarolioPlayer2NaTop;

		seats[3].nameX = gameMap.quarolioPlayer1NaLeft;
		seats[3].nameY = gameMap.quarolioPlayer3NaTop;
		ready = false;
	}

	/**
	 * Maps cap codes 1 to 4 onto their labels.
	 */
	private static String capName(short cap) {
		String capName = null;
		switch (cap) {
		case 1:
			capName = "封顶";
			break;
		case 2:
			capName = "金顶";
			break;
		case 3:
			capName = "光明顶";
			break;
		case 4:
			capName = "哈巴顶";
			break;
		}
		// Any other code, including 0 or a negative value, returns null, and both callers then
		// skip the drawing.
		return capName;
	}

	// 对象释放
	public final void release() {
		if (background != null) {
			// Clears the sprite's resource id before dropping the reference.
			background.resId = 0;
			background = null;
		}

		if (beginButton != null) {
			beginButton.release();
			beginButton = null;
		}
		if (buttons != null) {
			buttons = null;
		}
		// After this, paint and seats are null, so a later draw fails inside its try block and
		// only logs.
		paint = null;
		seats = null;
	}

	public final void draw(Canvas canvas) {
		// 绘制游戏结束对话框
		String text;
		short y;
		// Any exception while drawing is caught and logged, so the frame stays partly drawn rather
		// than aborting the render loop.
		try {
			if (background != null) {
				background.draw(canvas);
			}

			// 显示所有玩家的得分信息，但只有金币的差别
			if (showAll) {
				byte i;

				for (i = PLAYER_0; i < PLAYER_NUM; i++) {
					paint.setTextSize(34);

					paint.setColor(Color.WHITE);

					canvas.drawText(seats[i].name, seats[i].nameX,
							seats[i].nameY, paint);

					paint.setTextSize(30);

					paint.setColor(Color.WHITE);

					// setFlags replaces all flags on the shared paint, so anti-aliasing stays on
					// for later frames, including the winner layout.
					paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 抗锯齿

					// The float sum is truncated to short: for example, with nameY 200 and
					// lineSpacing 45.5 this gives 245, and the later += gives (short)290.5 = 290.
					y = (short) (seats[i].nameY + lineSpacing);

					text = "黄庄";

					canvas.drawText(text, seats[i].nameX, y, paint);

					y += lineSpacing;

					paint.setColor(Color.WHITE);

					paint.setTextSize(34);

					text = "最终分：" + seats[i].score + "金币";

					canvas.drawText(text, seats[i].nameX, y, paint);
				}

			} else {
				// Stays 0 when no seat is marked as winner, so seat 0 is then shown as the winner.
				byte winnerSeatNum = 0; // 赢家座位号

				// 第一步：查找赢家是谁
				for (byte i = PLAYER_0; i < PLAYER_NUM; i++) {
					// The break keeps the lowest-numbered seat if more than one seat is flagged.
					if (seats[i].isWinner) {
						winnerSeatNum = i;
						Logger.log("赢家座位号： " + winnerSeatNum);
						break;
					}
				}

				// 第二步：显示赢家名字及得分情况
				{

					paint.setTextSize(34);
					paint.setColor(Color.YELLOW);
					// The winner's name always goes at seat 0's position, whichever seat won.
					canvas.drawText(seats[winnerSeatNum].name,
							seats[PLAYER_0].nameX, seats[PLAYER_0].nameY, paint);

					y = (short) (seats[PLAYER_0].nameY + lineSpacing);

					paint.setTextSize(30);
					text = "本局底分: " + baseScore;
					canvas.drawText(text, seats[PLAYER_0].nameX, y,
							paint);

					// The title row jumps to typeY instead of continuing from nameY, so its
					// placement depends only on the GameMap value.
					y = seats[PLAYER_0].typeY;
					// 显示牌型加分, 如果有的话
					if (seats[winnerSeatNum].scoreItems[9] > 0) {
						text = new StringBuilder(String
								.valueOf(title)).append("：").append(seats[winnerSeatNum].scoreItems[9])
								.toString();
					} else {
						text = title;
					}

					if (null != text) {
						canvas.drawText(text, seats[PLAYER_0].nameX,
								y, paint);
					}

					// 显示是否自摸......
					if (2 == seats[winnerSeatNum].scoreItems[6]) {
						y += lineSpacing;
						text = "自摸";
						canvas.drawText(text, seats[PLAYER_0].nameX,
								y, paint);
					}

					// 显示番数........
					y += lineSpacing;
					// The fan count is the sum of scoreItems[0] to [5]; for example 1, 0, 2, 0, 0
					// and 1 give 4.
					int jieti = seats[winnerSeatNum].scoreItems[0];
					int tianTing = seats[winnerSeatNum].scoreItems[1];
					int daTing = seats[winnerSeatNum].scoreItems[2];
					int gangPer = seats[winnerSeatNum].scoreItems[3];
					int gangPao = seats[winnerSeatNum].scoreItems[4];
					int zipai = seats[winnerSeatNum].scoreItems[5];
					int sum = jieti + tianTing + daTing + gangPer
							+ gangPao + zipai;
					// Only for gameType 1042 are scoreItems[10] and [11] also added to the sum.
					if (ConstVar.gameType == 1042) {
						int wuyuanchun = seats[winnerSeatNum].scoreItems[10];
						int heceng = seats[winnerSeatNum].scoreItems[11];
						sum = sum + wuyuanchun + heceng;
					}

					text = "番数：" + sum;
					if (null != text) {
						canvas.drawText(text, seats[PLAYER_0].nameX,
								y, paint);
					}

					// 显示牌型(封顶,金顶...... 等等)
					y += lineSpacing;
					if (seats[winnerSeatNum].capType > 0) {
						String capName = capName(seats[winnerSeatNum].capType);
						if (null != capName) {
							canvas.drawText(capName, seats[PLAYER_0].nameX, y,
									paint);
						}
					}

					// 显示得分
					y += lineSpacing;
					text = "得分：" + seats[winnerSeatNum].score + "积分";
					if (null != text) {
						canvas.drawText(text, seats[PLAYER_0].nameX, y,
								paint);
					}

					// for（其它3个玩家输钱清单）
					for (byte i = PLAYER_0; i < PLAYER_NUM; i++) {
						if (i == winnerSeatNum) {
							Logger.log("赢家座位号："
											+ winnerSeatNum);
							continue;
						}

						paint.setTextSize(34);
						if (i == PLAYER_0) {
							paint.setColor(Color.GREEN);
						} else {
							paint.setColor(Color.WHITE);
						}

						text = seats[i].name;
						// Slot rule: a loser with seat i below the winner moves to slot i+1, and a
						// loser above the winner keeps slot i. For example, with winner 2, seat 0
						// goes to slot 1, seat 1 to slot 2 and seat 3 stays in slot 3.
						if (winnerSeatNum == PLAYER_0) {
							canvas.drawText(text,
									seats[i].nameX, seats[i].nameY, paint);
						} else if (winnerSeatNum == 1) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY, paint);
							} else {
								canvas.drawText(text,
										seats[i].nameX, seats[i].nameY, paint);
							}
						} else if (winnerSeatNum == 2) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY, paint);
							} else if (i == 1) {
								canvas.drawText(text,
										seats[2].nameX, seats[2].nameY, paint);
							} else if (i == 3) {
								canvas.drawText(text,
										seats[3].nameX, seats[3].nameY, paint);
							}
						} else if (winnerSeatNum == 3) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY, paint);
							} else if (i == 1) {
								canvas.drawText(text,
										seats[2].nameX, seats[2].nameY, paint);
							} else if (i == 2) {
								canvas.drawText(text,
										seats[3].nameX, seats[3].nameY, paint);
							}
						}

						// 显示番数和点炮
						paint.setTextSize(30);
						// y follows the loser's own nameY; shifted losers recompute their rows
						// from the target slot's nameY instead, so both give the same row offsets.
						y = (short) (seats[i].nameY + lineSpacing);

						jieti = seats[i].scoreItems[0];
						tianTing = seats[i].scoreItems[1];
						daTing = seats[i].scoreItems[2];
						gangPer = seats[i].scoreItems[3];
						gangPao = seats[i].scoreItems[4];
						zipai = seats[i].scoreItems[5];
						sum = jieti + tianTing + daTing + gangPer
								+ gangPao + zipai;
						if (ConstVar.gameType == 1042) {
							int wuyuanchun = seats[i].scoreItems[10];
							int heceng = seats[i].scoreItems[11];
							sum = sum + wuyuanchun + heceng;
						}

						// A zero or negative sum shows the fixed zero-fan label instead of the
						// number.
						if (sum > 0) {
							text = "番数：";
							text += sum;
						} else {
							text = "番数：0  不开口  x 2";
						}
						// text is never null here, so this always draws.
						if (null != text) { // 显示番数
							if (winnerSeatNum == PLAYER_0) {
								canvas.drawText(text,
										seats[i].nameX, y, paint);
							} else if (winnerSeatNum == 1) {
								if (i == PLAYER_0) {
									canvas.drawText(text,
											seats[1].nameX, seats[1].nameY
													+ lineSpacing,
											paint);
								} else {
									canvas.drawText(text,
											seats[i].nameX, y, paint);
								}
							} else if (winnerSeatNum == 2) {
								if (i == PLAYER_0) {
									canvas.drawText(text,
											seats[1].nameX, seats[1].nameY
													+ lineSpacing,
											paint);
								} else if (i == 1) {
									canvas.drawText(text,
											seats[2].nameX, seats[2].nameY
													+ lineSpacing,
											paint);
								} else if (i == 3) {
									canvas.drawText(text,
											seats[3].nameX, seats[3].nameY
													+ lineSpacing,
											paint);
								}
							} else if (winnerSeatNum == 3) {
								if (i == PLAYER_0) {
									canvas.drawText(text,
											seats[1].nameX, seats[1].nameY
													+ lineSpacing,
											paint);
								} else if (i == 1) {
									canvas.drawText(text,
											seats[2].nameX, seats[2].nameY
													+ lineSpacing,
											paint);
								} else if (i == 2) {
									canvas.drawText(text,
											seats[3].nameX, seats[3].nameY
													+ lineSpacing,
											paint);
								}
							}
						}

						// 显示点炮
						if (1 == seats[i].scoreItems[6]) {
							if (winnerSeatNum == PLAYER_0) {
								// 点炮 shares the 番数 row, offset 200 to the right, in its own slot
								// as in a moved one.
								canvas.drawText("点炮", seats[i].nameX + 200, y,
										paint);
							} else if (winnerSeatNum == 1) {
								if (i == PLAYER_0) {
									canvas.drawText("点炮",
											seats[1].nameX + 200, seats[1].nameY
													+ lineSpacing,
											paint);
								} else {
									canvas.drawText("点炮",
											seats[i].nameX + 200, y, paint);
								}
							} else if (winnerSeatNum == 2) {
								if (i == PLAYER_0) {
									canvas.drawText("点炮",
											seats[1].nameX + 200, seats[1].nameY
													+ lineSpacing,
											paint);
								} else if (i == 1) {
									canvas.drawText("点炮",
											seats[2].nameX + 200, seats[2].nameY
													+ lineSpacing,
											paint);
								} else if (i == 3) {
									canvas.drawText("点炮",
											seats[3].nameX + 200, seats[3].nameY
													+ lineSpacing,
											paint);
								}
							} else if (winnerSeatNum == 3) {
								if (i == PLAYER_0) {
									canvas.drawText("点炮",
											seats[1].nameX + 200, seats[1].nameY
													+ lineSpacing,
											paint);
								} else if (i == 1) {
									canvas.drawText("点炮",
											seats[2].nameX + 200, seats[2].nameY
													+ lineSpacing,
											paint);
								} else if (i == 2) {
									canvas.drawText("点炮",
											seats[3].nameX + 200, seats[3].nameY
													+ lineSpacing,
											paint);
								}
							}
						}

						// 显示牌型(封顶,金顶...... 等等)
						y += lineSpacing;
						if (seats[i].capType > 0) {
							String capName = capName(seats[i].capType);
							if (null != capName) {
								if (winnerSeatNum == PLAYER_0) {
									canvas.drawText(capName,
											seats[i].nameX, y, paint);
								} else if (winnerSeatNum == 1) {
									if (i == PLAYER_0) {
										canvas.drawText(
												capName,
												seats[1].nameX,
												seats[1].nameY
														+ 2
														* lineSpacing,
												paint);
									} else {
										canvas.drawText(capName,
												seats[i].nameX, y, paint);
									}
								} else if (winnerSeatNum == 2) {
									if (i == PLAYER_0) {
										canvas.drawText(
												capName,
												seats[1].nameX,
												seats[1].nameY
														+ 2
														* lineSpacing,
												paint);
									} else if (i == 1) {
										canvas.drawText(
												capName,
												seats[2].nameX,
												seats[2].nameY
														+ 2
														* lineSpacing,
												paint);
									} else if (i == 3) {
										canvas.drawText(
												capName,
												seats[3].nameX,
												seats[3].nameY
														+ 2
														* lineSpacing,
												paint);
									}
								} else if (winnerSeatNum == 3) {
									if (i == PLAYER_0) {
										canvas.drawText(
												capName,
												seats[1].nameX,
												seats[1].nameY
														+ 2
														* lineSpacing,
												paint);
									} else if (i == 1) {
										canvas.drawText(
												capName,
												seats[2].nameX,
												seats[2].nameY
														+ 2
														* lineSpacing,
												paint);
									} else if (i == 2) {
										canvas.drawText(
												capName,
												seats[3].nameX,
												seats[3].nameY
														+ 2
														* lineSpacing,
												paint);
									}
								}
							}
						}

						// 显示得分
						y += lineSpacing;
						// The score sits three rows below the name, whether or not the cap row
						// above was drawn.
						text = "得分：" + seats[i].score + "积分";

						if (winnerSeatNum == PLAYER_0) {
							canvas.drawText(text, seats[i].nameX, y,
									paint);
						} else if (winnerSeatNum == 1) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY
												+ 3 * lineSpacing,
										paint);
							} else {
								canvas.drawText(text,
										seats[i].nameX, y, paint);
							}
						} else if (winnerSeatNum == 2) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY
												+ 3 * lineSpacing,
										paint);
							} else if (i == 1) {
								canvas.drawText(text,
										seats[2].nameX, seats[2].nameY
												+ 3 * lineSpacing,
										paint);
							} else if (i == 3) {
								canvas.drawText(text,
										seats[3].nameX, seats[3].nameY
												+ 3 * lineSpacing,
										paint);
							}
						} else if (winnerSeatNum == 3) {
							if (i == PLAYER_0) {
								canvas.drawText(text,
										seats[1].nameX, seats[1].nameY
												+ 3 * lineSpacing,
										paint);
							} else if (i == 1) {
								canvas.drawText(text,
										seats[2].nameX, seats[2].nameY
												+ 3 * lineSpacing,
										paint);
							} else if (i == 2) {
								canvas.drawText(text,
										seats[3].nameX, seats[3].nameY
												+ 3 * lineSpacing,
										paint);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			// The message text is fixed, so every draw failure is logged with the same prefix
			// followed by the exception's toString.
			Logger.log("Exception in printQuaroLio err:"
					+ e.toString());
		}
	}

}
