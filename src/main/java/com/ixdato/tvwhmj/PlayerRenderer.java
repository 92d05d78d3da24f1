/*
 * Renders the table onto an Android Canvas with static routines. Per seat, that means the player's
 * name and coin count, an auto-play notice, hand tiles, discards, melds and four sprite layers. It
 * also draws the gang choice panel, the chi choices, option buttons and a wait tip.
 * drawPlayerByMode is the entry point for a seat: it draws seat 0 itself and hands seats 1 to 3 to
 * private layouts that differ in rotation, spacing and drawing order. Every routine reads
 * positions and visibility from the state objects it is given, and the meld routines write tile
 * positions back into those objects each frame. Each routine catches any Exception and logs it, so
 * a failure leaves a partly drawn frame instead of propagating.
 */
package com.ixdato.tvwhmj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.PlayerState;
import com.game.Tile;
import com.priledor.Gang;
import com.priledor.Ripple;
import com.priledor.Sprite;
import com.quarolio.KeyHandler;
import com.widget.Button;
import com.l.Logger;

import java.util.List;

/**
 * Holds no fields, so calls share nothing but the objects passed in; each call builds fresh Paint
 * objects for its text.
 */
public final class PlayerRenderer {
    /**
     * Seat 1 layout, drawn in the order name, notice, hand, discards, melds, overlays, markers,
     * icons, effects, so later layers paint over earlier ones.
     */
    private static void drawRotatedPlayerLeft(Canvas canvas, PlayerState playerState) {
        try {
            if (playerState.name != null) {
                Paint paint = new Paint();
                // colorIndex 1 to 6 selects a fixed name colour. Any other value, including 0,
                // gives white.
                if (1 == playerState.colorIndex) {
                    paint.setARGB(255, 112, 245, 137);
                } else if (2 == playerState.colorIndex) {
                    paint.setARGB(255, 2, 101, 237);
                } else if (3 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 255, 0);
                } else if (4 == playerState.colorIndex) {
                    paint.setARGB(255, 235, 36, 36);
                } else if (5 == playerState.colorIndex) {
                    paint.setARGB(255, 181, 46, 238);
                } else if (6 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 132, 0);
                } else {
                    paint.setColor(Color.WHITE);
                }
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(36.0f);
                // The rotation turns about the name's own anchor, so the text starts at
                // nameX,nameY and runs downward. restore must follow the draw, or every tile drawn
                // later in this frame would also be rotated.
                canvas.save();
                canvas.rotate(90.0f, playerState.nameX, playerState.nameY);
                // Produces text such as "A <金币:300>" for name "A" and gold 300.
                canvas.drawText(String.valueOf(playerState.name) + " <金币:" + playerState.gold + ">", playerState.nameX, playerState.nameY, paint);
                canvas.restore();
            }
            // autoPlay value 1 shows the auto-play notice in yellow at a fixed spot for this seat.
            if (1 == playerState.autoPlay) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.YELLOW);
                paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint2.setTextSize(24.0f);
                canvas.drawText("托管中...", 20.0f, 150.0f, paint2);
            }
            // Only the first handCount entries are considered, and of those only tiles flagged
            // visible are drawn; entries past the count are ignored even if the list holds them.
            for (byte i = 0; i < playerState.handCount; i = (byte) (i + 1)) {
                if (playerState.handTiles.get(i).visible) {
                    playerState.handTiles.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.discardCount; i = (byte) (i + 1)) {
                if (playerState.discards.get(i).visible) {
                    playerState.discards.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.meldCount; i = (byte) (i + 1)) {
                if (playerState.melds.get(i).visible && playerState.melds.get(i).first != null && playerState.melds.get(i).second != null && playerState.melds.get(i).third != null) {
                    // Melds for this seat run down the screen, each tile 41 lower and 6 further
                    // left than the one before. With x 100 and y 200 the tiles land at (100,200),
                    // (94,241) and (88,282), and the fourth at (94,225), overlapping the second
                    // from 16 above. These positions are rewritten every frame, so the meld's own
                    // x and y are what decide placement.
                    short x = playerState.melds.get(i).x;
                    short y = playerState.melds.get(i).y;
                    playerState.melds.get(i).first.x = x;
                    playerState.melds.get(i).first.y = y;
                    playerState.melds.get(i).second.x = (short) (x - 6);
                    playerState.melds.get(i).second.y = (short) (y + 41);
                    playerState.melds.get(i).third.x = (short) (x - 12);
                    playerState.melds.get(i).third.y = (short) (y + 82);
                    playerState.melds.get(i).fourth.x = (short) (x - 6);
                    playerState.melds.get(i).fourth.y = (short) (y + 25);
                    // The false flag matches seats 0 and 2; the seat 3 layout passes true.
                    playerState.melds.get(i).draw(canvas, false);
                }
            }
            for (byte i = 0; i < playerState.overlayCount; i = (byte) (i + 1)) {
                if (playerState.overlaySprites.get(i).visible) {
                    playerState.overlaySprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.markerCount; i = (byte) (i + 1)) {
                if (playerState.markerSprites.get(i).visible) {
                    playerState.markerSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.iconCount; i = (byte) (i + 1)) {
                if (playerState.iconSprites.get(i).visible) {
                    playerState.iconSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.effectCount; i = (byte) (i + 1)) {
                if (playerState.effectSprites.get(i).visible) {
                    playerState.effectSprites.get(i).draw(canvas);
                }
            }
        } catch (Exception e) {
            // Anything drawn before the failure stays on the canvas, and the rest of this seat is
            // skipped for this frame only.
            Logger.log("Exception in drawPlayer1 err:" + e.toString());
        }
    }

    // Seat 0 is the local player; seats 1 to 3 use their own layouts.
    public static void drawPlayerByMode(Canvas canvas, PlayerState playerState, byte seat, GameState gameState, Ripple ripple, KeyHandler keyHandler) {
        if (seat == 0) {
            try {
                if (playerState.name != null) {
                    Paint paint = new Paint();
                    if (1 == playerState.colorIndex) {
                        paint.setARGB(255, 112, 245, 137);
                    } else if (2 == playerState.colorIndex) {
                        paint.setARGB(255, 2, 101, 237);
                    } else if (3 == playerState.colorIndex) {
                        paint.setARGB(255, 255, 255, 0);
                    } else if (4 == playerState.colorIndex) {
                        paint.setARGB(255, 235, 36, 36);
                    } else if (5 == playerState.colorIndex) {
                        paint.setARGB(255, 181, 46, 238);
                    } else if (6 == playerState.colorIndex) {
                        paint.setARGB(255, 255, 132, 0);
                    } else {
                        paint.setColor(Color.WHITE);
                    }
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextSize(36.0f);
                    // Seat 0's name is drawn without rotation and without an auto-play notice.
                    canvas.drawText(String.valueOf(playerState.name) + " <金币:" + playerState.gold + ">", playerState.nameX, playerState.nameY, paint);
                }
                for (byte i = 0; i < playerState.overlayCount; i = (byte) (i + 1)) {
                    if (playerState.overlaySprites.get(i).visible) {
                        playerState.overlaySprites.get(i).draw(canvas);
                    }
                }
                for (byte i = 0; i < playerState.markerCount; i = (byte) (i + 1)) {
                    if (playerState.markerSprites.get(i).visible) {
                        playerState.markerSprites.get(i).draw(canvas);
                    }
                }
                for (byte i = 0; i < playerState.iconCount; i = (byte) (i + 1)) {
                    if (playerState.iconSprites.get(i).visible) {
                        playerState.iconSprites.get(i).draw(canvas);
                    }
                }
                for (byte i = 0; i < playerState.effectCount; i = (byte) (i + 1)) {
                    if (playerState.effectSprites.get(i).visible) {
                        playerState.effectSprites.get(i).draw(canvas);
                    }
                }
                for (byte i = 0; i < playerState.handCount; i = (byte) (i + 1)) {
                    // Runs at most once per deal, because the flag is cleared before setMjState(12)
                    // is called. It fires only when the hand holds at least 13 tiles and tile 12
                    // is visible, and it runs before tile 12 itself is drawn.
                    if (keyHandler.dealing && i == 12 && playerState.handTiles.get(12).visible) {
                        keyHandler.dealing = false;
                        keyHandler.setMjState(i);
                        Logger.log("第一次初始化麻将焦点");
                    }
                    if (playerState.handTiles.get(i).visible) {
                        // Every visible hand tile whose value equals lastTile gets the ripple. So
                        // with two matching tiles, ripple.update() runs twice in one frame and the
                        // ripple is drawn at both.
                        if (gameState.lastTile.getValue() == playerState.handTiles.get(i).getValue()) {
                            // x and top are read before drawing so that the ripple and the focus
                            // frame share the tile's anchor. The frame sits 14 left and 13 above
                            // it.
                            float x = playerState.handTiles.get(i).x;
                            float y = playerState.handTiles.get(i).top;
                            playerState.handTiles.get(i).draw(canvas);
                            // While hideRipple is set, neither update nor draw runs, so the ripple
                            // does not advance while hidden.
                            if (!gameState.hideRipple) {
                                ripple.update();
                                ripple.draw(canvas, (short) x, (short) y);
                            }
                            if (playerState.handTiles.get(i).focused) {
                                // The focus frame is drawn after the ripple, so it stays on top of
                                // it.
                                keyHandler.drawAt(canvas, x - 14.0f, y - 13.0f);
                            }
                        } else {
                            playerState.handTiles.get(i).draw(canvas);
                            if (playerState.handTiles.get(i).focused) {
                                keyHandler.drawAt(canvas, playerState.handTiles.get(i).x - 14, playerState.handTiles.get(i).top - 13);
                            }
                        }
                    }
                }
                // Discards are drawn last to first, so earlier discards paint over later ones
                // where they overlap. With discardCount 0 the counter starts at -1 and nothing is
                // drawn.
                for (byte i = (byte) (playerState.discardCount - 1); i >= 0; i = (byte) (i - 1)) {
                    if (playerState.discards.get(i).visible) {
                        playerState.discards.get(i).draw(canvas);
                    }
                }
                for (byte i = 0; i < playerState.meldCount; i = (byte) (i + 1)) {
                    if (playerState.melds.get(i).visible && playerState.melds.get(i).first != null && playerState.melds.get(i).second != null && playerState.melds.get(i).third != null) {
                        // Seat 0 melds run left to right, one tile width apart, with the fourth
                        // tile 31 above the second. With x 300, y 500 and width 60 the tiles land
                        // at 300, 360 and 420, and the fourth at (360,469).
                        short width = playerState.melds.get(i).first.getWidth();
                        short x = playerState.melds.get(i).x;
                        short y = playerState.melds.get(i).y;
                        playerState.melds.get(i).first.x = x;
                        playerState.melds.get(i).first.y = y;
                        playerState.melds.get(i).second.x = (short) (x + width);
                        playerState.melds.get(i).second.y = y;
                        playerState.melds.get(i).third.x = (short) (x + width + width);
                        playerState.melds.get(i).third.y = y;
                        playerState.melds.get(i).fourth.x = (short) (x + width);
                        playerState.melds.get(i).fourth.y = (short) (y - 31);
                        playerState.melds.get(i).draw(canvas, false);
                    }
                }
            } catch (Exception e) {
                Logger.log("Exception in drawPlayer0 :err:" + e.toString());
            }
        } else if (seat == 1) {
            drawRotatedPlayerLeft(canvas, playerState);
        } else if (seat == 2) {
            drawPlayerFlat(canvas, playerState);
        } else if (seat == 3) {
            drawRotatedPlayerRight(canvas, playerState);
        }
    }

    /**
     * Draws only while the panel is visible: the background first, then a fixed seven item slots.
     * A list with fewer than seven entries throws on get, and the exception is caught here after
     * the earlier items are drawn.
     */
    public static void drawGang(Canvas canvas, GameState gameState, KeyHandler keyHandler) {
        try {
            if (gameState.gangs.visible) {
                gameState.gangs.background.draw(canvas);
                for (byte i = 0; i < 7; i = (byte) (i + 1)) {
                    if (gameState.gangs.items.get(i).visible) {
                        gameState.gangs.items.get(i).draw(canvas);
                        if (gameState.gangs.items.get(i).focused) {
                            // Uses the same -14 and -13 focus frame offset as the hand tiles.
                            keyHandler.drawAt(canvas, gameState.gangs.items.get(i).x - 14, gameState.gangs.items.get(i).y - 13);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in drawGang err:" + e.toString());
        }
    }

    /**
     * Only buttons that are enabled and of type 0 are drawn; the rest of the list serves only as a
     * source of slot positions.
     */
    public static void drawOptButtons(Canvas canvas, List<Button> list, KeyHandler keyHandler) {
        try {
            // Counts how many matching buttons have been placed so far, which picks the next slot.
            // Case 5 never advances it.
            byte offset = 0;
            // The list size, not a separate count, bounds this loop.
            for (byte i = 0; i < list.size(); i = (byte) (i + 1)) {
                if (list.get(i).isEnabled() && list.get(i).getType() == 0) {
                    // Only offeredButtonCount values 2 to 5 draw anything. Any other value draws no
                    // buttons at all, and for 5 each button stays where it is.
                    switch (keyHandler.offeredButtonCount) {
                        case 2:
                            // The button keeps its own y but takes the x of the slot at offset +
                            // 3. Matching buttons are packed into consecutive slots that way: with
                            // offeredButtonCount 2, the first visible state-0 button lands on the x of
                            // entry 3, the next on entry 4, and so on.
                            Button.draw(canvas, list.get(i).getImage(), list.get(offset + 3).getX(), list.get(i).getY());
                            if (list.get(i).focused) {
                                // The focus sprite takes both x and y from the slot, not from the
                                // button, and is shifted 13 left and 13 up.
                                keyHandler.drawSpriteAt(canvas, list.get(offset + 3).getX() - 13.0f, list.get(offset + 3).getY() - 13.0f);
                            }
                            offset = (byte) (offset + 1);
                            break;
                        case 3:
                            // With offeredButtonCount 3 the packing starts two slots in. The first match
                            // goes to the x of entry 2, the second to entry 3.
                            Button.draw(canvas, list.get(i).getImage(), list.get(offset + 2).getX(), list.get(i).getY());
                            if (list.get(i).focused) {
                                keyHandler.drawSpriteAt(canvas, list.get(offset + 2).getX() - 13.0f, list.get(offset + 2).getY() - 13.0f);
                            }
                            offset = (byte) (offset + 1);
                            break;
                        // With offeredButtonCount 4 the packing starts one slot in, so the first
                        // match goes to the x of entry 1.
                        case 4:
                            Button.draw(canvas, list.get(i).getImage(), list.get(offset + 1).getX(), list.get(i).getY());
                            if (list.get(i).focused) {
                                keyHandler.drawSpriteAt(canvas, list.get(offset + 1).getX() - 13.0f, list.get(offset + 1).getY() - 13.0f);
                            }
                            offset = (byte) (offset + 1);
                            break;
                        case 5:
                            // Here both coordinates come from the button itself, so no packing
                            // happens.
                            Button.draw(canvas, list.get(i).getImage(), list.get(i).getX(), list.get(i).getY());
                            if (list.get(i).focused) {
                                keyHandler.drawSpriteAt(canvas, list.get(i).getX() - 13.0f, list.get(i).getY() - 13.0f);
                                break;
                            } else {
                                break;
                            }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in DrawOptButtons err:" + e.toString());
        }
    }

    /**
     * Draws white 36-pixel text on the baseline y 620, starting at x 550 when leftAligned and at x
     * 750 otherwise. Only the start point moves; the text is not centred.
     */
    public static void drawWaitTip(Canvas canvas, boolean leftAligned, String text) {
        try {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(36.0f);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            if (leftAligned) {
                canvas.drawText(text, 550.0f, 620.0f, paint);
            } else {
                canvas.drawText(text, 750.0f, 620.0f, paint);
            }
        } catch (Exception e) {
            Logger.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    /**
     * Seat 2 layout: the name is not rotated, the auto-play notice sits near the top at (1400,35),
     * and every list is walked in ascending order.
     */
    private static void drawPlayerFlat(Canvas canvas, PlayerState playerState) {
        try {
            if (playerState.name != null) {
                Paint paint = new Paint();
                if (1 == playerState.colorIndex) {
                    paint.setARGB(255, 112, 245, 137);
                } else if (2 == playerState.colorIndex) {
                    paint.setARGB(255, 2, 101, 237);
                } else if (3 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 255, 0);
                } else if (4 == playerState.colorIndex) {
                    paint.setARGB(255, 235, 36, 36);
                } else if (5 == playerState.colorIndex) {
                    paint.setARGB(255, 181, 46, 238);
                } else if (6 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 132, 0);
                } else {
                    paint.setColor(Color.WHITE);
                }
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(36.0f);
                canvas.drawText(String.valueOf(playerState.name) + " <金币:" + playerState.gold + ">", playerState.nameX, playerState.nameY, paint);
            }
            if (1 == playerState.autoPlay) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.YELLOW);
                paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint2.setTextSize(24.0f);
                canvas.drawText("托管中...", 1400.0f, 35.0f, paint2);
            }
            for (byte i = 0; i < playerState.handCount; i = (byte) (i + 1)) {
                if (playerState.handTiles.get(i).visible) {
                    playerState.handTiles.get(i).draw(canvas);
                }
            }
            for (int i = 0; i < playerState.discardCount; i++) {
                if (playerState.discards.get(i).visible) {
                    playerState.discards.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.meldCount; i = (byte) (i + 1)) {
                if (playerState.melds.get(i).visible && playerState.melds.get(i).first != null && playerState.melds.get(i).second != null && playerState.melds.get(i).third != null) {
                    // Melds for this seat run right to left, each tile width minus 1 further left,
                    // so neighbours overlap by one pixel. With x 800 and width 40 the tiles sit at
                    // 800, 761 and 722, and the fourth at (761, y - 26).
                    short width = playerState.melds.get(i).first.getWidth();
                    short x = playerState.melds.get(i).x;
                    short y = playerState.melds.get(i).y;
                    playerState.melds.get(i).first.x = x;
                    playerState.melds.get(i).first.y = y;
                    playerState.melds.get(i).second.x = (short) (x - (width - 1));
                    playerState.melds.get(i).second.y = y;
                    playerState.melds.get(i).third.x = (short) (x - ((width - 1) * 2));
                    playerState.melds.get(i).third.y = y;
                    playerState.melds.get(i).fourth.x = (short) (x - (width - 1));
                    playerState.melds.get(i).fourth.y = (short) (y - 26);
                    playerState.melds.get(i).draw(canvas, false);
                }
            }
            for (byte i = 0; i < playerState.overlayCount; i = (byte) (i + 1)) {
                if (playerState.overlaySprites.get(i).visible) {
                    playerState.overlaySprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.markerCount; i = (byte) (i + 1)) {
                if (playerState.markerSprites.get(i).visible) {
                    playerState.markerSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.iconCount; i = (byte) (i + 1)) {
                if (playerState.iconSprites.get(i).visible) {
                    playerState.iconSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.effectCount; i = (byte) (i + 1)) {
                if (playerState.effectSprites.get(i).visible) {
                    playerState.effectSprites.get(i).draw(canvas);
                }
            }
        } catch (Exception e) {
            Logger.log("Exceptin err in drawPlayer2 err:" + e.toString());
        }
    }

    /**
     * Walks the whole chis list, not a stored count. For each visible choice it draws the image at
     * the choice's x and y, then its three tiles at whatever positions they already hold; this
     * routine does not move them.
     */
    public static void drawChiPieces(Canvas canvas, GameState gameState, KeyHandler keyHandler) {
        try {
            for (byte i = 0; i < gameState.chis.size(); i = (byte) (i + 1)) {
                if (gameState.chis.get(i).visible) {
                    gameState.chis.get(i).image.draw(canvas, gameState.chis.get(i).x, gameState.chis.get(i).y);
                    gameState.chis.get(i).firstTile.draw(canvas);
                    gameState.chis.get(i).secondTile.draw(canvas);
                    gameState.chis.get(i).thirdTile.draw(canvas);
                    if (gameState.chis.get(i).focused) {
                        // The focus frame leaves a 20 pixel margin on every side. For a 100 by 50
                        // image at (400,300) it starts at (380,280) and measures 140 by 90.
                        short width = (short) (gameState.chis.get(i).image.getWidth() + 40);
                        short height = (short) (gameState.chis.get(i).image.getHeight() + 40);
                        keyHandler.drawSprite(canvas, gameState.chis.get(i).x - 20, gameState.chis.get(i).y - 20, width, height);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in drawChi err:" + e.toString());
        }
    }

    /**
     * Seat 3 layout. The hand, discards and melds are drawn back to front, and the sprite layers
     * run in the reverse order of seat 1: effects, icons, markers, overlays. Overlays therefore
     * end on top.
     */
    private static void drawRotatedPlayerRight(Canvas canvas, PlayerState playerState) {
        try {
            if (playerState.name != null) {
                Paint paint = new Paint();
                if (1 == playerState.colorIndex) {
                    paint.setARGB(255, 112, 245, 137);
                } else if (2 == playerState.colorIndex) {
                    paint.setARGB(255, 2, 101, 237);
                } else if (3 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 255, 0);
                } else if (4 == playerState.colorIndex) {
                    paint.setARGB(255, 235, 36, 36);
                } else if (5 == playerState.colorIndex) {
                    paint.setARGB(255, 181, 46, 238);
                } else if (6 == playerState.colorIndex) {
                    paint.setARGB(255, 255, 132, 0);
                } else {
                    paint.setColor(Color.WHITE);
                }
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(36.0f);
                canvas.save();
                canvas.rotate(90.0f, playerState.nameX, playerState.nameY);
                canvas.drawText(String.valueOf(playerState.name) + " <金币:" + playerState.gold + ">", playerState.nameX, playerState.nameY, paint);
                canvas.restore();
            }
            if (1 == playerState.autoPlay) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.YELLOW);
                paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint2.setTextSize(24.0f);
                canvas.drawText("托管中...", 1800.0f, 150.0f, paint2);
            }
            // Walking from the last index down means lower-index tiles are drawn later and paint
            // over higher-index ones.
            for (byte i = (byte) (playerState.handCount - 1); i >= 0; i = (byte) (i - 1)) {
                if (playerState.handTiles.get(i).visible) {
                    playerState.handTiles.get(i).draw(canvas);
                }
            }
            // Discards are laid out in rows of nine, each row drawn back to front.
            if (playerState.discardCount > 9) {
                for (byte i = 8; i >= 0; i = (byte) (i - 1)) {
                    if (playerState.discards.get(i).visible) {
                        playerState.discards.get(i).draw(canvas);
                    }
                }
                if (playerState.discardCount > 18) {
                    for (byte i = 17; i >= 9; i = (byte) (i - 1)) {
                        if (playerState.discards.get(i).visible) {
                            playerState.discards.get(i).draw(canvas);
                        }
                    }
                    for (byte i = (byte) (playerState.discardCount - 1); i >= 18; i = (byte) (i - 1)) {
                        if (playerState.discards.get(i).visible) {
                            playerState.discards.get(i).draw(canvas);
                        }
                    }
                } else {
                    for (byte i = (byte) (playerState.discardCount - 1); i >= 9; i = (byte) (i - 1)) {
                        if (playerState.discards.get(i).visible) {
                            playerState.discards.get(i).draw(canvas);
                        }
                    }
                }
            } else {
                for (byte i = (byte) (playerState.discardCount - 1); i >= 0; i = (byte) (i - 1)) {
                    if (playerState.discards.get(i).visible) {
                        playerState.discards.get(i).draw(canvas);
                    }
                }
            }
            // Melds for this seat climb the screen: the second tile is 42 up and 6 left, the third
            // 84 up and 12 left, and the fourth 65 up and 6 left. With x 1700 and y 600 that gives
            // (1700,600), (1694,558), (1688,516) and (1694,535).
            for (byte i = (byte) (playerState.meldCount - 1); i >= 0; i = (byte) (i - 1)) {
                if (playerState.melds.get(i).visible && playerState.melds.get(i).first != null && playerState.melds.get(i).second != null && playerState.melds.get(i).third != null) {
                    short x = playerState.melds.get(i).x;
                    short y = playerState.melds.get(i).y;
                    playerState.melds.get(i).third.x = (short) (x - 12);
                    playerState.melds.get(i).third.y = (short) (y - 84);
                    playerState.melds.get(i).second.x = (short) (x - 6);
                    playerState.melds.get(i).second.y = (short) (y - 42);
                    playerState.melds.get(i).first.x = x;
                    playerState.melds.get(i).first.y = y;
                    playerState.melds.get(i).fourth.x = (short) (x - 6);
                    playerState.melds.get(i).fourth.y = (short) (y - 65);
                    // Only this seat passes true to the meld draw.
                    playerState.melds.get(i).draw(canvas, true);
                }
            }
            for (byte i = 0; i < playerState.effectCount; i = (byte) (i + 1)) {
                if (playerState.effectSprites.get(i).visible) {
                    playerState.effectSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.iconCount; i = (byte) (i + 1)) {
                if (playerState.iconSprites.get(i).visible) {
                    playerState.iconSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.markerCount; i = (byte) (i + 1)) {
                if (playerState.markerSprites.get(i).visible) {
                    playerState.markerSprites.get(i).draw(canvas);
                }
            }
            for (byte i = 0; i < playerState.overlayCount; i = (byte) (i + 1)) {
                if (playerState.overlaySprites.get(i).visible) {
                    playerState.overlaySprites.get(i).draw(canvas);
                }
            }
        } catch (Exception e) {
            // As in the other seat routines, only this frame's remaining drawing for the seat is
            // lost.
            Logger.log("Exception in drawPlayer3 err:" + e.toString());
        }
    }
}
