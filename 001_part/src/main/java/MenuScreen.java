/*
 * Runs the game's menu screens: list menus whose bars grow in one row at a time, the equipment
 * shop with a sliding item preview and letter-by-letter description, auto-scrolling text pages,
 * and framed message boxes. The constructor reads Game.state and fills static layout fields. The
 * static input handlers select, back, next, previous, left and right switch on Game.state and
 * change Game's static flags, money and level. paint(mode) draws one frame and also advances every
 * animation counter. Nearly all fields are static, so building a new MenuScreen resets the layout
 * that the input handlers read, and Game.state must already name the target screen when the
 * constructor runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen
{
  static Game game;         // Родительский объект
  /**
   * Target scroll speed for the text-scroll states 10, 11 and 18. left() and right() keep it in
   * the range 1 to 5, and paint pulls scrollVelocity toward it by one per frame.
   */
  static byte targetSpeed = 1;

  /**
   * True while an opening or slide animation plays. next, previous and select ignore input while
   * it is set, and paint clears it when the animation ends.
   */
  static boolean animating;
  /**
   * Index of the row whose bar is currently growing during the list reveal. Rows below it are
   * finished and show their labels.
   */
  static byte revealRow = 0;
  /**
   * Its meaning depends on the mode: the growing bar width in list reveals (starting at
   * -animStep), the frame count 1 to 8 of a shop slide, or the box width in a message box (capped
   * at 234).
   */
  static int animPos;       // Положение анимации
  /**
   * Pixels a reveal bar grows per frame. Message boxes grow at half this rate.
   */
  static int animStep;
  /**
   * Per-frame step that serves two uses: how far a label glides each frame, and how much a row's
   * flash length decays each frame.
   */
  static int fadeStep;
  /**
   * Direction of the shop slide. When true the old item leaves upward and the new one enters from
   * below.
   */
  static boolean slideForward;
  /**
   * Frames left before the typewriter shows its next character. It is reloaded from charStep, or
   * from a multiple of it to pause at line ends.
   */
  static int charDelay;
  static int charStep;
  /**
   * Number of characters of the current description line shown so far.
   */
  static int charIndex;
  /**
   * Description line being typed. It equals lines.length during the pause after the last line.
   */
  static int stringIndex;
  /**
   * First description line drawn at the top of the box. It grows once typing has passed the bottom
   * of the box.
   */
  static int wrapLine;
  /**
   * X position of labels on rows that are not selected, and of left-aligned scroll text.
   */
  static int labelIndent;
  static int cellSize;
  /**
   * Height of sprite 0 (the bar end cap), so every bar and row size follows that sprite.
   */
  static int barHeight;
  /**
   * Width of sprite 0. It shortens the bars and also sets how far the selected bar and its label
   * reach out.
   */
  static int textInset;
  static int halfBar;
  static int padding;
  /**
   * Row pitch for list menus: the bar height plus one eighth of it as a gap. With barHeight 40
   * this gives 40 + 5 = 45.
   */
  static int rowSpan;
  /**
   * Height left for rows once the header, footer and margins are taken away. It depends on whether
   * the state scrolls text.
   */
  static int viewHeight;
  /**
   * Top y of the first visible list row, set so that the list is centred on centerY.
   */
  static int listTop;
  /**
   * Top y of the clipped area where scrolling text is drawn.
   */
  static int listY;
  static int slideLimit;
  static int barWidth;
  static int rowHeight;
  /**
   * Index of the top row on screen. In the scroll states paint recomputes it each frame from
   * scrollPos.
   */
  static int firstVisible;
  static int visibleCount;
  /**
   * Extra length, per row, added to that row's bar. The selected row is kept at textInset, and the
   * others decay by fadeStep toward 0.
   */
  static byte[] flashLevels;
  /**
   * Current x of each row's label. It glides toward its target instead of jumping.
   */
  short[] labelX;
  /**
   * Signed scroll speed in pixels per frame. next and previous add impulses of ±2, and paint
   * clamps it to -6..6.
   */
  static int scrollVelocity;
  /**
   * Scroll offset in pixels. Negative values push the first row below listY, so text starts
   * off-screen and rises into view.
   */
  static int scrollPos = 0;
  /**
   * How far below listY the text starts. paint resets scrollPos to -maxScroll when the text loops.
   */
  static int maxScroll;
  static int lineHeight;
  static int itemCount;
  static int thumbHeight;
  static int centerX;
  static int centerY;
  static int panelWidth;
  /**
   * Shop button under focus: 0 is the left button, 1 the buy/sell action and 2 the right button.
   * left() and right() cycle it.
   */
  static int selectedSlot = 1;
  /**
   * Highlighted row. In the shop it is the equipment category 0 to 2, and itemCount - 1 is the
   * exit entry.
   */
  static int selectedItem = 0;
  /**
   * Half the height of the visible rows, so listTop = centerY - centerOffset centres the list.
   */
  static int centerOffset;
  /**
   * Item index within the current shop category. In the scroll states paint reuses it to store the
   * scroll thumb's y.
   */
  static int subIndex;
  /**
   * Item id shown before the current shop slide began. paint draws it leaving while the new item
   * enters.
   */
  static short lastSelected = 0;
  BitmapFont font;
  String[] labels;
  /**
   * Rows of wrapped text per entry, loaded for the shop and message states. Index [id][0] is also
   * used as an item's name.
   */
  String[][] labelTable;

  /**
   * Copies the entries and sizes the per-row arrays from the full entry count before itemCount may
   * be decreased. It then picks animation and layout values from Game.state and resets the typing,
   * scroll and selection state.
   */
  public MenuScreen(Game owner, String[] entries) {
    this.labels = new String[entries.length];
    itemCount = entries.length;
    flashLevels = new byte[itemCount];
    this.labelX = new short[itemCount];
    for (int i = 0; i < itemCount; i++) {
      this.labels[i] = new String(entries[i]);
    }

    game = owner;
    this.font = Game.mainFont;
    animStep = 90;
    fadeStep = 15;
    slideForward = false;
    animating = true;
    // The reveal animation plays in states 0–3, 13–17 and 19, and state 7 turns it back on below.
    // Other states open with the list already drawn.
    if (Game.state >= 4 && Game.state != 13 && Game.state != 14 && Game.state != 15 && Game.state != 16 && Game.state != 17 && Game.state != 19) {
      animating = false;
    }

    if (Game.state == 7) {
      animating = true;
    }

    // States 8, 9 and 15 drop their last entry from the rows. In these modes paint draws labels[2]
    // as a heading line instead.
    if (Game.state == 8 || Game.state == 9 || Game.state == 15) {
      itemCount--;
    }

    // Starting at -animStep means the first paint adds animStep and draws the first bar with a
    // width of 0.
    animPos = -animStep;
    revealRow = 0;
    labelIndent = 18;
    cellSize = 40;
    barHeight = Game.spriteSizes[0][3];
    textInset = Game.spriteSizes[0][2];
    // halfBar centres sprite 0 on a row. With barHeight 40, halfBar is 20, padding is 5 and
    // rowSpan is 45.
    halfBar = barHeight >> 1;
    padding = barHeight >> 3;
    rowSpan = barHeight + padding;
    firstVisible = 0;
    lineHeight = this.font.height();
    visibleCount = itemCount;
    // States 10, 11 and 18 are plain text pages. Their rows are one font height plus 2, and the
    // header, half a header, one row, half of sprite 3 and 6 px are taken off the 400 px screen.
    if (Game.state == 10 || Game.state == 11 || Game.state == 18) {
      rowHeight = this.font.height() + 2;
      viewHeight = 400 - (Game.spriteSizes[2][3] + (Game.spriteSizes[2][3] >> 1) + rowHeight + (Game.spriteSizes[3][3] >> 1) + 6);
      centerOffset = rowHeight * itemCount;
    } else {
      rowHeight = rowSpan;
      viewHeight = 400 - rowHeight - (this.font.height() << 1);
      centerOffset = rowHeight * itemCount >> 1;
    }

    // List menus show at most 4 rows and never more than itemCount. For example, viewHeight 300
    // with rowHeight 45 gives 6, capped to 4; with 3 entries it drops to 3, so maxScroll is 135,
    // centerOffset 67 and listTop 133.
    if (Game.state != 10 && Game.state != 11 && Game.state != 18) {
      visibleCount = viewHeight / rowHeight;
      if (visibleCount > 4) {
        visibleCount = 4;
      }

      if (visibleCount > itemCount) {
        visibleCount = itemCount;
        maxScroll = visibleCount * rowHeight;
      } else {
        maxScroll = viewHeight;
      }

      centerOffset = rowHeight * visibleCount >> 1;
    } else {
      // Text pages fill the view with rows. Setting maxScroll to viewHeight makes scrolling start
      // a whole view below listY.
      visibleCount = viewHeight / rowHeight;
      maxScroll = viewHeight;
      centerOffset = rowHeight * visibleCount >> 1;
    }

    centerX = 120;
    centerY = 200;
    panelWidth = 180;
    listTop = centerY - centerOffset;
    // State 9 shows every row. listTop was already computed from the capped count, so the centring
    // does not change.
    if (Game.state == 9) {
      visibleCount = itemCount;
    }

    // The text area starts below the header, offset by half of the space left once the header and
    // visible rows are counted. The >> binds looser than +, so it halves the whole sum in
    // brackets.
    listY = Game.spriteSizes[2][3] + (Game.spriteSizes[2][3] + viewHeight - visibleCount * rowHeight >> 1);
    slideLimit = centerX - (centerX >> 1) - textInset - (centerX >> 3);
    barWidth = panelWidth - textInset;
    // The shop loads table "t6". Each entry's parts are joined with carriage returns and wrapped
    // to 232 px, so labelTable[id] holds display lines.
    if (Game.state == 4) {
      animPos = 0;
      this.labelTable = Storage.texts.getTable("t6");

      for (int entry = 0; entry < this.labelTable.length; entry++) {
        String text = "";

        for (int part = 0; part < this.labelTable[entry].length; part++) {
          if (part != this.labelTable[entry].length - 1) {
            text = text + this.labelTable[entry][part] + '\r';
          } else {
            text = text + this.labelTable[entry][part];
          }
        }

        this.labelTable[entry] = Storage.texts.wrap(text, this.font, 232, true);
      }
    }

    // A message box loads entry game.messageId of table "t8" and wraps it to 192 px. labels
    // becomes those lines, and as many as fit in 120 px show at lineHeight + 1 each; for example,
    // lineHeight 14 gives 8 rows.
    if (Game.state == 13) {
      lineHeight = this.font.height();
      String text = "";
      this.labelTable = Storage.texts.getTable("t8");

      for (int part = 0; part < this.labelTable[game.messageId].length; part++) {
        if (part != this.labelTable[game.messageId].length - 1) {
          text = text + this.labelTable[game.messageId][part] + '\r';
        } else {
          text = text + this.labelTable[game.messageId][part];
        }
      }

      this.labels = Storage.texts.wrap(text, this.font, 192, true);
      visibleCount = 120 / (lineHeight + 1);
      if (visibleCount > this.labels.length) {
        visibleCount = this.labels.length;
      }

      itemCount = this.labels.length;
    }

    // Resets the typewriter. charDelay 1 makes the first paint show a character at once.
    charStep = 1;
    charIndex = 0;
    wrapLine = 0;
    charDelay = 1;
    stringIndex = 0;

    // Puts the text a full maxScroll below its area so it scrolls in from the bottom.
    scrollPos = -maxScroll;
    game.upArrowOffset = 0;
    game.downArrowOffset = 0;
    selectedItem = 0;
    // State 7 opens with its second entry highlighted.
    if (Game.state == 7) {
      selectedItem = 1;
    }
    subIndex = 0;
  }

  /**
   * Draws the optional header strip (with sprite 2 centred) and the footer strip (with sprite 3),
   * then the soft-key boxes. The left box shows softLabels[0] only when leftKey is true. The right
   * box shows softLabels[7] on screens 0, 3, 14 and 15 and softLabels[1] everywhere else.
   */
  private void drawBars(Graphics graphics, byte header, boolean leftKey, byte screen) {
    if (header == 1) {
      graphics.setColor(6712929);
      graphics.fillRect(0, 0, 240, Game.spriteSizes[2][3]);
      graphics.setColor(13024935);
      graphics.drawLine(0, Game.spriteSizes[2][3] - 1, 240, Game.spriteSizes[2][3] - 1);
      graphics.setColor(0);
      graphics.drawLine(0, Game.spriteSizes[2][3], 240, Game.spriteSizes[2][3]);
      game.drawSprite(graphics, 2, centerX - (Game.spriteSizes[2][2] >> 1), Game.spriteSizes[2][3] >> 1);
    }

    graphics.setColor(6712929);
    graphics.fillRect(0, 400 - this.font.height() - 6, 240, this.font.height() + 6);
    graphics.setColor(0);
    graphics.drawLine(0, 400 - this.font.height() - 6, 240, 400 - this.font.height() - 6);
    graphics.setColor(13024935);
    graphics.drawLine(0, 400 - this.font.height() - 5, 240, 400 - this.font.height() - 5);
    game.drawSprite(graphics, 3, centerX - (Game.spriteSizes[3][2] >> 1), 400 - this.font.height() - 6 - (Game.spriteSizes[3][3] >> 1));
    int rightLabel = 1;
    if (screen == 15 || screen == 14 || screen == 0 || screen == 3) {
      rightLabel = 7;
    }

    if (leftKey) {
      graphics.drawRect(0, 400 - this.font.height() - 5, Game.mainFont.stringWidth(game.softLabels[0]) + 3, this.font.height() + 4);
      graphics.setColor(0);
      graphics.drawRect(0, 400 - this.font.height() - 4, Game.mainFont.stringWidth(game.softLabels[0]) + 2, this.font.height() + 3);
      graphics.setColor(2293760);
      graphics.fillRect(1, 400 - this.font.height() - 3, Game.mainFont.stringWidth(game.softLabels[0]) + 1, this.font.height() + 2);
      // The footer is h + 6 tall, with its centre at 400 - (h + 6) / 2. Subtracting h / 2 puts the
      // text in the middle: with h = 12 the strip spans 382–400 and the text starts at 385.
      this.font.drawString(graphics, game.softLabels[0], 2, 400 - (this.font.height() >> 1) - (this.font.height() + 6 >> 1), 20);
    }

    graphics.setColor(13024935);
    // The right key's box and text are right-aligned to the 240 px width by subtracting the
    // label's width.
    graphics.drawRect(240 - Game.mainFont.stringWidth(game.softLabels[rightLabel]) - 2, 400 - this.font.height() - 5, Game.mainFont.stringWidth(game.softLabels[rightLabel]) + 2, this.font.height() + 4);
    graphics.setColor(0);
    graphics.drawRect(240 - Game.mainFont.stringWidth(game.softLabels[rightLabel]) - 1, 400 - this.font.height() - 4, Game.mainFont.stringWidth(game.softLabels[rightLabel]) + 1, this.font.height() + 3);
    graphics.setColor(2293760);
    graphics.fillRect(240 - Game.mainFont.stringWidth(game.softLabels[rightLabel]), 400 - this.font.height() - 3, Game.mainFont.stringWidth(game.softLabels[rightLabel]), this.font.height() + 2);
    this.font.drawString(graphics, game.softLabels[rightLabel], 240 - Game.mainFont.stringWidth(game.softLabels[rightLabel]) + 1, 400 - (this.font.height() >> 1) - (this.font.height() + 6 >> 1), 20);
  }

  // Треугольная стрелка: вверх (pointDown == false) или вниз
  private static void drawArrow(Graphics graphics, int x, int y, int size, boolean pointDown) {
    if (!pointDown) {
      // Each step draws a horizontal span 2 * step + 1 wide at y + step. With size 3 the up arrow
      // widens 1, 3, 5 below its tip at y, and the down arrow narrows 5, 3, 1 to a tip at y + 2.
      for (int step = 0; step < size; step++) {
        graphics.drawLine(x + step, y + step, x - step, y + step);
      }
    } else {
      for (int step = 0; step < size; step++) {
        graphics.drawLine(x + (step - size + 1), y + step, x - (step - size + 1), y + step);
      }
    }

  }

  /**
   * Runs the highlighted entry of the current screen, which is chosen by Game.state and
   * selectedItem. It does nothing while animating. Most branches only set Game.state, so the next
   * screen gets its layout when a MenuScreen is built for it.
   */
  static void select() {
    if (!animating) {
      slideForward = true;
      switch (Game.state) {
        case 0:
          switch (selectedItem) {
            case 0:
              Game.state = 8;
              subIndex = 0;
              return;
            case 1:
              // shopPending set to 1 sends play through the shop first. Finishing into levels 3, 6
              // or 8 sets it below.
              if (game.shopPending == 1) {
                Game.state = 4;
                Game.stateTimer = 35;
                return;
              } else {
                game.setPlaying(true);
                return;
              }
            case 2:
              Game.state = 12;
              return;
            case 3:
              Game.state = 2;
              return;
            case 4:
              Game.state = 10;
              return;
            case 5:
              Game.state = 11;
              return;
            case 6:
              // This toggles the exit request rather than setting it, and back() clears it again.
              game.exitRequested = !game.exitRequested;
              break;
          }

          return;
        case 1:
          switch (selectedItem) {
            case 0:
              // The pause flags are cleared only when units[0] is not active. resumeDelay is set
              // to 50 in either case.
              if (!Game.units[0].active) {
                Game.paused = false;
                Game.pauseMenu = false;
              }

              Game.resumeDelay = 50;
              return;
            case 1:
              game.restartLevel();
              return;
            case 2:
              Game.soundOn = !Game.soundOn;
              if (Game.soundOn) {
                Game.startMusic();
                return;
              } else {
                Game.stopMusic();
                return;
              }
            case 3:
              // Levels 3, 4, 5 and 7 reset their extras. Every level then redraws its view and
              // layer at the current position.
              if (Game.level == 3 || Game.level == 4 || Game.level == 5 || Game.level == 7) {
                game.resetExtras();
              }

              game.refreshView(Game.viewX, Game.viewY);
              game.refreshLayer(Game.viewLayer);
              return;
            case 4:
              // The view and layer are redrawn right after the effects toggle so that the new
              // setting shows at once.
              Game.effectsOn = !Game.effectsOn;
              game.refreshView(Game.viewX, Game.viewY);
              game.refreshLayer(Game.viewLayer);
              return;
            case 5:
              game.setPlaying(false);
              Game.startMusic();
              return;
            case 6:
              Game.state = 9;
              return;
          }

          return;
        case 2:
          switch (selectedItem) {
            case 0:
              // Only the vibration toggle calls saveSettings here. The sound toggle below only
              // starts or stops the music.
              Game.vibrationOn = !Game.vibrationOn;
              Game.saveSettings();

              return;
            case 1:
              Game.soundOn = !Game.soundOn;
              if (Game.soundOn) {
                Game.startMusic();
              } else {
                Game.stopMusic();
              }

              return;
            case 2:
              Game.state = 3;
              return;
          }

          return;
        case 3:
          switch (selectedItem) {
            case 0:
              Game.state = 4;
              subIndex = 0;
              Game.stateTimer = 35;
              game.openShop();
              return;
            case 1:
              Game.state = 12;
              return;
            case 2:
              Game.state = 2;
              return;
            case 3:
              Game.state = 10;
              return;
            case 4:
              Game.state = 11;
              return;
            case 5:
              game.exitRequested = !game.exitRequested;
              return;
          }

          return;
        case 4:
          purchase:
          {
            // Resets the typewriter so that the description is typed again after any shop action.
            charIndex = 0;
            wrapLine = 0;
            charDelay = 1;
            stringIndex = 0;
            // selectedSlot 0 goes to state 7 and selectedSlot 2 goes to state 3, both with
            // stateTimer 77. Slot 1 buys, sells or swaps the shown item in category selectedItem,
            // whose equipped item is kept in Game.equipped[selectedItem + 1].
            switch (selectedSlot) {
              case 0:
                Game.state = 7;
                Game.stateTimer = 77;
                return;
              case 1:
                Game.playSound(1);
                // The exit entry (index itemCount - 1) leaves for state 7. Otherwise, pressing the
                // action on the item already equipped unequips it and refunds its price.
                if (selectedItem == itemCount - 1) {
                  Game.state = 7;
                } else if (Game.equipped[selectedItem + 1] == game.shopItems[selectedItem][subIndex]) {
                  Game.equipped[selectedItem + 1] = -1;
                  // moneyDelta ends up as new money minus old money, and moneyStep is an eighth of
                  // it, so paint counts the shown amount across in about 8 frames. For example, a
                  // refund of 120 from 500 gives delta 120 and step 15, so the display climbs 500,
                  // 515, … up to 620.
                  Game.moneyDelta = Game.money;
                  Game.money += game.itemPrices[selectedItem][subIndex];
                  Game.moneyDelta = Game.money - Game.moneyDelta;
                  Game.moneyStep = Math.abs(Game.moneyDelta >> 3);
                  Game.saveSettings();
                } else {
                  // With nothing equipped in the category, the item is bought only if its price is
                  // no more than money; otherwise break purchase skips the purchase with no
                  // change.
                  if (Game.equipped[selectedItem + 1] == -1) {
                    if (game.itemPrices[selectedItem][subIndex] > Game.money) {
                      break purchase;
                    }

                    Game.moneyDelta = Game.money;
                    Game.money -= game.itemPrices[selectedItem][subIndex];
                    Game.moneyDelta = Game.money - Game.moneyDelta;
                    Game.moneyStep = Math.abs(Game.moneyDelta >> 3);
                    Game.equipped[selectedItem + 1] = game.shopItems[selectedItem][subIndex];
                    Game.saveSettings();
                  } else {
                    // With a different item equipped, it is traded in. The swap goes ahead if the
                    // new price is no more than money plus the old item's price. For example,
                    // money 100, old price 200 and new price 250 leave money at 50.
                    for (int owned = 0; owned < game.shopItems[selectedItem].length; owned++) {
                      if (game.shopItems[selectedItem][owned] == Game.equipped[selectedItem + 1]) {
                        if (game.itemPrices[selectedItem][subIndex] > Game.money + game.itemPrices[selectedItem][owned]) {
                          return;
                        }

                        Game.equipped[selectedItem + 1] = game.shopItems[selectedItem][subIndex];
                        Game.moneyDelta = Game.money;
                        Game.money += game.itemPrices[selectedItem][owned];
                        Game.money -= game.itemPrices[selectedItem][subIndex];
                        Game.moneyDelta = Game.money - Game.moneyDelta;
                        Game.moneyStep = Math.abs(Game.moneyDelta >> 3);
                        Game.saveSettings();
                        break;
                      }
                    }
                  }
                }

                return;
              case 2:
                Game.state = 3;
                Game.stateTimer = 77;
                return;
            }

            return;
          }

          return;
        case 5:
          // States 5 and 6 restart the level and then toggle, rather than set, the two pause
          // flags, so the result depends on their values beforehand.
          Game.state = 1;
          game.restartLevel();
          Game.paused = !Game.paused;
          Game.pauseMenu = !Game.pauseMenu;
          return;
        case 6:
          Game.state = 1;
          game.restartLevel();
          Game.paused = !Game.paused;
          Game.pauseMenu = !Game.pauseMenu;
          return;
        case 7:
          // Level 0 is moved to level 1 before prepareLevel. Entries 0–2 start play with
          // difficulty 0, 1 or 2, and entry 3 goes back to the shop on its first category.
          if (Game.level == 0) {
            Game.level = 1;
          }

          Game.prepareLevel(Game.level);
          switch (selectedItem) {
            case 0:
              game.setPlaying(true);
              Game.difficulty = 0;
              return;
            case 1:
              game.setPlaying(true);
              Game.difficulty = 1;
              return;
            case 2:
              game.setPlaying(true);
              Game.difficulty = 2;
              return;
            case 3:
              Game.state = 4;
              Game.stateTimer = 35;
              selectedItem = 0;
              return;
          }

          return;
        case 8:
          switch (selectedItem) {
            case 0:
              Game.state = 4;
              Game.stateTimer = 35;
              game.openShop();
              return;
            case 1:
              Game.state = 3;
              return;
          }

          return;
        case 9:
          switch (selectedItem) {
            case 0:
              game.exitRequested = !game.exitRequested;
              return;
            case 1:
              Game.state = 1;
              return;
          }

          return;
        case 10:
          Game.state = 3;
          return;
        case 11:
          // Проверка введённого кода
          if (game.codeEntered && game.codeInput != null && game.codeInput.length() >= 3) {
            if (game.codeInput.charAt(0) == 35 && game.codeInput.charAt(1) == 55 && game.codeInput.charAt(2) == 53) {
              Game.cheatActive = true;
            }

            if (game.codeInput.charAt(0) == 35 && game.codeInput.charAt(1) == 50 && game.codeInput.charAt(2) == 53) {
              Game.levelsUnlocked = true;
              Game.maxLevel = 10;
            }

            if (game.codeInput.charAt(0) == 35 && game.codeInput.charAt(1) == 56 && game.codeInput.charAt(2) == 53) {
              game.bonusMoney = 40000;
              Game.moneyCheat = true;
            }
          }

          Game.state = 3;
          game.codeInput = "";
          return;
        case 12:
          // The last entry returns to state 3. A fresh game (maxLevel 1, level 0) goes to the shop
          // first. Any other entry plays level selectedItem + 1, and its data is loaded only while
          // levelsUnlocked is false.
          if (selectedItem == itemCount - 1) {
            Game.state = 3;
            return;
          } else {
            if (Game.maxLevel == 1 && Game.level == 0) {
              Game.state = 4;
              Game.stateTimer = 35;
              game.openShop();
            } else {
              Game.level = (byte) (selectedItem + 1);
              if (!Game.levelsUnlocked) {
                Game.loadLevelData(Game.level);
              }

              game.setPlaying(true);
            }

            return;
          }
        case 13:
          switch (game.messageId) {
            case 0:
              // Messages 0 and 1 resume with a continue when Game.canContinue is set and count it
              // in continueCount. Without it, message 0 restarts the level and message 1 moves to
              // the next level.
              if (Game.canContinue) {
                game.continueGame();
                game.continueCount++;
                return;
              } else {
                game.closeMessage();
                game.restartLevel();
                return;
              }
            case 1:
              if (Game.canContinue) {
                game.continueGame();
                game.continueCount++;
                return;
              } else {
                game.closeMessage();
                // Moving on adds levelReward, prepares the new level and raises maxLevel if
                // needed. Reaching level 11 ends play in state 11 with level 0 and maxLevel 10.
                // Levels 3, 6 and 8 clear all equipment and force the shop. Any other level
                // restarts play. saveProgress runs after every one of these.
                ++Game.level;
                Game.money += game.levelReward;
                Game.prepareLevel(Game.level);
                if (Game.maxLevel < Game.level) {
                  Game.maxLevel = Game.level;
                }

                if (Game.level >= 11) {
                  game.setPlaying(false);
                  Game.startMusic();
                  Game.state = 11;
                  Game.level = 0;
                  Game.maxLevel = 10;
                } else if (Game.level != 3 && Game.level != 6 && Game.level != 8) {
                  game.setPlaying(false);
                  game.setPlaying(true);
                } else {
                  game.setPlaying(false);

                  for (int slot = 0; slot < Game.equipped.length; slot++) {
                    Game.equipped[slot] = -1;
                  }

                  Game.state = 4;
                  game.shopPending = 1;
                  Game.stateTimer = 35;
                }

                game.saveProgress();
                return;
              }
            case 12:
              Game.paused = false;
              Game.pauseMenu = false;
              return;
            case 13:
              game.closeMessage();
              // Message 13 moves to the next level without a reward or a save.
              ++Game.level;
              if (Game.maxLevel < Game.level) {
                Game.maxLevel = Game.level;
              }

              game.setPlaying(false);
              game.setPlaying(true);
              return;
            case 14:
              game.closeMessage();
              game.restartLevel();
              return;
            case 15:
              game.closeMessage();
              game.restartLevel();
              return;
            case 16:
              // Messages 16 to 18, and any id not listed, unpause the game and return to state 1.
              // Message 12 unpauses without changing the state.
              Game.paused = false;
              Game.pauseMenu = false;
              Game.state = 1;
              return;
            case 17:
              Game.paused = false;
              Game.pauseMenu = false;
              Game.state = 1;
              return;
            case 18:
              Game.paused = false;
              Game.pauseMenu = false;
              Game.state = 1;
              return;
            default:
              Game.paused = false;
              Game.pauseMenu = false;
              Game.state = 1;
              return;
          }
        case 14:
          switch (selectedItem) {
            case 0:
              Game.state = 4;
              subIndex = 0;
              Game.stateTimer = 35;
              game.openShop();
              return;
            case 1:
              game.continueGame();
              return;
            case 2:
              game.showExtras();
              return;
            case 3:
              Game.state = 2;
              return;
            case 4:
              Game.state = 10;
              return;
            case 5:
              Game.state = 11;
              return;
            case 6:
              game.exitRequested = !game.exitRequested;
              return;
          }

          return;
        case 15:
          // Entry 0 turns sound on and starts the music; any other entry turns it off.
          if (selectedItem == 0) {
            Game.soundOn = true;
            Game.startMusic();
          } else {
            Game.soundOn = false;
            Game.stopMusic();
          }

          Game.state = 3;
          return;
        case 16:
          switch (selectedItem) {
            case 0:
              Game.state = 4;
              subIndex = 0;
              Game.stateTimer = 35;
              game.openShop();
              return;
            case 1:
              Game.state = 12;
              return;
            case 2:
              game.showExtras();
              return;
            case 3:
              Game.state = 2;
              return;
            case 4:
              Game.state = 10;
              return;
            case 5:
              Game.state = 11;
              return;
            case 6:
              game.exitRequested = !game.exitRequested;
              return;
          }

          return;
        case 17:
          switch (selectedItem) {
            case 0:
              Game.state = 4;
              subIndex = 0;
              Game.stateTimer = 35;
              game.openShop();
              return;
            case 1:
              game.continueGame();
              return;
            case 2:
              Game.state = 2;
              return;
            case 3:
              Game.state = 10;
              return;
            case 4:
              Game.state = 11;
              return;
            case 5:
              game.exitRequested = !game.exitRequested;
              return;
          }

          return;
        case 18:
          Game.state = 3;
          return;
        case 19:
          switch (selectedItem) {
            case 0:
              Game.state = 8;
              subIndex = 0;
              return;
            case 1:
              if (game.shopPending == 1) {
                Game.state = 4;
                Game.stateTimer = 35;
                return;
              } else {
                game.setPlaying(true);
                return;
              }
            case 2:
              Game.state = 12;
              return;
            case 3:
              game.showExtras();
              return;
            case 4:
              Game.state = 2;
              return;
            case 5:
              Game.state = 10;
              return;
            case 6:
              Game.state = 11;
              return;
            case 7:
              game.exitRequested = !game.exitRequested;
              return;
          }

          return;
      }
    }

  }

  // Описание товара с посимвольным выводом текста
  private void drawDescription(Graphics graphics, String[] lines, int boxHeight, int textHeight, int textX, int boxTop, boolean affordable) {
    // The action button reads labels[4], or labels[6] when the shown item is the equipped one. The
    // button matching selectedSlot is filled in the highlight colour, and the other two in the
    // plain fill.
    byte actionLabel = 4;
    if (Game.equipped[selectedItem + 1] == game.shopItems[selectedItem][subIndex]) {
      actionLabel = 6;
    }

    if (selectedSlot == 0) {
      graphics.setColor(65280);
    } else {
      graphics.setColor(2293760);
    }

    graphics.fillRect(0, 400 - this.font.height(), this.font.stringWidth(this.labels[3]) + 2, this.font.height());
    graphics.setColor(16777215);
    graphics.drawRect(0, 400 - this.font.height() - 1, this.font.stringWidth(this.labels[3]) + 2, this.font.height() + 2);
    this.font.drawString(graphics, this.labels[3], 2, 400 - this.font.height(), 20);
    // Centres the action label in the gap between the left button and the right button's label.
    // Each width is halved with >> 1 before it is subtracted.
    int actionX = this.font.stringWidth(this.labels[3]) + 2 + (240 - this.font.stringWidth(this.labels[5] + this.labels[3]) - 3 >> 1) - (this.font.stringWidth(this.labels[actionLabel]) + 2 >> 1);
    if (selectedSlot == 1) {
      graphics.setColor(65280);
    } else {
      graphics.setColor(2293760);
    }

    graphics.fillRect(actionX - 1, 400 - this.font.height(), this.font.stringWidth(this.labels[actionLabel]) + 2, this.font.height());
    graphics.setColor(16777215);
    graphics.drawRect(actionX - 2, 400 - this.font.height() - 1, this.font.stringWidth(this.labels[actionLabel]) + 3, this.font.height() + 2);
    this.font.drawString(graphics, this.labels[actionLabel], actionX, 400 - this.font.height(), 20);
    if (selectedSlot == 2) {
      graphics.setColor(65280);
    } else {
      graphics.setColor(2293760);
    }

    graphics.fillRect(240 - this.font.stringWidth(this.labels[5]) - 2, 400 - this.font.height(), this.font.stringWidth(this.labels[5]) + 2, this.font.height());
    graphics.setColor(16777215);
    graphics.drawRect(240 - this.font.stringWidth(this.labels[5]) - 3, 400 - this.font.height() - 1, this.font.stringWidth(this.labels[5]) + 2, this.font.height() + 2);
    this.font.drawString(graphics, this.labels[5], 240 - this.font.stringWidth(this.labels[5]) - 1, 400 - this.font.height(), 20);
    // maxLines is how many text lines fit. When every line fits, the box shrinks around the text
    // about its old centre. For example, boxHeight 200 and 3 lines of 14 px give a text offset of
    // 79, a new height of 42 + 14 = 56, and a top 28 px above the centre.
    int maxLines = textHeight / lineHeight;
    int textTop = boxTop + (boxHeight - textHeight - (this.font.height() >> 1) >> 1);
    if (lines.length <= maxLines) {
      textTop = boxTop + (boxHeight - lines.length * lineHeight >> 1);
      int boxCenter = boxTop + (boxHeight >> 1);
      boxHeight = lines.length * lineHeight + this.font.height();
      boxTop = boxCenter - (boxHeight >> 1);
    }

    String cursor = "_";
    // With room for fewer than two lines, only the buttons are drawn and the typewriter does not
    // advance.
    if (maxLines < 2) {
      return;
    } else {
      if (affordable) {
        graphics.setColor(1649687);
      } else {
        graphics.setColor(3604480);
      }

      graphics.fillRect(0, boxTop, 240, boxHeight);
      if (affordable) {
        graphics.setColor(2579723);
      } else {
        graphics.setColor(8126464);
      }

      graphics.drawLine(0, boxTop, 240, boxTop);
      graphics.drawLine(0, boxTop + boxHeight, 240, boxTop + boxHeight);
      int cursorLine;
      // cursorLine is the row where the line being typed appears. It stops at maxLines, after
      // which earlier lines scroll up through wrapLine instead.
      if ((cursorLine = stringIndex) > maxLines) {
        cursorLine = maxLines;
      }

      int line;
      // While a line is being typed, its first charIndex characters and an underscore cursor are
      // drawn. In the pause after the last line, that line is redrawn at the cursor row only when
      // the text overflowed the box.
      if (stringIndex != lines.length) {
        this.font.drawSubstring(graphics, lines[stringIndex], 0, charIndex, textX, textTop + cursorLine * lineHeight, 20);
        this.font.drawString(graphics, cursor, textX + this.font.substringWidth(lines[stringIndex], 0, charIndex), textTop + cursorLine * lineHeight, 20);
      } else if (lines.length > maxLines) {
        this.font.drawString(graphics, lines[lines.length - 1], textX, textTop + cursorLine * lineHeight, 20);
      }

      // Draws the finished lines above the cursor row, starting from wrapLine.
      for (line = wrapLine; line < cursorLine + wrapLine; line++) {
        this.font.drawString(graphics, lines[line], textX, textTop + (line - wrapLine) * lineHeight, 20);
      }

      // Every charStep frames one more character appears. A finished line waits charStep << 3
      // frames, and the end of the text waits charStep << 6. The next tick after that sets
      // stringIndex and wrapLine back to 0, so the text types itself again. With charStep 1 the
      // waits are 8 and 64 frames.
      --charDelay;
      if (charDelay == 0) {
        if (stringIndex == lines.length) {
          wrapLine = 0;
          stringIndex = 0;
        }

        charDelay = charStep;
        ++charIndex;
        if (charIndex == lines[stringIndex].length()) {
          charIndex = 0;
          ++stringIndex;
          charDelay = charStep << 3;
          if (stringIndex == lines.length) {
            charDelay = charStep << 6;
            return;
          }

          if (cursorLine >= maxLines) {
            ++wrapLine;
          }
        }
      }

    }
  }

  /**
   * Handles the back key by Game.state. In the main, pause and start menus, and in state 3, it
   * clears the exit request that select toggles. The shop returns to state 3 with timer 77, and
   * state 7 returns to the shop with timer 35. Code entry (state 11) leaves only once inputClosed
   * is set. States not listed are left unchanged.
   */
  static void back() {
    switch (Game.state) {
      case 0:
      case 1:
      case 14:
      case 15:
      case 16:
      case 17:
      case 19:
        game.exitRequested = false;
        return;
      case 2:
        Game.state = 3;
        return;
      case 3:
        game.exitRequested = false;
        return;
      case 4:
        Game.state = 3;
        Game.stateTimer = 77;
        return;
      case 7:
        Game.state = 4;
        Game.stateTimer = 35;
        return;
      case 10:
        Game.state = 3;
        return;
      case 11:
        if (game.inputClosed) {
          Game.state = 3;
          game.codeInput = "";
          return;
        }

        break;
      case 12:
        Game.state = 3;
        break;
      default:
        break;
    }
  }

  // Задержка автоповтора клавиш
  private static boolean keyRepeatReady() {
    // A timer of 0 or less marks a new press: the timer is set to 13 and the call succeeds. It
    // then counts 12, 11, 10 with the calls failing, and at 10 it stays put so that every later
    // call succeeds. The first press acts at once, three calls are skipped, and then it repeats on
    // every call.
    if (Game.keyRepeatTimer <= 0) {
      Game.keyRepeatTimer = 13;
    } else {
      if (Game.keyRepeatTimer == 10) {
        return true;
      }

      --Game.keyRepeatTimer;
      return false;
    }

    return true;
  }

  /**
   * Moves forward on the current screen, limited by the key-repeat gate. In the shop it steps to
   * the next item, moves to the next category at the end of one, and wraps from category 2 to 0.
   * The item it left is saved so that the slide can draw it moving away.
   */
  static void next() {
    if (keyRepeatReady()) {
      if (animating) {
        return;
      }

      if (Game.state == 4) {
        animating = true;
        animPos = 0;
        slideForward = true;
        lastSelected = game.shopItems[selectedItem][subIndex];
        ++subIndex;
        if (game.shopItems[selectedItem].length == subIndex) {
          subIndex = 0;
          ++selectedItem;
          if (selectedItem >= 3) {
            selectedItem = 0;
            firstVisible = 0;
          }
        }

        charIndex = 0;
        wrapLine = 0;
        charDelay = 1;
        stringIndex = 0;
      } else if (!animating) {
        // A message box scrolls down one line until its last line is on screen.
        if (Game.state == 13) {
          if (firstVisible < itemCount - visibleCount) {
            ++firstVisible;
          }

        } else {
          if (Game.state != 10 && Game.state != 11 && Game.state != 18) {
            // Lists move the highlight down and wrap to the top. The window scrolls so that the
            // highlight stays visible: with 4 visible rows, moving from row 3 to row 4 raises
            // firstVisible from 0 to 1.
            ++selectedItem;
            if (selectedItem >= itemCount) {
              selectedItem = 0;
              firstVisible = 0;
            }

            if (selectedItem > visibleCount + firstVisible - 1) {
              ++firstVisible;
            }
          } else {
            // Text pages get a +2 speed impulse, which paint clamps and decays back toward
            // targetSpeed.
            scrollVelocity += 2;
          }

          animating = false;
        }
      }
    }
  }

  static void left() {
    if (Game.state == 10 || Game.state == 11 || Game.state == 18) {
      // Lower targetSpeed slows the scroll, with a minimum of 1.
      --targetSpeed;
      if (targetSpeed < 1) {
        targetSpeed = 1;
      }
    }

    if (Game.state == 4) {
      --selectedSlot;
      if (selectedSlot < 0) {
        selectedSlot = 2;
      }
    }

  }

  static void right() {
    if (Game.state == 10 || Game.state == 11 || Game.state == 18) {
      // Faster scroll, with a maximum of 5.
      ++targetSpeed;
      if (targetSpeed > 5) {
        targetSpeed = 5;
      }
    }

    if (Game.state == 4) {
      // Shop buttons wrap from the right-hand one back to the left.
      ++selectedSlot;
      if (selectedSlot >= 3) {
        selectedSlot = 0;
      }
    }

  }

  /**
   * Mirrors next(). In the shop it steps back, enters the previous category at its last item, and
   * wraps from category 0 to 2. Lists wrap from the top entry to the last one and scroll the
   * window so that it ends on that entry.
   */
  static void previous() {
    if (keyRepeatReady()) {
      if (animating) {
        return;
      }

      if (Game.state == 4) {
        animating = true;
        animPos = 0;
        slideForward = false;
        lastSelected = game.shopItems[selectedItem][subIndex];
        --subIndex;
        if (subIndex < 0) {
          --selectedItem;
          if (selectedItem < 0) {
            selectedItem = 2;
            firstVisible = itemCount - visibleCount;
          }

          subIndex = game.shopItems[selectedItem].length - 1;
        }

        charIndex = 0;
        wrapLine = 0;
        charDelay = 1;
        stringIndex = 0;
      } else if (!animating) {
        if (Game.state == 13) {
          if (firstVisible > 0) {
            --firstVisible;
          }

        } else {
          if (Game.state != 10 && Game.state != 11 && Game.state != 18) {
            --selectedItem;
            if (selectedItem < 0) {
              selectedItem = itemCount - 1;
              firstVisible = itemCount - visibleCount;
              return;
            }

            if (selectedItem < firstVisible) {
              --firstVisible;
            }
          } else {
            scrollVelocity -= 2;
          }

          animating = false;
        }
      }
    }
  }

  /**
   * Draws one frame for the given mode, which is normally the current Game.state, and advances
   * that mode's animations. Modes 1, 9 and 13 draw over whatever is already on screen. Every other
   * mode first clears to black or draws game.background.
   */
  final void paint(Graphics graphics, byte mode) {
    graphics.setColor(0);
    if (mode != 1 && mode != 9 && mode != 13) {
      if (game.background == null) {
        graphics.fillRect(0, 0, 240, 400);
      } else {
        graphics.drawImage(game.background, 0, 0, 20);
      }
    }

    // A message box first grows a rectangle from the screen centre, 45 px wider each frame, until
    // it is 234 px wide. It then starts effect 3 over the box and draws the text inside a fixed
    // 234 px frame.
    if (mode == 13) {
      int boxHeight = (lineHeight + 1) * visibleCount + this.font.height();
      if (animating) {
        graphics.setColor(5751043);
        graphics.drawRect(120 - (animPos >> 1), 200 - (boxHeight >> 1), animPos, boxHeight);
        animPos += animStep >> 1;
        if (animPos >= 234) {
          animating = false;
          animPos = 234;
          Game.startEffect(3, 170 - (boxHeight >> 1), 234, (lineHeight + 1) * visibleCount + this.font.height(), 336128, 180);
        }

        return;
      } else {
        // Text is centred on y 200, at lineHeight + 1 per line, and only visibleCount lines
        // starting at firstVisible are drawn.
        int textTop = 200 - ((lineHeight + 1) * visibleCount >> 1);
        graphics.setColor(5751043);
        graphics.drawRect(3, 200 - (boxHeight >> 1), 234, boxHeight);

        for (int row = firstVisible; row < visibleCount + firstVisible; row++) {
          // Строка, начинающаяся с '|', выводится по центру
          if (this.labels[row].length() != 0 && this.labels[row].charAt(0) == 124) {
            this.font.drawString(graphics, this.labels[row].substring(1, this.labels[row].length()), 120 - (this.font.stringWidth(this.labels[row]) >> 1), textTop + (row - firstVisible) * (lineHeight + 1), 20);
          } else {
            this.font.drawString(graphics, this.labels[row], 7, textTop + (row - firstVisible) * (lineHeight + 1), 20);
          }
        }

        graphics.setColor(5751043);
        // Arrows show when there are lines above or below the window. arrowBlink cycles 0, 1, 2,
        // so they are hidden one frame in three.
        if (firstVisible > 0 && game.arrowBlink > 0) {
          drawArrow(graphics, 230, 200 - (visibleCount * (lineHeight + 1) >> 1) + 1 + 1, 3, false);
        }

        if (visibleCount + firstVisible < itemCount && game.arrowBlink > 0) {
          drawArrow(graphics, 230, 200 + (visibleCount * (lineHeight + 1) >> 1) - 3 - 1, 3, true);
        }

        ++game.arrowBlink;
        if (game.arrowBlink >= 3) {
          game.arrowBlink = 0;
        }

        // For message 17, endingPending is cleared first so that this block runs once. It finishes
        // the game, sets storage flag 13, saves, and then pauses for 100 ms.
        if (game.messageId == 17 && game.endingPending) {
          game.endingPending = false;
          game.finishGame();
          Storage.flags[13] = 1;
          Storage.dirty = true;
          Storage.save();

          try {
            Thread.sleep(100L);
            return;
          } catch (Exception ignored) {
            return;
          }
        } else {
          return;
        }
      }
    } else {
      // The two arrow sprites bob: each offset moves by its step and reverses at 0 and at half of
      // its sprite's height.
      game.downArrowOffset += game.downArrowStep;
      if (game.downArrowOffset >= Game.spriteSizes[4][3] >> 1) {
        game.downArrowOffset = (byte) (Game.spriteSizes[4][3] >> 1);
        game.downArrowStep = (byte) (-game.downArrowStep);
      }

      if (game.downArrowOffset < 0) {
        game.downArrowOffset = 0;
        game.downArrowStep = (byte) (-game.downArrowStep);
      }

      game.upArrowOffset += game.upArrowStep;
      if (game.upArrowOffset >= Game.spriteSizes[5][3] >> 1) {
        game.upArrowOffset = (byte) (Game.spriteSizes[5][3] >> 1);
        game.upArrowStep = (byte) (-game.upArrowStep);
      }

      if (game.upArrowOffset < 0) {
        game.upArrowOffset = 0;
        game.upArrowStep = (byte) (-game.upArrowStep);
      }

      if (mode == 4) {
        // The shown money trails the real value by moneyDelta, which shrinks by moneyStep each
        // frame without passing zero, so purchases count up or down on screen.
        int shownMoney = Game.money - Game.moneyDelta;
        int moneyWidth = this.font.stringWidth(shownMoney + "") + 4;
        if (Game.moneyDelta != 0) {
          if (Game.moneyDelta > 0) {
            Game.moneyDelta -= Game.moneyStep;
            if (Game.moneyDelta < 0) {
              Game.moneyDelta = 0;
            }
          } else {
            Game.moneyDelta += Game.moneyStep;
            if (Game.moneyDelta > 0) {
              Game.moneyDelta = 0;
            }
          }
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 400);
        listTop = 240 - 3 * (Game.spriteSizes[7][2] + 2) >> 1;
        // slotBlink cycles 0 to 5. The selected category's slot icon is skipped on frame 0, so it
        // blinks. Slots show sprite 7 + slot when empty and 13 + slot when equipped.
        ++game.slotBlink;
        if (game.slotBlink > 5) {
          game.slotBlink = 0;
        }

        for (int slot = 0; slot < 3; slot++) {
          if (selectedItem != slot || game.slotBlink != 0) {
            if (Game.equipped[slot + 1] == -1) {
              game.drawSprite(graphics, 7 + slot, slot * (Game.spriteSizes[7][2] + 2), 0);
            } else {
              game.drawSprite(graphics, 13 + slot, slot * (Game.spriteSizes[7][2] + 2), 0);
            }
          }
        }

        // The exit entry has no item, only its label centred on the screen.
        if (selectedItem == itemCount - 1) {
          this.font.drawString(graphics, this.labels[selectedItem], 120 - (this.font.stringWidth(this.labels[selectedItem]) >> 1), 200 - this.font.height(), 20);
        } else {
          int itemTop = Game.spriteSizes[7][3] + 2;
          Image image = game.itemImages[game.shopItems[selectedItem][subIndex]];
          Image previousImage = game.itemImages[lastSelected];
          if (image != null) {
            game.itemHeight = (short) image.getHeight();
          }

          // A slide lasts 8 frames: animPos goes 1 to 8 and slide = animPos * itemHeight / 8. With
          // itemHeight 64 the offset goes 8, 16, … 64, ending with the new item exactly in place.
          // Drawing is clipped to the item area so that both pictures stay inside it.
          if (animating) {
            ++animPos;
            if (animPos >= 8) {
              animating = false;
            }

            short slide = (short) (animPos * game.itemHeight >> 3);
            graphics.setClip(240 - game.itemWidth >> 1, itemTop + Game.spriteSizes[4][3] + 2, game.itemWidth, game.itemHeight);
            if (image != null) {
              short previousY;
              short currentY;
              if (slideForward) {
                previousY = (short) (itemTop + Game.spriteSizes[4][3] + 2 - slide);
                currentY = (short) (itemTop + Game.spriteSizes[4][3] + 2 + game.itemHeight - slide);
              } else {
                previousY = (short) (itemTop + Game.spriteSizes[4][3] + 2 + slide);
                currentY = (short) (itemTop + Game.spriteSizes[4][3] + 2 - game.itemHeight + slide);
              }

              graphics.drawImage(previousImage, 240 - game.itemWidth >> 1, previousY, 20);
              graphics.drawImage(image, 240 - game.itemWidth >> 1, currentY, 20);
            } else {
              // Items without an image slide their names from labelTable instead, shifted so that
              // the text sits in the middle of the item's height.
              short previousY;
              short currentY;
              if (slideForward) {
                previousY = (short) (itemTop + Game.spriteSizes[4][3] + 2 - slide - (lineHeight - game.itemHeight >> 1));
                currentY = (short) (itemTop + Game.spriteSizes[4][3] + 2 + game.itemHeight - slide + (game.itemHeight - lineHeight >> 1));
              } else {
                previousY = (short) (itemTop + Game.spriteSizes[4][3] + 2 + slide + (game.itemHeight - lineHeight >> 1));
                currentY = (short) (itemTop + Game.spriteSizes[4][3] + 2 - game.itemHeight + slide + (game.itemHeight - lineHeight >> 1));
              }

              String currentName = this.labelTable[game.shopItems[selectedItem][subIndex]][0];
              String previousName = this.labelTable[lastSelected][0];
              Game.mainFont.drawString(graphics, previousName, 240 - Game.mainFont.stringWidth(previousName) >> 1, previousY, 20);
              Game.mainFont.drawString(graphics, currentName, 240 - Game.mainFont.stringWidth(currentName) >> 1, currentY, 20);
            }

            graphics.setClip(0, 0, 240, 400);
          } else {
            if (image != null) {
              graphics.drawImage(image, 240 - game.itemWidth >> 1, itemTop + Game.spriteSizes[4][3] + 2, 20);
            } else {
              String name = this.labelTable[game.shopItems[selectedItem][subIndex]][0];
              this.font.drawString(graphics, name, 240 - Game.mainFont.stringWidth(name) >> 1, itemTop + Game.spriteSizes[4][3] + 2 + (game.itemHeight - lineHeight >> 1), 20);
            }

            // Tapping the upper half of the item steps back and the lower half steps forward. This
            // is checked only when no slide is running.
            if (Game.pointerTapped && Game.pointerDown) {
              if (Game.pointerY > itemTop && Game.pointerY < itemTop + (game.itemHeight >> 1)) {
                previous();
              }

              if (Game.pointerY > itemTop + (game.itemHeight >> 1) && Game.pointerY < itemTop + game.itemHeight) {
                next();
              }
            }
          }

          game.drawSprite(graphics, 18, 5, itemTop + Game.spriteSizes[4][3] + 3 + 2 + 2);
          this.font.drawString(graphics, "" + game.itemPrices[selectedItem][subIndex], Game.spriteSizes[18][2] + 8 + 3, itemTop + Game.spriteSizes[4][3] + 3 + 2 + 2 + (Game.spriteSizes[18][3] - this.font.height() >> 1), 20);
          int descriptionTop = itemTop + Game.spriteSizes[4][3] + 1 + game.itemHeight;
          byte description = game.shopItems[selectedItem][subIndex];
          // The description switches to table entry 10 and the box turns to its warning colours
          // when the price exceeds money. This is undone when trading in the equipped item of the
          // same category would cover it, which is the same test select() uses to allow a swap.
          boolean affordable = true;
          if (Game.money < game.itemPrices[selectedItem][subIndex]) {
            description = 10;
            affordable = false;

            for (int owned = 0; owned < game.shopItems[selectedItem].length; owned++) {
              if (game.shopItems[selectedItem][owned] == Game.equipped[selectedItem + 1] && game.itemPrices[selectedItem][subIndex] <= Game.money + game.itemPrices[selectedItem][owned]) {
                description = game.shopItems[selectedItem][subIndex];
                affordable = true;
                break;
              }
            }
          }

          // The box runs from descriptionTop down to one font height above the bottom, leaving the
          // button row below. The text area is one more font height shorter.
          this.drawDescription(graphics, this.labelTable[description], 400 - descriptionTop - this.font.height(), 400 - descriptionTop - this.font.height() - this.font.height(), 4, descriptionTop, affordable);
          game.drawSprite(graphics, 4, 240 - Game.spriteSizes[4][2] - 2, Game.spriteSizes[7][3] + 2 + Game.spriteSizes[4][3] + 2 + 3 + 3 - game.upArrowOffset);
          game.drawSprite(graphics, 5, 240 - Game.spriteSizes[5][2] - 2, Game.spriteSizes[7][3] + game.itemHeight - 3 + game.downArrowOffset);
          // Divider lines use a different colour when the shown item is already equipped.
          if (Game.equipped[selectedItem + 1] == game.shopItems[selectedItem][subIndex]) {
            graphics.setColor(3509760);
          } else {
            graphics.setColor(6712929);
          }

          graphics.drawLine(0, Game.spriteSizes[7][3] + 2 + Game.spriteSizes[4][3] + 2, 240, Game.spriteSizes[7][3] + 2 + Game.spriteSizes[4][3] + 2);
          graphics.drawLine(0, descriptionTop, 240, descriptionTop);
          listTop = 400 - this.font.height() - (Game.spriteSizes[3][3] + 16 >> 1) - (Game.spriteSizes[18][3] + 9);
          // The money panel at the top right is drawn in one of two colour sets, depending on
          // whether the shown item's price is within the money held.
          if (Game.money >= game.itemPrices[selectedItem][subIndex]) {
            graphics.setColor(3509760);
            graphics.drawRect(239 - (moneyWidth + Game.spriteSizes[18][2] + 8), 0, moneyWidth + Game.spriteSizes[18][2] + 8, Game.spriteSizes[7][3] - 1);
            graphics.setColor(331520);
            graphics.fillRect(237 - Game.spriteSizes[18][2] - 6 - (moneyWidth - 1), 2, Game.spriteSizes[18][2] + 6, Game.spriteSizes[7][3] - 3 - 1);
            graphics.setColor(1458432);
            graphics.fillRect(238 - (moneyWidth - 1), 2, moneyWidth - 1, Game.spriteSizes[7][3] - 3 - 1);
          } else {
            graphics.setColor(13893632);
            graphics.drawRect(239 - (moneyWidth + Game.spriteSizes[18][2] + 8), 0, moneyWidth + Game.spriteSizes[18][2] + 8, Game.spriteSizes[7][3] - 1);
            graphics.setColor(2293760);
            graphics.fillRect(237 - Game.spriteSizes[18][2] - 6 - (moneyWidth - 1), 2, Game.spriteSizes[18][2] + 6, Game.spriteSizes[7][3] - 3 - 1);
            graphics.setColor(7077888);
            graphics.fillRect(238 - (moneyWidth - 1), 2, moneyWidth - 1, Game.spriteSizes[7][3] - 3 - 1);
          }

          this.font.drawString(graphics, "" + shownMoney, 237 - this.font.stringWidth(shownMoney + ""), Game.spriteSizes[7][3] - this.font.height() >> 1, 20);
          game.drawSprite(graphics, 18, 228 - moneyWidth, (Game.spriteSizes[7][3] >> 1) - (Game.spriteSizes[18][3] >> 1));
        }
      } else {
        if (mode != 10 && mode != 11 && mode != 18) {
          // In the reveal, rows after revealRow show only their end cap at x 0, the current bar
          // grows by animStep, and each finished row gets its label.
          if (animating) {
            animPos += animStep;

            // Rows after revealRow show only the end-cap sprite at x 0, ready to be pulled out.
            for (int row = revealRow + 1; row < visibleCount; row++) {
              int rowCenter = listTop + (row - firstVisible) * rowHeight + (rowHeight >> 1);
              game.drawSprite(graphics, 0, 0, rowCenter - halfBar);
            }

            // Once the growing bar passes barWidth, the next row begins at -animStep, and
            // animating is turned off after the last row. With barWidth 150 and animStep 90, each
            // row draws widths 0 and 90 and then advances on the third frame.
            if (animPos > barWidth) {
              animPos = -animStep;
              ++revealRow;
              if (revealRow == visibleCount) {
                animating = !animating;
              }
            } else {
              int rowCenter = listTop + (revealRow - firstVisible) * rowHeight + (rowHeight >> 1);
              int width = animPos;
              graphics.setColor(2293760);
              graphics.setClip(0, 0, 240, 400);
              graphics.fillRect(0, rowCenter - (barHeight >> 1) + 5, width, barHeight - 10);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 4, width, rowCenter - (barHeight >> 1) + 4);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 3, width, rowCenter - (barHeight >> 1) + 3);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 5, width, rowCenter + (barHeight >> 1) - 5);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 4, width, rowCenter + (barHeight >> 1) - 4);
              game.drawSprite(graphics, 0, width, rowCenter - halfBar);
              graphics.setClip(0, 0, 240, 400);
              graphics.setColor(0);
            }

            // Finished rows are drawn at full width with their labels at labelIndent. The arrows
            // are not drawn until the reveal ends.
            for (int row = 0; row < revealRow; row++) {
              int rowCenter = listTop + (row - firstVisible) * rowHeight + (rowHeight >> 1);
              graphics.setColor(2293760);
              graphics.setClip(0, 0, 240, 400);
              graphics.fillRect(0, rowCenter - (barHeight >> 1) + 5, barWidth, barHeight - 10);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 4, barWidth, rowCenter - (barHeight >> 1) + 4);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 3, barWidth, rowCenter - (barHeight >> 1) + 3);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 5, barWidth, rowCenter + (barHeight >> 1) - 5);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 4, barWidth, rowCenter + (barHeight >> 1) - 4);
              game.drawSprite(graphics, 0, barWidth, rowCenter - halfBar);
              graphics.setClip(0, 0, 240, 400);
              graphics.setColor(0);
              this.font.drawString(graphics, this.labels[row], labelIndent, rowCenter - (lineHeight >> 1), 20);
            }

            this.drawBars(graphics, (byte) 1, true, mode);
            return;
          } else {
            for (int row = firstVisible; row < visibleCount + firstVisible; row++) {
              // Flash lengths decay by fadeStep toward 0. The selected row below sets its own back
              // to textInset each frame, so its bar sticks out, and when selection leaves it the
              // bar shrinks back.
              if (flashLevels[row] > 0) {
                flashLevels[row] = (byte) (flashLevels[row] - fadeStep);
                if (flashLevels[row] < 0) {
                  flashLevels[row] = 0;
                }
              } else {
                flashLevels[row] = 0;
              }

              // textCenter is half the bar plus half the text. The selected label's target x,
              // barWidth - textCenter + textInset, therefore centres the text in the bar, shifted
              // right by textInset. With barWidth 150, text width 60 and textInset 30 the target
              // is 75, reached from 18 in steps of 15: 33, 48, 63, 75.
              int textCenter = (barWidth >> 1) + (this.font.stringWidth(this.labels[row]) >> 1);
              // Rows 2–4 in mode 1 and row 1 in mode 2 are measured with a value appended, so that
              // centring allows for it.
              if (mode == 1) {
                if (row == 2) {
                  textCenter = (barWidth >> 1) + (this.font.stringWidth(this.labels[row] + " " + (Game.soundOn ? game.softLabels[2] : game.softLabels[3])) >> 1);
                }

                if (row == 3) {
                  textCenter = (barWidth >> 1) + (this.font.stringWidth(this.labels[row] + " " + game.soundLevel) >> 1);
                }

                if (row == 4) {
                  textCenter = (barWidth >> 1) + (this.font.stringWidth(this.labels[row] + (Game.effectsOn ? game.softLabels[2] : game.softLabels[3])) >> 1);
                }
              }

              if (mode == 2 && row == 1) {
                textCenter = (barWidth >> 1) + (this.font.stringWidth(this.labels[row] + " " + (Game.soundOn ? game.softLabels[2] : game.softLabels[3])) >> 1);
              }

              int rowCenter = listTop + (row - firstVisible) * rowHeight + (rowHeight >> 1);
              int barSprite;
              if (selectedItem == row) {
                graphics.setColor(7536640);
                barSprite = 1;
                flashLevels[row] = (byte) textInset;
                if (this.labelX[row] < barWidth - textCenter + textInset) {
                  this.labelX[row] = (short) (this.labelX[row] + fadeStep);
                  if (this.labelX[row] > barWidth - textCenter + textInset) {
                    this.labelX[row] = (short) (barWidth - textCenter + textInset);
                  }
                } else {
                  this.labelX[row] = (short) (barWidth - textCenter + textInset);
                }
              } else {
                if (this.labelX[row] > labelIndent) {
                  this.labelX[row] = (short) (this.labelX[row] - fadeStep);
                  if (this.labelX[row] < labelIndent) {
                    this.labelX[row] = (short) labelIndent;
                  }
                } else {
                  this.labelX[row] = (short) labelIndent;
                }

                graphics.setColor(2293760);
                barSprite = 0;
              }

              byte flash = flashLevels[row];
              graphics.setClip(0, 0, 240, 400);
              // The bar is drawn barWidth + flash long with its end sprite at its tip: sprite 1
              // for the selected row and sprite 0 otherwise.
              graphics.fillRect(0, rowCenter - (barHeight >> 1) + 5, barWidth + flash, barHeight - 10);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 4, barWidth + flash, rowCenter - (barHeight >> 1) + 4);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter - (barHeight >> 1) + 3, barWidth + flash, rowCenter - (barHeight >> 1) + 3);
              graphics.setColor(0);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 5, barWidth + flash, rowCenter + (barHeight >> 1) - 5);
              graphics.setColor(12207616);
              graphics.drawLine(0, rowCenter + (barHeight >> 1) - 4, barWidth + flash, rowCenter + (barHeight >> 1) - 4);
              game.drawSprite(graphics, barSprite, barWidth + flash, rowCenter - halfBar);
              String text = this.labels[row];
              // On/off rows get softLabels[2] when the setting is on and softLabels[3] when it is
              // off. Row 3 in mode 1 tests soundLevel > 0.
              if (mode == 1) {
                if (row == 2) {
                  text = text + " " + (Game.soundOn ? game.softLabels[2] : game.softLabels[3]);
                }

                if (row == 3) {
                  text = text + " " + (game.soundLevel > 0 ? game.softLabels[2] : game.softLabels[3]);
                }

                if (row == 4) {
                  text = text + (Game.effectsOn ? game.softLabels[2] : game.softLabels[3]);
                }
              }

              if (mode == 2) {
                if (row == 0) {
                  text = text + " " + (Game.vibrationOn ? game.softLabels[2] : game.softLabels[3]);
                }

                if (row == 1) {
                  text = text + " " + (Game.soundOn ? game.softLabels[2] : game.softLabels[3]);
                }
              }

              this.font.drawString(graphics, text, this.labelX[row], rowCenter - (lineHeight >> 1), 20);
            }

            // Holding the pointer in the upper band (30–200) moves up and in the lower band
            // (200–370) moves down. keyRepeatReady limits how fast this repeats.
            if (Game.pointerDown) {
              if (200 > Game.pointerY && Game.pointerY > 30) {
                previous();
              }

              if (200 < Game.pointerY && Game.pointerY < 370) {
                next();
              }
            }

            // Bobbing arrows sit just above the first row and just below the last visible row.
            game.drawSprite(graphics, 4, (panelWidth >> 1) - (Game.spriteSizes[4][2] >> 1), listTop - Game.spriteSizes[4][3] - game.upArrowOffset);
            game.drawSprite(graphics, 5, (panelWidth >> 1) - (Game.spriteSizes[5][2] >> 1), listTop + rowHeight * (visibleCount - 1) + rowHeight + game.downArrowOffset);
            if (mode == 8 || mode == 9 || mode == 15) {
              this.font.drawString(graphics, this.labels[2], 240 - this.font.stringWidth(this.labels[2]) >> 1, 100 - (lineHeight >> 1), 20);
            }

            this.drawBars(graphics, (byte) 1, true, mode);
          }
        } else {
          graphics.setColor(0);
          if (game.background == null) {
            graphics.fillRect(0, 0, 240, 400);
          } else {
            graphics.drawImage(game.background, 0, 0, 20);
          }

          // The scroll track runs down the right-hand edge between the two round buttons.
          int trackBottom = 400 - this.font.height() - 6 - Game.spriteSizes[2][3] - 3;
          graphics.setColor(14776832);
          graphics.drawLine(240 - (Game.spriteSizes[6][2] >> 1) - 3, Game.spriteSizes[6][2] + 2 + Game.spriteSizes[2][3] + 5, 240 - (Game.spriteSizes[6][2] >> 1) - 3, trackBottom);
          int trackLength = 400 - this.font.height() - Game.spriteSizes[6][2] - Game.spriteSizes[2][3] - Game.spriteSizes[6][2] - 18;
          thumbHeight = Game.spriteSizes[6][3];
          // Stores the thumb's y in subIndex in proportion to how far scrollPos has travelled,
          // from -maxScroll to itemCount * rowHeight, along the usable track, and clamps it above
          // the down button.
          subIndex = (scrollPos + maxScroll) * (trackLength - thumbHeight) / (itemCount * rowHeight + maxScroll) + Game.spriteSizes[2][3] + Game.spriteSizes[6][2] + 7;
          if (subIndex > 400 - this.font.height() - Game.spriteSizes[6][2] - thumbHeight - 12) {
            subIndex = 400 - this.font.height() - Game.spriteSizes[6][2] - thumbHeight - 12;
          }

          int buttonX = 240 - (Game.spriteSizes[6][2] + 2 >> 1) - 5;
          int upButtonY = Game.spriteSizes[2][3] + 3;
          int buttonSize = Game.spriteSizes[6][2] + 1;
          graphics.setColor(0);
          graphics.fillRoundRect(buttonX, upButtonY, buttonSize, buttonSize, Game.spriteSizes[6][2], Game.spriteSizes[6][2]);
          graphics.setColor(10132122);
          graphics.drawRoundRect(buttonX, upButtonY, buttonSize, buttonSize, Game.spriteSizes[6][2], Game.spriteSizes[6][2]);
          graphics.setColor(14776832);
          graphics.fillTriangle(buttonX + 1, upButtonY + buttonSize - (buttonSize >> 2), buttonX + buttonSize - 1, upButtonY + buttonSize - (buttonSize >> 2), buttonX + (buttonSize >> 1), upButtonY + 2);
          int downButtonY = 400 - this.font.height() - buttonSize - 6 - 3;
          graphics.setColor(0);
          graphics.fillRoundRect(buttonX, downButtonY, buttonSize, buttonSize, Game.spriteSizes[6][2], Game.spriteSizes[6][2]);
          graphics.setColor(10132122);
          graphics.drawRoundRect(buttonX, downButtonY, buttonSize, buttonSize, Game.spriteSizes[6][2], Game.spriteSizes[6][2]);
          graphics.setColor(14776832);
          graphics.fillTriangle(buttonX + 1, downButtonY + (buttonSize >> 2) + 1, buttonX + buttonSize - 1, downButtonY + (buttonSize >> 2) + 1, buttonX + (buttonSize >> 1), downButtonY + buttonSize - 1);
          game.drawSprite(graphics, 6, 240 - Game.spriteSizes[6][2] - 2, subIndex);
          int textOffset = (rowHeight >> 1) - (lineHeight >> 1);
          // Clips the text to its area so that rows entering or leaving are cut at the edges.
          graphics.setClip(0, listY, 240, 400 - this.font.height() - 3 - Game.spriteSizes[2][3] - thumbHeight);
          // Скорость прокрутки стремится к targetSpeed
          if (scrollVelocity > targetSpeed) {
            --scrollVelocity;
          }

          if (scrollVelocity < targetSpeed) {
            ++scrollVelocity;
          }

          // Impulses from next()/previous() of ±2 decay back toward targetSpeed by one per frame,
          // but the speed never exceeds 6 either way.
          if (scrollVelocity > 6) {
            scrollVelocity = 6;
          }

          if (scrollVelocity < -6) {
            scrollVelocity = -6;
          }

          // Holding the pointer stops the scroll without resetting its speed.
          if (!Game.pointerDown) {
            scrollPos += scrollVelocity;
          }

          // Scrolling backwards stops at the starting position.
          if (scrollPos < -maxScroll) {
            scrollPos = -maxScroll;
          }

          // Once the top row is past the last line, the text jumps back below its area and scrolls
          // through again.
          firstVisible = scrollPos / rowHeight;
          if (firstVisible >= itemCount) {
            scrollPos = -maxScroll;
            firstVisible = scrollPos / rowHeight;
          }

          // Java division truncates toward zero, so a negative scrollPos gives a firstVisible of 0
          // or less. That case draws from row 0, moved down by -scrollPos. For example, with
          // rowHeight 16 a scrollPos of 40 gives row 2 at an offset of 8.
          int pixelOffset = scrollPos % rowHeight;
          if (firstVisible < 0) {
            firstVisible = 0;
            pixelOffset = scrollPos;
          }

          // One extra row is drawn so that the row partly scrolled in at the bottom appears.
          for (int row = firstVisible; row < visibleCount + firstVisible + 1 && row < itemCount; row++) {
            if (this.labels[row] != null && this.labels[row].length() > 0) {
              if (this.labels[row].charAt(0) == 124) {
                this.font.drawString(graphics, this.labels[row].substring(1, this.labels[row].length()), centerX - (Game.mainFont.stringWidth(this.labels[row]) >> 1), listY + rowHeight * (row - firstVisible) + textOffset - pixelOffset, 20);
              } else {
                this.font.drawString(graphics, this.labels[row], labelIndent, listY + rowHeight * (row - firstVisible) + textOffset - pixelOffset, 20);
              }
            }
          }

          graphics.setClip(0, 0, 240, 400);
          // Text pages show only the right-hand soft key.
          this.drawBars(graphics, (byte) 1, false, mode);
        }

      }
    }
  }
}
