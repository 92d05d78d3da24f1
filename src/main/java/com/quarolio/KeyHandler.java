/*
 * Turns D-pad and Enter key presses for a mahjong table into focus changes and listener callbacks.
 * It keeps one cursor for each selectable group: hand tiles, chi choices, gang choices and option
 * buttons. onKeyDown picks its behaviour from one of three modes, set by setNotStartedState,
 * setPlayingState and setGameOverState; closeBattle clears all three, and then every key is
 * ignored. In play, Up moves focus from the hand into the enabled group, Down returns it to the
 * last hand tile, Left and Right step within a group or wrap around the hand, and Enter reports
 * the focused item. Focus is shown by each item's focused flag and by lifting a hand tile's top by
 * ConstVar.focusOffset, which the draw methods read alongside the shared GameState and layout.
 */
package com.quarolio;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.priledor.Gang;
import com.priledor.MahjongTableLayout;
import com.priledor.Sprite;
import com.game.Tile;
import com.ixdato.tvwhmj.Chi;
import com.ixdato.tvwhmj.GameState;
import com.ixdato.tvwhmj.R;
import app.mahjong.ConstVar;
import com.l.Logger;
import com.widget.Button;

public final class KeyHandler
{
  public byte offeredButtonCount;
  public MahjongTableLayout layout;
  public GameState game;
  /**
   * Called with no null check, so it must be set before any Enter key; a missing listener throws,
   * and the exception is caught and logged, so the key has no effect.
   */
  public QuaroLioCallback listener;
  public Context context;
  /**
   * The game-over pair comes from setGameOverButtons. Key handling null-checks continueButton and
   * returnButton, but drawGameOverFrames does not.
   */
  public Button continueButton;
  public Button returnButton;
  /**
   * Frame sprites are built once in the constructor. frameOpt outlines focused option and
   * game-over buttons, frameMj is drawn by drawAt, and frameGame is only touched again in release.
   */
  private Sprite frameGame;
  private Sprite frameOpt;
  private Sprite frameMj;

  /**
   * All three start false, so onKeyDown does nothing until a state setter runs; each setter leaves
   * exactly one of them true.
   */
  private boolean notStarted = false;
  private boolean playing = false;
  private boolean gameOver = false;
  public boolean dealing = false;

  /**
   * Cursors use -1 for "no focus in this group". mjIndex indexes hands[0].tiles, eatIndex indexes
   * game.chis, gangIndex indexes game.gangs.items and buttonIndex indexes game.buttons. Checks
   * elsewhere treat 0 to 13 as valid hand positions. Entering a group clears the hand cursor, and
   * Down clears the group cursor, so usually only one group holds focus.
   */
  private byte buttonIndex = -1;
  private byte mjIndex = -1;
  private byte eatIndex = -1;
  private byte gangIndex = -1;


  /**
   * Stores the shared layout and game state and loads the three frame sprites at origin 0,0; the
   * null checks always pass here because the fields start null.
   */
  public KeyHandler(Context context, MahjongTableLayout layout, GameState game)
  {
    this.context = context;
    this.layout = layout;
    this.game = game;
    if(this.frameGame == null)
      this.frameGame = new Sprite((short) 0, (short) 0, R.drawable.gamekuang);
    if(this.frameOpt == null)
      this.frameOpt = new Sprite((short) 0, (short) 0, R.drawable.opt_kuang);
    if(this.frameMj == null)
      this.frameMj = new Sprite((short) 0, (short) 0, R.drawable.mj_kuang);
  }

  /**
   * Handles the Left key in play. Chi focus moves one place left only when that neighbour is
   * selectable; otherwise control falls through. Gang and button focus jump to the nearest
   * qualifying entry on the left. The hand cursor moves only when neither the gang branch nor the
   * button branch applies. Any exception is logged and the key is dropped.
   */
  private void dealKeyLeft()
  {
    try
    {
      // Every in-play key starts with this test: an autoPlayCount above 1 is reset to 0, and that
      // alone consumes the key.
      if (game.autoPlayCount > 1)
      {
        Logger.log("dealKeyLeft取消托管");
        game.autoPlayCount = 0;
        return;
      }
      if ((this.game.eatEnabled) && (this.eatIndex > 0))
      {
        Logger.log("dealKeyLeft --> eatindex1: " + this.eatIndex);
        int i = (byte)(this.eatIndex - 1);
        if (i >= 0){
          if (((Chi)game.chis.get(i)).selectable)
          {
            ((Chi)game.chis.get(this.eatIndex)).focused = false;
            this.eatIndex = (byte)i;
            ((Chi)game.chis.get(this.eatIndex)).focused = true;
            Logger.log("dealKeyLeft -- >eatindex2 : " + this.eatIndex);
            return;
          }
        }
      }
      if ((this.game.gangEnabled) && (this.gangIndex > 0))
      {
        Logger.log("dealKeyLeft -- >gangindex1 : " + this.gangIndex);
        // Scans leftward for a selectable gang. For example, with gangIndex 3, item 2 unselectable
        // and item 1 selectable, focus moves from 3 to 1. If none of 0 to 2 qualifies, focus stays
        // put and the hand is not touched.
        for (int i = (byte)(this.gangIndex - 1); i >= 0; i--){
          if (game.gangs.items.get(i).selectable)
          {
            game.gangs.items.get(this.gangIndex).focused = false;
            this.gangIndex = (byte)i;
            game.gangs.items.get(this.gangIndex).focused = true;
            Logger.log("dealKeyLeft -- >gangindex2 : " + this.gangIndex);
            return;
          }
        }
      }
      else if ((this.game.buttonEnabled) && (this.buttonIndex > 0) && (this.game.buttons.get(this.buttonIndex).focused))
      {
        Logger.log("dealKeyLeft --> buttonindex1 :  " + this.buttonIndex);
        for (int i = (byte)(this.buttonIndex - 1); i >= 0; i--) {
          if ((this.game.buttons.get(i).isEnabled()) && (this.game.buttons.get(i).getType() == 0))
          {
            this.game.buttons.get(this.buttonIndex).focused = false;
            this.buttonIndex = (byte)i;
            this.game.buttons.get(this.buttonIndex).focused = true;
            Logger.log("dealKeyLeft --> buttonindex2 :  " + this.buttonIndex);
            return;
          }
        }
      }
      else {
        // Reached when gang is disabled or gangIndex is 0, and the button test fails; this
        // includes a chi at index 0, whose Left falls through to the hand.
        this.dealMjLeft();
      }
    }
    catch (Exception e)
    {
      Logger.log("err in dealKeyLeft: " + e.toString());
    }
  }

  /**
   * Moves the hand cursor one tile left and re-lays the whole row, so only the chosen tile is
   * raised and flagged; lastTouchMjIndex follows the cursor. From tile 0 it wraps to the last
   * tile: with count 14, index 0 becomes 13. With mjIndex -1, neither branch runs.
   */
  private void dealMjLeft()
  {
    Logger.log("dealMjLeft： mjindex： "+this.mjIndex);
    if (this.mjIndex > 0) {
      this.mjIndex = (byte)(this.mjIndex - 1);
      for (int i = 0; i < game.hands[0].count; i++)
      {
        if (this.mjIndex == i) {
          // A raised tile sits at the row top plus 6 minus focusOffset; a resting tile sits at the
          // row top plus 6.
          this.game.hands[0].tiles.get(i).top =  (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
          this.game.lastTouchMjIndex = (byte)i;
          this.game.hands[0].tiles.get(i).focused =  true;

          Logger.log("dealMjLeft mjindex = " + this.mjIndex);
        }
        else {
          this.game.hands[0].tiles.get(i).top =  (short)(this.layout.player0MjInhandTop + 6);
          this.game.hands[0].tiles.get(i).focused =  false;
        }
      }
      return;
    }
    if ((this.mjIndex == 0) && (this.mjIndex == 0))
    {
      Logger.log("焦点在第一张牌上，继续点击左键");
       this.game.hands[0].tiles.get(this.mjIndex).focused =  false;
       this.game.hands[0].tiles.get(this.mjIndex).top =  (short)(this.layout.player0MjInhandTop + 6);

      this.mjIndex = (byte)(this.game.hands[0].count - 1);
       this.game.hands[0].tiles.get(this.mjIndex).top = (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
      this.game.lastTouchMjIndex = this.mjIndex;
       this.game.hands[0].tiles.get(this.mjIndex).focused =  true;
      Logger.log("dealMjLeft mjindex = " + this.mjIndex);
    }
  }

  /**
   * Mirrors dealKeyLeft for the Right key. Chi moves only to its immediate right neighbour within
   * chis.size. Gang scans right for the next selectable item, and buttons scan for the next
   * enabled type-0 button. The upper bounds 3, 7 and 4 limit where each group can start moving
   * from.
   */
  private void dealKeyRight()
  {
    try
    {
      if (game.autoPlayCount > 1)
      {
        Logger.log("dealkeyup取消托管");
        game.autoPlayCount = 0;
        return;
      }

      int i;
      if ((this.game.eatEnabled) && (this.eatIndex >= 0) && (this.eatIndex < 3))
      {
        Logger.log("dealKeyRight --> eatindex1: " + this.eatIndex);
        i = (byte)(this.eatIndex + 1);
        if ((i < this.game.chis.size()) && (((Chi)game.chis.get(i)).selectable))
        {
          ((Chi)game.chis.get(this.eatIndex)).focused = false;
          this.eatIndex = (byte)i;
          ((Chi)game.chis.get(this.eatIndex)).focused = true;
          Logger.log("dealKeyRight -- >eatindex2 : " + this.eatIndex);
          return;
        }
      }
      // If gang is enabled but nothing to the right is selectable, the key ends here without
      // reaching the hand.
      if ((this.game.gangEnabled) && (this.gangIndex >= 0) && (this.gangIndex < 7))
      {
        Logger.log("dealKeyRight -- >gangindex1 : " + this.gangIndex);
        for (i = (byte)(this.gangIndex + 1); i < game.gangs.items.size(); i++){
          if (game.gangs.items.get(i).selectable)
          {
            game.gangs.items.get(this.gangIndex).focused = false;
            this.gangIndex = (byte)i;
            game.gangs.items.get(this.gangIndex).focused = true;
            Logger.log("dealKeyRight -- >gangindex2 : " + this.gangIndex);
            return;
          }
        }
      } else if ((this.game.buttonEnabled) && (this.buttonIndex >= 0) && (this.buttonIndex <= 4) && (this.game.buttons.get(this.buttonIndex).focused))
      {
        Logger.log("dealKeyRight -- >buttonindex1 : " + this.buttonIndex);
        for (i = (byte)(this.buttonIndex + 1); i < this.game.buttons.size(); i++)
          if ((this.game.buttons.get(i).isEnabled()) && (this.game.buttons.get(i).getType() == 0))
          {
            this.game.buttons.get(this.buttonIndex).focused = false;
            this.buttonIndex = (byte)i;
            this.game.buttons.get(this.buttonIndex).focused = true;
            Logger.log("dealKeyRight -- >buttonindex2 : " + this.buttonIndex);
            return;
          }
      }
      else
      {
        // Reached when gang is disabled or out of range and the button test fails, including a chi
        // that could not move right.
        this.dealMjRight();
      }
    }
    catch (Exception e)
    {
      Logger.log("err in dealKeyRight: " + e.toString());
    }
  }

  /**
   * Moves the hand cursor one tile right and re-lays the row. With mjIndex -1, the first branch
   * runs, because -1 is below count-1, and tile 0 gets focus. From the last tile it wraps to 0:
   * with count 5, tile 4 is lowered and tile 0 is raised.
   */
  private void dealMjRight()
  {
    Logger.log("dealMjRight: mjindex:"+this.mjIndex);
    if (this.mjIndex < this.game.hands[0].count - 1) {
      this.mjIndex = (byte)(this.mjIndex + 1);
      for (int i = 0; i < this.game.hands[0].count; i++)
      {
        if (this.mjIndex == i) {
          this.game.hands[0].tiles.get(i).top =  (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
          this.game.lastTouchMjIndex = (byte)i;
          this.game.hands[0].tiles.get(i).focused =  true;
          Logger.log("dealMjRight mjindex = " + this.mjIndex);
        }
        else {
          this.game.hands[0].tiles.get(i).top =  (short)(this.layout.player0MjInhandTop + 6);
          this.game.hands[0].tiles.get(i).focused =  false;
        }
      }
      return;
    }

    // The wrap branch resets only the old and new tiles, relying on every other tile already
    // resting.
    if (this.mjIndex == this.game.hands[0].count - 1) {
      this.game.hands[0].tiles.get(this.mjIndex).top =  (short)(this.layout.player0MjInhandTop + 6);
      this.game.hands[0].tiles.get(this.mjIndex).focused =  false;
      Logger.log("焦点在最后一张牌上继续点击右键1dealMjRight mjindex = " + this.mjIndex);
      this.mjIndex = 0;
      this.game.hands[0].tiles.get(this.mjIndex).top =  (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
      this.game.lastTouchMjIndex = mjIndex;
      this.game.hands[0].tiles.get(this.mjIndex).focused =  true;

      Logger.log("焦点在最后一张牌上继续点击右键2dealMjRight mjindex = " + this.mjIndex);
    }
  }

  /**
   * Used by Up when gang is enabled. It lowers the focused hand tile and sets mjIndex to -1, then
   * focuses the first selectable gang. If no gang is selectable, gangIndex keeps its previous
   * value.
   */
  private void clearMjFocusAndSelectGang()
  {
    if ((this.mjIndex >= 0) && (this.mjIndex <= 13))
    {
      Logger.log("setOnInWhitchGang清掉手牌焦点： " + this.mjIndex);
      this.game.hands[0].tiles.get(this.mjIndex).focused =  false;
      this.game.hands[0].tiles.get(this.mjIndex).top =  (short)(this.layout.player0MjInhandTop + 6);
      this.mjIndex = -1;
    }
    for (int i = 0; i < this.game.gangs.items.size(); i++) {
      if (game.gangs.items.get(i).selectable)
      {
        this.gangIndex = (byte)i;
        game.gangs.items.get(i).focused = true;
        break;
      }
    }
  }

  /**
   * In this mode, Left and Right choose between optionLeft and optionRight, and Enter reports the
   * chosen one's value.
   */
  public final void setNotStartedState() {
    this.notStarted = true;
    this.playing = false;
    this.gameOver = false;
  }

  /**
   * The index must point into the hand; other tiles are not unfocused here.
   */
  public final void setMjState(byte index) {
    Logger.log("setMjState: "+ index);
    this.game.hands[0].tiles.get(index).focused =  true;
    this.game.hands[0].tiles.get(index).top =  (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
    // mjIndex is assigned after the tile update, so an index outside the hand throws before the
    // cursor changes.
    this.mjIndex = index;
    Logger.log("第一次初始化麻将焦点： " + this.mjIndex);
  }

  /**
   * Single entry point for key presses. Modes are tested in the order not-started, playing,
   * game-over, and unlisted key codes return with no effect. The outer catch logs anything thrown,
   * so no exception reaches the caller.
   */
  public final void onKeyDown(int keyCode)
  {
    try
    {
      Logger.log("onkeydown 游戏状态，nogame：" + this.notStarted + " gameing: " + this.playing + " gameover: " + this.gameOver);
      if (this.notStarted) {
        Logger.log("第一次进入游戏： "+ keyCode);
        switch (keyCode)
        {
          case KeyEvent.KEYCODE_DPAD_LEFT:
            // Pressing Left again when the left option is already focused changes nothing.
            if (!game.optionLeft.focused) {
              game.optionLeft.focused =  true;
              game.optionRight.focused =  false;
            }
            return;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (!game.optionRight.focused) {
              game.optionLeft.focused =  false;
              game.optionRight.focused =  true;
            }
            return;
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
            // Enter with neither option focused does nothing.
            if (game.optionLeft.focused)
              this.listener.onSelect(game.optionLeft.getValue());
            else if (game.optionRight.focused) {
              this.listener.onSelect(game.optionRight.getValue());
            }
            return;
          default:
            return;
        }
      }
      if (this.playing) {

        Logger.log("游戏中： "+ keyCode);
        switch (keyCode)
        {
          case KeyEvent.KEYCODE_DPAD_UP:
            try
            {
              if (this.game.autoPlayCount > 1)
              {
                Logger.log("dealKeyUp取消托管");
                this.game.autoPlayCount = 0;
                return;
              }
              if (this.game.eatEnabled)
              {
                Logger.log("吃上移: " + this.eatIndex);
                // The focused hand tile is lowered and the hand cursor dropped first, so only the
                // chi group shows focus.
                if ((this.mjIndex >= 0) && (this.mjIndex <= 13))
                {
                  Logger.log("setOnWhitchEat清掉手牌焦点： " + this.mjIndex);
                  this.game.hands[0].tiles.get(this.mjIndex).focused =  false;
                  this.game.hands[0].tiles.get(this.mjIndex).top =  (short)(this.layout.player0MjInhandTop + 6);
                  this.mjIndex = -1;
                }
                // Up always starts at chi 0, while focusEat picks the first selectable chi.
                this.eatIndex = 0;
                ((Chi)game.chis.get(this.eatIndex)).focused = true;
                return;
              }
              if (this.game.gangEnabled)
              {
                Logger.log("杠上移: " + this.gangIndex);
                clearMjFocusAndSelectGang();
                return;
              }
              // Buttons get focus only when both chi and gang are disabled; focusOptionButton acts
              // only while buttonIndex is -1.
              if (this.game.buttonEnabled)
              {
                Logger.log("操作码上移: ");
                focusOptionButton();
              }
            } catch (Exception e) {
              Logger.log("err in dealKeyUp: " + e.toString());
            }
            return;

          // Down sends focus from the active group back to the last hand tile; with count 14,
          // mjIndex becomes 13 and that tile is raised. Groups are tried in the order chi, gang,
          // buttons. If chi is enabled but no chi is focused, Down ends at the chi check even when
          // gang or buttons are also enabled.
          case KeyEvent.KEYCODE_DPAD_DOWN:
            try
            {
              if (this.game.autoPlayCount > 1)
              {
                Logger.log("dealKeyDown取消托管");
                this.game.autoPlayCount = 0;
                return;
              }
              if (this.game.eatEnabled)
              {
                Logger.log("吃下移: " + this.eatIndex);
                if (this.eatIndex >= 0)
                {
                  Logger.log("吃的选择下移setmjIndex： " + this.eatIndex);
                  ((Chi)game.chis.get(this.eatIndex)).focused = false;
                  this.eatIndex = -1;
                  this.mjIndex = (byte)(this.game.hands[0].count - 1);
                  this.game.hands[0].tiles.get(this.game.hands[0].count - 1).focused = true;
                  this.game.hands[0].tiles.get(this.game.hands[0].count - 1).top = (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
                }
                return;
              }
              if (this.game.gangEnabled)
              {
                Logger.log("杠下移： " + this.gangIndex);
                if (this.gangIndex >= 0)
                {
                  game.gangs.items.get(this.gangIndex).focused = false;
                  this.gangIndex = -1;
                  this.mjIndex = (byte)(this.game.hands[0].count - 1);
                  this.game.hands[0].tiles.get(this.game.hands[0].count - 1).focused = true;
                  this.game.hands[0].tiles.get(this.game.hands[0].count - 1).top = (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
                }
                return;
              }
              // Buttons hand focus back only when the current button is actually flagged focused.
              if ((this.game.buttonEnabled) && (this.buttonIndex >= 0) && (this.game.buttons.get(this.buttonIndex).focused))
              {
                Logger.log("操作码下移： ");
                Logger.log("操作码下移：" + this.buttonIndex);
                this.game.buttons.get(this.buttonIndex).focused = false;
                this.buttonIndex = -1;
                this.mjIndex = (byte)(this.game.hands[0].count - 1);
                this.game.hands[0].tiles.get(this.game.hands[0].count - 1).focused = true;
                this.game.hands[0].tiles.get(this.game.hands[0].count - 1).top = (short)(this.layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
              }
            } catch (Exception e) {
              Logger.log("err in dealKeyDown: " + e.toString());
            }
            return;

          case KeyEvent.KEYCODE_DPAD_LEFT:
            dealKeyLeft();
            return;

          case KeyEvent.KEYCODE_DPAD_RIGHT:
            dealKeyRight();
            return;

          // Enter reports in priority order: focused chi, focused gang, focused button, then hand
          // tile. The first match consumes the key.
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
            try
            {
              Logger.log("ok键处理1");
              if (this.game.autoPlayCount > 1)
              {
                Logger.log("center键取消托管");
                this.game.autoPlayCount = 0;
                return;
              }
              Logger.log("ok键处理2");
              if ((this.game.eatEnabled) && (this.eatIndex >= 0)) {
                Logger.log("center键吃牌选中");
                // The chosen chi index is stored in game state before the callback so the listener
                // can read it; gang uses selectedGangIndex the same way.
                this.game.selectedEatIndex = this.eatIndex;
                this.listener.onChiChosen();
                return;
              }
              Logger.log("ok键处理3");
              if ((this.game.gangEnabled) && (this.gangIndex >= 0)) {
                Logger.log("center键杠牌选中");
                game.selectedGangIndex = gangIndex;
                listener.onGangChosen();
                return;
              }
              Logger.log("ok键处理4");
              if ((this.game.buttonEnabled) && (this.buttonIndex >= 0) && (this.buttonIndex <= 4) && (this.game.buttons.get(this.buttonIndex).focused))
              {
                Logger.log("dealKeyCenter -- >buttonindex: " + this.buttonIndex);
                this.listener.onSelect(this.game.buttons.get(this.buttonIndex).getValue());
                Logger.log("操作码Ok处理： " + this.buttonIndex);
                // buttonIndex is re-read after onSelect returns. If it is still set, the button is
                // unfocused and the cursor cleared, so a later Up can focus a button through
                // focusOptionButton.
                if (this.buttonIndex != -1) {
                  game.buttons.get(this.buttonIndex).focused = false;
                  this.buttonIndex = -1;
                }
                return;
              }
              Logger.log("ok键处理5："+ mjIndex);
              // Only cursors 0 to 13 count as a hand tile, so a -1 cursor ends the key here.
              if ((mjIndex >= 0) && (mjIndex < 14))
              {
                Logger.log("dealkeycenter: mjindex: "+ mjIndex);
                // lastTouchMjIndex is set before onHandTileChosen so the listener sees the tile being
                // played.
                game.lastTouchMjIndex = mjIndex;
                Logger.log("dealKeyCenter: deskInfo.last_touchmj_index" + game.lastTouchMjIndex);
                this.listener.onHandTileChosen();
              }
            } catch (Exception e) {
              Logger.log("err in dealkeycenter: " + e.toString());
            }
            return;
        }
      }
      else if (this.gameOver) {
        Logger.log("游戏结束："+ keyCode);
        switch (keyCode)
        {
          case KeyEvent.KEYCODE_DPAD_LEFT:
            try
            {
              // Left moves game-over focus to the continue button and takes it off the return
              // button.
              if (continueButton != null) {
                if (!continueButton.focused) {
                  continueButton.focused =  true;
                  returnButton.focused =  false;
                }
              }
            } catch (Exception e) {
              Logger.log("err in dealGameOver: " + e.toString());
            }
            return;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            try
            {
              if (returnButton != null) {
                if (!returnButton.focused) {
                  returnButton.focused =  true;
                  continueButton.focused =  false;
                }
              }
            } catch (Exception e) {
              Logger.log("err in dealGameOver: " + e.toString());
            }
            return;
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
            try
            {
              // If both buttons are flagged focused, continue is reported.
              if ((continueButton != null) && (continueButton.focused)) {
                Logger.log("游戏结束继续按钮响应事件：" + continueButton.getValue());
                this.listener.onSelect(continueButton.getValue());
                return;
              }
              if ((returnButton != null) && (returnButton.focused)) {
                Logger.log("游戏结束返回按钮响应事件：" + returnButton.getValue());
                this.listener.onSelect(returnButton.getValue());
              }
            } catch (Exception e) {
              Logger.log("err in dealGameOver: " + e.toString());
            }
            return;
        }
      }
    }
    catch (Exception e)
    {
      Logger.log("err in OnKey.onKeyDown()： " + e.toString());
    }
  }

  /**
   * Outlines each focused start option with the option frame, shifted 11 left and 4 up from the
   * button and drawn at a fixed 212 by 102 size; both are outlined if both are focused.
   */
  public final void drawFrames(Canvas canvas){
    if (game.optionLeft.focused)
    {
      frameOpt.draw(canvas, game.optionLeft.getX() - 11.0F, game.optionLeft.getY() - 4.0F, (short)212, (short)102);
    }
    if (game.optionRight.focused)
      frameOpt.draw(canvas, game.optionRight.getX() - 11.0F, game.optionRight.getY() - 4.0F, (short)212, (short)102);
  }

  /**
   * Draws the hand-tile frame sprite at the caller's position.
   */
  public final void drawAt(Canvas canvas, float x, float y) {
    frameMj.draw(canvas, x, y);
  }

  /**
   * Draws the option frame at a position and size chosen by the caller.
   */
  public final void drawSprite(Canvas canvas, float x, float y, short width, short height)
  {
    frameOpt.draw(canvas, x, y, width, height);
  }

  /**
   * Maps the printer's beginButton to continue and outButton to return. Call it before
   * drawGameOverFrames and enterGameOverFocus, which read these fields.
   */
  public final void setGameOverButtons(QuaroLioPrinter printer)
  {
    continueButton = printer.beginButton;
    returnButton = printer.outButton;
  }

  /**
   * Enables the in-play key handling in onKeyDown.
   */
  public final void setPlayingState() {
    this.notStarted = false;
    this.playing = true;
    this.gameOver = false;
  }

  /**
   * Uses the same 11 and 4 offset and 212 by 102 frame as drawFrames, applied to the game-over
   * buttons.
   */
  public final void drawGameOverFrames(Canvas canvas)
  {
    if (continueButton.focused)
    {
      frameOpt.draw(canvas, continueButton.getX() - 11.0F, continueButton.getY() - 4.0F, (short)212, (short)102);
    }
    if (returnButton.focused)
      frameOpt.draw(canvas, returnButton.getX() - 11.0F, returnButton.getY() - 4.0F, (short)212, (short)102);
  }

  /**
   * Draws the option frame at the caller's position without explicit size arguments.
   */
  public final void drawSpriteAt(Canvas canvas, float x, float y)
  {
    frameOpt.draw(canvas, x, y);
  }

  /**
   * Clears all three modes, so onKeyDown ignores keys until a state setter runs again, and hides
   * the printer when one is given.
   */
  public final void closeBattle(QuaroLioPrinter printer)
  {
    Logger.log("关闭战绩");
    this.notStarted = false;
    this.playing = false;
    this.gameOver = false;
    if (printer != null)
      printer.visible = false;
  }

  /**
   * Enables the game-over branch of onKeyDown.
   */
  public final void setGameOverState() {
    this.notStarted = false;
    this.playing = false;
    this.gameOver = true;
  }

  /**
   * With exactly one gang, item 0 gets focus unconditionally. With more, focus goes to the first
   * selectable item above index 0, skipping index 0 even if it is selectable: with items 0 and 2
   * selectable, gangIndex becomes 2. If only item 0 is selectable, nothing gets focus. The hand
   * cursor is left as it is.
   */
  public final void focusGang(byte gangCount)
  {
    Logger.log("setWhitchGang --> buttonindex1: " + buttonIndex + " 杠的数目ret: " + gangCount);
    if (1 == gangCount)
    {
      gangIndex = 0;
      game.gangs.items.get(0).focused = true;
    }
    else
    {
      for (int i = 0; i < game.gangs.items.size(); i++) {
        if (game.gangs.items.get(i).selectable)
        {
          if (i != 0)
          {
            gangIndex = (byte)i;
            game.gangs.items.get(i).focused = true;
            Logger.log("setWhitchGang --> buttonindex2: " + buttonIndex);
            break;
          }
          Logger.log("多个杠牌不让聚焦到赖子上面上");
        }
      }
    }
  }

  /**
   * Lowers the focused hand tile, then focuses button index 3 when no button holds focus. It does
   * not apply the enabled and type checks that focusOptionButton uses.
   */
  public final void focusHuOption()
  {
    if ((mjIndex >= 0) && (mjIndex <= 13))
    {
      Logger.log("setOnHuOpt()6号指令清掉手牌焦点： " + mjIndex);
      game.hands[0].tiles.get(mjIndex).focused = false;
      game.hands[0].tiles.get(mjIndex).top = (short)(layout.player0MjInhandTop + 6);
      mjIndex = -1;
    }
    Logger.log("setOnHuOpt() buttonindex: " + buttonIndex);
    if (buttonIndex == -1)
    {
      buttonIndex = 3;
      game.buttons.get(buttonIndex).focused = true;
    }
  }

  /**
   * Lowers the focused hand tile, then, only while buttonIndex is -1, focuses the first enabled
   * type-0 button. With buttons 0 and 1 disabled and button 2 enabled with type 0, buttonIndex
   * becomes 2. If none qualifies, buttonIndex stays -1 and no group holds focus.
   */
  public final void focusOptionButton()
  {
    if ((mjIndex >= 0) && (mjIndex <= 13))
    {
      Logger.log("6号指令清掉手牌焦点： " + mjIndex);
      game.hands[0].tiles.get(mjIndex).focused = false;
      game.hands[0].tiles.get(mjIndex).top = (short)(layout.player0MjInhandTop + 6);
      mjIndex = -1;
    }
    for (int i = 0; i < game.buttons.size(); i++)
    {
      Logger.log("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
      // The -1 test sits inside the loop, so an already-set buttonIndex leaves on the first pass.
      if (buttonIndex != -1)
        break;
      if ((game.buttons.get(i).isEnabled()) && (game.buttons.get(i).getType() == 0))
      {
        Logger.log("6号指令setOnOpt从手牌移到操作码上：" + i);
        buttonIndex = (byte)i;
        game.buttons.get(i).focused = true;
        break;
      }
    }
  }

  /**
   * When the cursor equals count-1, that tile's focused flag is cleared. The reassignment computes
   * the same count-1, so mjIndex keeps its value and the tile's top is not reset here.
   */
  public final void resetMjIndexAfterDiscard()
  {
    Logger.log("出牌之后麻将的索引： " + mjIndex);
    Logger.log("出牌之后手牌的数目： " + game.hands[0].count);
    if (mjIndex == game.hands[0].count - 1)
    {
      game.hands[0].tiles.get(mjIndex).focused = false;
      mjIndex = (byte)(game.hands[0].count - 1);
    }
  }

  /**
   * Pulls the cursor back into the hand: a cursor equal to count (one past the end) or -1 becomes
   * count-1. For example, count 13 with mjIndex 13 gives 12. That tile is then flagged and raised,
   * and other tiles are not lowered.
   */
  public final void focusLastMj()
  {
    Logger.log("出牌之后麻将的索引： " + mjIndex);
    Logger.log("出牌之后手牌的数目： " + game.hands[0].count);
    if (mjIndex == game.hands[0].count)
      mjIndex = (byte)(game.hands[0].count - 1);
    else if (mjIndex == -1)
      mjIndex = (byte)(game.hands[0].count - 1);
    game.hands[0].tiles.get(mjIndex).focused = true;
    game.hands[0].tiles.get(mjIndex).top = (short)(layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
  }

  /**
   * Unflags tile slots 0 to 13 whatever the count and drops the cursor, so the tile list must hold
   * at least 14 entries; tops are left unchanged.
   */
  public final void clearMjFocus()
  {
    Logger.log("15号指令清掉麻将索引： " + mjIndex);
    for (int i = 0; i < 14; i++)
      game.hands[0].tiles.get(i).focused = false;
    mjIndex = -1;
  }

  /**
   * Focuses the first selectable chi, leaving eatIndex unchanged if none is selectable; unlike Up,
   * it does not clear the hand cursor.
   */
  public final void focusEat()
  {
    Logger.log("setWhitchEat --> buttonindex: " + buttonIndex);
    for (int i = 0; i < game.chis.size(); i++)
    {
      if (((Chi)game.chis.get(i)).selectable)
      {
        this.eatIndex = (byte)i;
        ((Chi)game.chis.get(eatIndex)).focused = true;
        Logger.log("setWhitchEat设置那种吃的焦点： " + eatIndex);
        break;
      }
    }
  }

  /**
   * Unfocuses every gang, chi and button and sets their three cursors to -1. Then, if no hand tile
   * is focused, it raises and focuses the last hand tile so focus lands back in the hand: with
   * count 11, mjIndex becomes 10.
   */
  public final void resetSelection()
  {
    for (int i = 0; i < game.gangs.items.size(); i++)
    {
      if (game.gangs.items.get(i).focused)
        game.gangs.items.get(i).focused = false;
    }
    for (int i = 0; i < game.chis.size(); i++)
    {
      if (((Chi)game.chis.get(i)).focused)
        ((Chi)game.chis.get(i)).focused = false;
    }
    for (int i = 0; i < game.buttons.size(); i++)
    {
      if (game.buttons.get(i).focused)
        game.buttons.get(i).focused = false;
    }
    this.gangIndex = -1;
    this.eatIndex = -1;
    this.buttonIndex = -1;
    Logger.log("倒扑指令之后清掉吃杠选择：" + mjIndex);
    if (mjIndex == -1)
    {
      mjIndex = (byte)(game.hands[0].count - 1);
      Logger.log("倒扑之后手牌数目：" + game.hands[0].count);
      Logger.log("倒扑指令之后，重新对mjindex赋值为：" + mjIndex);
      game.hands[0].tiles.get(mjIndex).focused = true;
      game.hands[0].tiles.get(mjIndex).top = (short)(layout.player0MjInhandTop + 6 - ConstVar.focusOffset);
    }
  }

  /**
   * Returns the hand cursor, or -1 when no tile is focused.
   */
  public final int getMjIndex()
  {
    Logger.log("getMjIndex() mjindex: " + mjIndex);
    return mjIndex;
  }

  /**
   * Returns the button cursor, or -1 when no button is focused.
   */
  public final int getButtonIndex()
  {
    Logger.log("getButtonIndex() buttonindex: " + buttonIndex);
    return buttonIndex;
  }

  /**
   * Makes continue the default game-over focus; it does nothing until setGameOverButtons has
   * supplied the buttons.
   */
  public final void enterGameOverFocus()
  {
    Logger.log("进入游戏结束聚焦操作！");
    if ((continueButton != null) && (!continueButton.focused))
    {
      continueButton.focused = true;
      returnButton.focused = false;
    }
  }

  /**
   * Nulls the frames, buttons, layout, game and context. The draw and focus methods use these
   * fields directly, so the handler is not used again afterwards.
   */
  public final void release()
  {
    if (frameGame != null)
    {
      frameGame.frameIndex = 0;
      this.frameGame = null;
    }
    if (frameOpt != null)
    {
      frameOpt.frameIndex = 0;
      this.frameOpt = null;
    }
    if (frameMj != null)
    {
      frameMj.frameIndex = 0;
      this.frameMj = null;
    }
    if (continueButton != null)
    {
      // The buttons get their own release call before being dropped, while layout, game and
      // context are only set to null.
      continueButton.release();
      continueButton = null;
    }
    if (returnButton != null)
    {
      returnButton.release();
      returnButton = null;
    }
    if (layout != null)
    {
      layout = null;
    }
    if (game != null)
    {
      game = null;
    }
    if (context != null)
    {
      context = null;
    }
  }

}
