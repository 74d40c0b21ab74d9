/*
 * Builds, lays out and scrolls a panel of child overlays whose contents depend on its mode.
 * buildItems creates the children once per mode, guarded by the built flag that invalidateBuild
 * clears. layoutItems then stacks the children into rows using the shared static height table.
 * While measuring is still true, it also sets each child's r_y. The resulting contentHeight drives
 * key scrolling, pointer scrolling and paintScrollArrows through scrollOffset. showDescription,
 * refreshCounter, refreshForState and the two child callbacks look up children by kind and id
 * after the build and restyle them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenuScreen extends UiNode {
   /**
    * Row heights, shared by all instances and refilled from index 0 on every layout pass. Holds the
    * nineteen rows of mode 13, the most a build makes: header, name and seventeen counts.
    */
   private static int[] layoutHeights = new int[19];
   /**
    * Current row in layoutHeights during layoutItems; it is reset to 0 on each pass and ends one
    * past the last row used.
    */
   private static int layoutIndex = 0;
   /**
    * Total row height from the last layoutItems. The scroll, pointer and arrow code only acts when
    * it exceeds height.
    */
   private int contentHeight = 0;
   /**
    * True until the build for modes 0, 3 or 9 to 12 clears it. While true, layoutItems takes row
    * heights straight from each row-start child, may shrink height to the content, and writes r_y
    * for every child. When false, children keep the positions given at construction.
    */
   private boolean measuring = true;
   /**
    * Set at the end of buildItems so buildIfNeeded adds the children only once; invalidateBuild
    * clears it to force a rebuild.
    */
   private boolean built = false;

   /**
    * flags is overwritten wholesale before the setFlag calls, so the visible and focusable
    * arguments decide those bits rather than the preset value.
    */
   public ScrollMenuScreen(int id, int x, int y, int w, int h, int anchor, boolean visible, boolean focusable) {
      super(id, 11, x, y, w, h, anchor);
      this.flags = 537919487;
      this.setFlag(8192, visible);
      this.setFlag(FOCUSABLE, focusable);
      this.setFlag(102528, true);
      this.setAnchor(708837376, Scheduler.styleFlags);
   }

   /**
    * Repeated calls add no duplicate children, because built stays true until invalidateBuild.
    */
   public final void buildIfNeeded() {
      if (!this.built) {
         this.buildItems();
      }
   }

   /**
    * Chooses the children from mode. Each branch adds them in order, and that order matters:
    * layoutItems walks them as a sibling chain to form rows. An unknown mode adds nothing but
    * still marks the screen built.
    */
   private void buildItems() {
      int[] args = new int[1];
      // With width 240, halfWidth is 120 and wideWidth is 216; halfWidth is the centre x used by
      // most text rows.
      int halfWidth = this.width >> 1;
      int wideWidth = this.width * 90 / 100;

      switch(this.mode) {
      case 0:
      case 3: {
         this.setAnchor(0, 0);
         int titleFont = Device.fontOf(0);
         int bodyFont = Device.fontOf(1);
         Overlay icon = new Overlay(4, 1, 5, Strings.rowHeight + 10, 0, 0, 20, false, false);
         // Only in mode 3, and only when Device.stateOf(-1) is 0, is the icon anchor reset.
         if (this.mode == 3 && Device.stateOf(-1) == 0) {
            icon.setAnchor(0, 0);
         }

         icon.setOffset(536870912 | color_bits(titleFont, false), 0, 0);
         this.addChild(icon, false, false);
         Overlay title = new Overlay(9, 1, this.width >> 1, this.height >> 1, this.width, 0, 3, false, false);
         title.setText(Strings.text(21), false);
         // In mode 3 the title and body start hidden, and only mode 0 gets the 1000 animation
         // delay on the body.
         if (this.mode == 3) {
            title.setAnchor(704643072, this.width >> 1);
            title.setFlag(HIDDEN, true);
         }

         this.addChild(title, false, false);
         Overlay body = new Overlay(5, 1, this.width - 5, this.height - Strings.rowHeight - 5, 0, 0, 40, false, false);
         body.width = 0;
         body.setAnchor(704643072, this.width >> 1);
         if (this.mode == 3) {
            body.setFlag(HIDDEN, true);
         } else {
            body.animDelay = 1000;
         }

         body.setOffset(536870912 | color_bits(bodyFont, false), 0, 0);
         this.addChild(body, false, false);
         // Children here keep the coordinates given above. Mode 3 stops after this, leaving
         // re-anchoring to refreshForState, which uses the full width instead of half.
         this.measuring = false;
         if (this.mode == 3) {
            break;
         }

         // Mode 0 re-anchors the three children it just added, looked up by kind 7 and ids 4, 5
         // and 9; findChild results are used without a null check.
         this.setAnchor(0, 0);
         this.findChild(7, 4).setAnchor(571473920, this.width >> 1);
         this.findChild(7, 5).setAnchor(704643072, this.width >> 1);
         this.findChild(7, 9).setAnchor(605028352, this.height);
         break;
      }
      case 1: {
         this.setAnchor(0, 0);
         // The owner must be a ListItem. Its index picks the string ids: for index 2 the name is
         // text 252 and the description is text 270.
         int index = ((ListItem)this.owner).index;
         Overlay name = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         name.setText(Strings.text(250 + index), false);
         this.addChild(name, false, false);
         int starSize = size(1073741835);
         int level;
         // Stars appear only when findIndex returns a level other than -1. The level chooses the
         // horizontal offset into the image, level * starSize; for level 2 with 16-pixel stars
         // that is 32.
         if ((level = Config.findIndex(index, -1)) != -1) {
            Overlay stars = new Overlay(-1, 1, halfWidth, 0, starSize, starSize, 17, false, false);
            stars.setOffset(1073741835, level * starSize, 0);
            stars.width = starSize;
            this.addChild(stars, false, false);
         }

         Overlay valueLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         valueLine.setText(Strings.format(29, new int[]{Config.valueAt(index)}), false);
         this.addChild(valueLine, false, false);
         // This line is added when the level is below 2, including -1. It reads column level + 1
         // of costTable, so level -1 uses column 0 and level 1 uses column 2, with text argument
         // 296 + level + 1.
         if (Config.findIndex(index, -1) < 2) {
            Overlay costLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
            costLine.setText(Strings.format(109, new int[]{296 + (Config.findIndex(index, -1) + 1), Device.costTable[index][Config.findIndex(index, -1) + 1]}), false);
            this.addChild(costLine, false, false);
         }

         Overlay description = new Overlay(-1, 1, halfWidth, 5, this.width, 0, 17, false, false);
         description.setText(Strings.text(268 + index), false);
         this.addChild(description, false, false);
         break;
      }
      case 4: {
         this.setAnchor(0, 0);
         // Mode 4 shows a single description row that is given the full screen height, using text
         // 199 + index.
         Overlay description = new Overlay(-1, 1, halfWidth, 0, this.width, this.height, 17, false, false);
         description.setText(Strings.text(199 + ((ListItem)this.owner).index), false);
         this.addChild(description, false, false);
         break;
      }
      case 5:
      case 13: {
         // Modes 5 and 13 share a header and a two-column field. Only mode 13 fills the field and
         // appends the count lines.
         Overlay header = new Overlay(-1, 1, 10, 0, this.width - 20, 0, 20, false, false);
         header.setText(Strings.text(318), false);
         this.addChild(header, false, false);
         Overlay field = new Overlay(0, 2, halfWidth, 0, wideWidth, Strings.rowHeight, 17, true, false);
         field.setCols(2);
         this.addChild(field, false, true);
         if (this.mode == 13) {
            field.setText(Texts.titleChars(Device.currentIndex()), false);

            for(int slot = 0; slot <= 16; ++slot) {
               // Slots with a zero count add no row. Slot 16 switches to text 105 instead of 103
               // when bonusCount is 1.
               if (Config.countOf(slot) != 0) {
                  Overlay line = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
                  int[] counts = new int[]{Config.countOf(slot)};
                  int textId = 103;
                  if (slot == 16 && Config.bonusCount() == 1) {
                     textId = 105;
                  }

                  line.setText(Strings.format(textId, counts), false);
                  this.addChild(line, false, false);
               }
            }
         }
         break;
      }
      case 7: {
         Overlay label = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         label.setText(Strings.text(290), false);
         this.addChild(label, false, false);
         // In state 2 a negative level is clamped to 0 and feeds both the rank text (296 + level)
         // and the star offset. In other states the rank text comes from selectedValue instead,
         // and the star offset uses the level as found.
         int level = Config.findIndex(Device.selectedSlot, Device.slotAt(0).currentLevel());
         if (Device.stateOf(-1) == 2) {
            level = level >= 0 ? level : 0;
            args[0] = level + 296;
         } else {
            args[0] = Config.selectedValue() + 296;
         }

         Overlay rank = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         rank.setText(Strings.format(292, args), false);
         this.addChild(rank, false, false);
         int starSize = size(1073741835);
         Overlay stars = new Overlay(-1, 1, halfWidth, 0, starSize, starSize, 17, false, true);
         stars.setOffset(1073741835, level * starSize, 0);
         stars.width = starSize;
         this.addChild(stars, false, false);
         break;
      }
      case 8: {
         // Setting height to 0 makes layoutItems adopt the content height, so this two-line panel
         // sizes itself.
         this.height = 0;
         args[0] = Device.slotAt(0).score;
         Overlay scoreLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         scoreLine.setText(Strings.format(303, args), false);
         this.addChild(scoreLine, false, false);
         args[0] = Device.slotAt(0).currentLevel();
         Overlay levelLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         levelLine.setText(Strings.format(27, args), false);
         this.addChild(levelLine, false, false);
         break;
      }
      case 9:
      case 10:
      case 11:
      case 12: {
         // Maps modes 9, 10, 11 and 12 to layout ids 33, 34, 35 and 36.
         int layoutId = 33 + (this.mode - 9);
         int iconSide = iconSize;
         int gap = 0;
         int listHeight;
         // Room for five rows if the screen allows it, otherwise whatever is left.
         if (5 * (5 + Strings.rowHeight) + barHeight + Strings.rowHeight + 10 < this.height) {
            listHeight = 5 * (5 + Strings.rowHeight);
            gap = 5;
         } else if (5 * (5 + Strings.rowHeight) + barHeight + Strings.rowHeight < this.height) {
            listHeight = 5 * (5 + Strings.rowHeight);
         } else {
            listHeight = this.height - barHeight - 10 - Strings.rowHeight;
         }

         Overlay title = new Overlay(2, 1, this.width >> 1, 0, this.width, 0, 17, false, false);
         // The title reads the label, a space, then the name, both for index 0.
         String name = new String(Texts.titleChars(0));
         String label = new String(Texts.labelChars(0));
         label = label.concat(" ".toString());
         label = label.concat(name);
         title.setText(label.toCharArray(), false);
         this.addChild(title, false, false);
         // top is the first y below the title plus gap. The close icon and list start there, and
         // the bar sits listHeight + gap below it.
         int top = 0 + (Strings.rowHeight + gap);
         Overlay closeIcon = new Overlay(3, 1, this.width - 5, top, iconSide, iconSide, 24, false, false);
         closeIcon.width = iconSide;
         closeIcon.setOffset(536870912, 0, 0);
         this.addChild(closeIcon, false, false);
         UiNode list = ScrollLayout.create(38, 5, top, this.width - iconSide - 10, iconSide, 20);
         list.height = listHeight;
         list.setAnchor(0, 0);
         this.addChild(list, false, false);
         ScrollLayout bar = ScrollLayout.create(layoutId, this.width >> 1, top + (listHeight + gap), 0, barHeight, 17);
         bar.setAnchor(0, 0);
         this.addChild(bar, false, true);
         this.measuring = false;
         break;
      }
      case 14:
      case 15: {
         // Both modes add the same five children: close icon, minus, plus, slider and an "x1"
         // speed label. Mode 15 positions them from the right edge using width; mode 14 starts
         // from the left, after the barHeight-wide icon.
         if (this.mode == 15) {
            this.addChild(new Overlay(3, 1, this.width, 0, barHeight, barHeight, 24, false, false), false, false);
            Overlay minus = new Overlay(11, 1, this.width - barHeight, -1, size(1073741847), size(1073741847), 40, false, false);
            minus.setOffset(1073741847, 0, 0);
            this.addChild(minus, false, false);
            Overlay plus = new Overlay(12, 1, this.width - barHeight, -1, size(1073741848), size(1073741848), 40, false, false);
            plus.setOffset(1073741848, 0, 0);
            this.addChild(plus, false, false);
            Slider slider;
            (slider = new Slider(0, this.width, 0, 24, 6, true)).build();
            this.addChild(slider, false, false);
            Overlay speed = new Overlay(13, 1, this.width, 0, this.width, 0, 24, false, false);
            speed.setText(new String("x1").toCharArray(), true);
            this.addChild(speed, false, false);
            break;
         }

         this.addChild(new Overlay(3, 1, 0, 0, barHeight, barHeight, 20, false, false), false, false);
         int left = barHeight;
         Overlay minus = new Overlay(11, 1, left, -1, size(1073741847), size(1073741847), 36, false, false);
         minus.setOffset(1073741847, 0, 0);
         this.addChild(minus, false, false);
         Overlay plus = new Overlay(12, 1, left, -1, size(1073741848), size(1073741848), 36, false, false);
         plus.setOffset(1073741848, 0, 0);
         this.addChild(plus, false, false);
         Slider slider;
         (slider = new Slider(0, 0, 0, 20, 6, true)).build();
         this.addChild(slider, false, false);
         Overlay speed = new Overlay(13, 1, 0, 0, this.width, 0, 20, false, false);
         speed.setText(new String("x1").toCharArray(), true);
         this.addChild(speed, false, false);
         break;
      }
      case 16: {
         this.setAnchor(0, 0);
         // Like mode 1 but driven by selectedValue, nextValue and timeTable. The name comes from
         // text 138 + index.
         int index = ((ListItem)this.owner).index;
         Overlay name = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         name.setText(Strings.text(138 + index), false);
         this.addChild(name, false, false);
         int starSize = size(1073741835);
         Overlay stars = new Overlay(-1, 1, halfWidth, 0, starSize, starSize, 17, false, false);
         stars.setOffset(1073741835, Config.findIndex(index, -1) * starSize, 0);
         stars.width = starSize;
         this.addChild(stars, false, false);
         // A selectedValue of -2 shows only a locked line and stops before the value and
         // description rows. For index 1 its argument is 250 + 2 * 5 = 260.
         if (Config.selectedValue() == -2) {
            Overlay lockedLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
            lockedLine.setText(Strings.format(108, new int[]{250 + (index + 1) * 5}), false);
            this.addChild(lockedLine, false, false);
            break;
         }

         Overlay valueLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         valueLine.setText(Strings.format(29, new int[]{Config.nextValue()}), false);
         this.addChild(valueLine, false, false);
         // The time line appears for selectedValue below 2 and reads column selectedValue + 1 of
         // timeTable.
         if (Config.selectedValue() < 2) {
            Overlay timeLine = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
            timeLine.setText(Strings.format(109, new int[]{296 + (Config.selectedValue() + 1), Device.timeTable[index][Config.selectedValue() + 1]}), false);
            this.addChild(timeLine, false, false);
         }

         Overlay description = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         description.setText(Strings.text(268 + index), false);
         this.addChild(description, false, false);
         break;
      }
      case 17: {
         this.setAnchor(0, 0);
         int index = ((ListItem)this.owner).index;
         Overlay name = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         name.setText(Strings.text(208 + index), false);
         this.addChild(name, false, false);
         int starSize = size(1073741835);
         Overlay badge = new Overlay(-1, 1, halfWidth, 0, starSize, starSize, 17, false, false);
         // The badge offset is +2 * starSize when the index is unlocked and -2 * starSize
         // otherwise.
         if (UnlockState.isUnlocked(index)) {
            badge.setOffset(1073741835, 2 * starSize, 0);
         } else {
            badge.setOffset(1073741835, -2 * starSize, 0);
         }

         badge.width = starSize;
         this.addChild(badge, false, false);
         Overlay description = new Overlay(-1, 1, halfWidth, 0, this.width, 0, 17, false, false);
         description.setText(Strings.text(229 + index), false);
         this.addChild(description, false, false);
         break;
      }
      default:
         break;
      }

      // Reached by every mode, including the default, so even an empty build is not repeated.
      this.built = true;
   }

   /**
    * Locked entries colour child (7, 3) by their own index and show the label and name in child
    * (7, 2). Unlocked entries use colour 10 and an empty text. The list children are then updated.
    * Every findChild result is dereferenced directly, so these children, and the list with id 38
    * as created in modes 9 to 12, must exist.
    */
   public final void showDescription(int index) {
      if (UnlockState.isLocked(index)) {
         this.findChild(7, 3).setOffset(536870912 | color_bits(index, false), 0, 0);
      } else {
         this.findChild(7, 3).setOffset(536870912 | color_bits(10, false), 0, 0);
      }

      String name = new String(Texts.titleChars(index));
      String label = new String(Texts.labelChars(index));
      String text = label + " " + name;
      if (UnlockState.isLocked(index)) {
         ((Overlay)this.findChild(7, 2)).setText(text.toCharArray(), false);
      } else {
         ((Overlay)this.findChild(7, 2)).setText("".toCharArray(), false);
      }

      this.findChild(7, 2).invalidate();

      // Each child of the list is cast to ListItem, so the list must hold only ListItem children.
      for(ListItem item = (ListItem)this.findChild(2, 38).firstChild; item != null; item = (ListItem)item.nextSibling) {
         item.update();
      }

   }

   /**
    * Re-anchors child (7, 5) against the current height and scrolls it back to its start.
    */
   public final void refreshCounter() {
      UiNode counter = this.findChild(7, 5);
      counter.setAnchor(738197504, this.height);
      counter.scrollTo(0);
   }

   public final int getMinHeight() {
      return 0;
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void onFocus() {
   }

   public final void onBlur() {
   }

   /**
    * Key 17 scrolls up and key 19 scrolls down by step, and only when content overflows. The
    * result is clamped to 0 through contentHeight - height. Example: content 300, height 200,
    * offset 90, step 20 down gives 110, clamped to 100. The return value is always 0.
    */
   public final int scrollByKey(int key, int step, boolean repeated) {
      switch(key) {
      case 17:
         if (this.contentHeight > this.height) {
            this.scrollOffset -= step;
            if (this.scrollOffset < 0) {
               this.scrollOffset = 0;
            }
         }
         break;
      case 19:
         if (this.contentHeight > this.height) {
            this.scrollOffset += step;
            if (this.scrollOffset > this.contentHeight - this.height) {
               this.scrollOffset = this.contentHeight - this.height;
            }
         }
         break;
      default:
         break;
      }

      return 0;
   }

   public final int mapIndex(int index) {
      return index;
   }

   public final boolean layoutItems() {
      // First pass: measure the height of each row of children.
      layoutIndex = 0;
      layoutHeights[layoutIndex] = 0;
      int total = 0;
      UiNode child = this.firstChild;
      int rowTop = 0;

      while(child != null) {
         // A child whose fixedHeight is not -1 starts a row. In measuring mode its height plus
         // fixedHeight becomes the row height, and rowTop remembers fixedHeight so later -1
         // children in the row are measured from the same top.
         if (child.fixedHeight != -1) {
            if (this.measuring) {
               layoutHeights[layoutIndex] = child.height + child.fixedHeight;
               rowTop = child.fixedHeight;
            } else if (child.height + child.fixedHeight > layoutHeights[layoutIndex]) {
               int top = child.fixedHeight;
               // Outside measuring, flag 32 lifts the top by the whole child height and flag 2 by
               // half of it before the row height is compared.
               if ((child.layoutFlags & 32) != 0) {
                  top -= child.height;
               } else if ((child.layoutFlags & 2) != 0) {
                  top -= child.height >> 1;
               }

               layoutHeights[layoutIndex] = child.height + top;
            }
         } else {
            // A -1 child can only grow the row. With rowTop 5, row height 25 and a child of 30,
            // the row becomes 35.
            layoutHeights[layoutIndex] = layoutHeights[layoutIndex] > child.height + rowTop ? layoutHeights[layoutIndex] : child.height + rowTop;
         }

         child = child.nextSibling;
         // Rows advance only while measuring. Otherwise every child folds into row 0, and
         // contentHeight becomes the tallest extent.
         if (this.measuring && child != null && child.fixedHeight != -1) {
            total += layoutHeights[layoutIndex];
            ++layoutIndex;
         }
      }

      // contentHeight is the completed rows plus the last, still-open row.
      int sum = total + layoutHeights[layoutIndex];
      ++layoutIndex;
      this.contentHeight = sum;
      // A height of 0 always adopts the content height. A measured panel whose content fits
      // shrinks to it. An overflowing panel gives up room for two scroll arrows and sets scroll
      // flags. A non-measured panel whose content fits keeps its height.
      if (this.height == 0) {
         this.height = this.contentHeight;
      } else if (this.contentHeight <= this.height && this.measuring) {
         this.height = this.contentHeight;
      } else if (this.contentHeight > this.height) {
         this.height -= ScrollArrows.size() * 2;
         this.setFlag(98436, true);
      }

      // Second pass: place each child inside its row.
      if (this.measuring) {
         int top = 0;
         int row = 0;
         int rowStart = 0;
         child = this.firstChild;

         while(child != null) {
            // rowStart mirrors the first pass: it grows by each finished row's height whenever the
            // next child starts a new row.
            if (child.fixedHeight >= 0) {
               top = rowStart + child.fixedHeight;
            }

            // r_y gets the y inside the content, where the child is placed; fixedHeight keeps the
            // given y. A -1 child takes the top of the row-start child before it.
            child.r_y = top;
            // For a row 40 high with top 60, flag 2 places the child at 80 and flag 32 at 100;
            // without either it stays at 60.
            if ((child.layoutFlags & 2) != 0) {
               child.r_y += layoutHeights[row] >> 1;
            } else if ((child.layoutFlags & 32) != 0) {
               child.r_y += layoutHeights[row];
            }

            if ((child = child.nextSibling) != null && child.fixedHeight >= 0) {
               rowStart += layoutHeights[row++];
            }
         }
      }

      return true;
   }

   public final void resetScreen() {
      // Ensures the children exist before the visibility bit (the one the constructor sets from
      // visible) is raised and the children are refreshed.
      this.buildIfNeeded();
      this.setFlag(8192, true);
      this.refreshChildren();
   }

   public final void refreshForState(boolean active) {
      // Only mode 3 acts here: it re-anchors the same three children as the mode 0 build, but
      // against full width and height. All other modes leave the layout unchanged.
      switch(this.mode) {
      case 3:
         this.setAnchor(0, 0);
         this.findChild(7, 4).setAnchor(571473920, this.width);
         this.findChild(7, 5).setAnchor(704643072, this.width);
         this.findChild(7, 9).setAnchor(605028352, this.height);
         break;
      case 11:
         return;
      default:
         break;
      }

   }

   public final void invalidateBuild() {
      // Clears built before releasing resources, so the next buildIfNeeded rebuilds the children.
      this.built = false;
      this.releaseResources();
   }

   public final void onItemChanged(int ms) {
   }

   public final boolean isBlocking() {
      return false;
   }

   public final boolean onPointerDragged(int x, int y) {
      // A drag starts only when content overflows and the pointer has moved more than 10 pixels
      // since lastY, or a drag is already under way. From lastY 100, moving to 115 gives dy 15 and
      // starts it. Moving down lowers scrollOffset. Each adjustment is clamped to 0 through
      // contentHeight - height, and lastX and lastY are updated so the next event measures from
      // here. The method returns true once dragDelta is non-zero.
      int dy = y - this.lastY;
      if (this.contentHeight > this.height && (dy > 10 || dy < -10 || this.dragDelta != 0)) {
         if (this.dragDelta == 0 && this.contentHeight > this.height) {
            if (dy > 10 || dy < -10 || this.contentHeight < this.height + 10) {
               this.dragDelta = dy;
            }

            if (this.dragDelta != 0) {
               this.dragDelta = dy;
               this.scrollOffset -= this.dragDelta;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               } else if (this.scrollOffset + this.height > this.contentHeight) {
                  this.scrollOffset = this.contentHeight - this.height;
               }

               this.lastX = x;
               this.lastY = y;
            }
         }

         this.scrollOffset += this.lastY - y;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         } else if (this.scrollOffset + this.height > this.contentHeight) {
            this.scrollOffset = this.contentHeight - this.height;
         }

         this.lastX = x;
         this.lastY = y;
         if (this.dragDelta != 0) {
            return true;
         }
      }

      return false;
   }

   public final boolean onPointerPressed(int x, int y) {
      // Taps just above or below the panel, within ScrollArrows.size() of its horizontal centre,
      // scroll by one rowHeight and are clamped. The up zone works only when scrollOffset is above
      // 0, and the down zone only when not already at the bottom.
      if (this.contentHeight > this.height) {
         if (this.scrollOffset > 0 && x > this.x + (this.w >> 1) - ScrollArrows.size() && x < this.x + (this.w >> 1) + ScrollArrows.size() && y < this.y && y > this.y - ScrollArrows.size()) {
            this.scrollOffset -= Strings.rowHeight;
            if (this.scrollOffset < 0) {
               this.scrollOffset = 0;
            }

            return false;
         }

         if (this.scrollOffset < this.contentHeight - this.height && x > this.x + (this.w >> 1) - ScrollArrows.size() && x < this.x + (this.w >> 1) + ScrollArrows.size() && y > this.y + this.h && y < this.y + this.h + ScrollArrows.size()) {
            this.scrollOffset += Strings.rowHeight;
            if (this.scrollOffset > this.contentHeight - this.height) {
               this.scrollOffset = this.contentHeight - this.height;
            }

            return false;
         }
      }

      // Any other press on an overflowing panel resets drag tracking, so onPointerDragged measures
      // from this point. The method always returns false.
      if (this.contentHeight > this.height) {
         this.pressed = 0;
         this.dragDelta = 0;
         this.lastX = x;
         this.lastY = y;
      }

      return false;
   }

   public final boolean onPointerReleased(int x, int y) {
      // Reports true once after a recognised drag and clears dragDelta for the next press.
      if (this.dragDelta != 0) {
         this.dragDelta = 0;
         return true;
      } else {
         return false;
      }
   }

   public final void paintOverlay(Graphics g) {
   }

   public final void paintScrollArrows(Graphics g, int x, int y, boolean focused) {
      // The up arrow is drawn above y while any content is scrolled off the top. The down arrow is
      // drawn below y + h while content remains underneath.
      if (this.contentHeight > this.height) {
         if (this.scrollOffset > 0) {
            ScrollArrows.draw(g, x, this.y - ScrollArrows.size(), 2, ScrollArrows.size(), 16777215);
         }

         if (this.scrollOffset < this.contentHeight - this.height) {
            ScrollArrows.draw(g, x, this.y + this.h + ScrollArrows.size(), 4, ScrollArrows.size(), 16777215);
         }

      }
   }

   public final void onChildSelected(UiNode child) {
      switch(this.mode) {
      // Mode 0 reacts only to a kind 7 child in mode 7, which onChildAction produces. It
      // re-anchors that child, overwrites the flags of root child (5, 24) and selects entry 2 on
      // it.
      case 0:
         if (child.kind == 7 && child.mode == 7) {
            child.setAnchor(704643072, this.width >> 1);
            Scheduler.root.findChild(5, 24).flags = -1073713120;
            Scheduler.root.findChild(5, 24).select(2);
         }
         break;
      case 3:
         // In mode 3, selecting child mode 4 resets state on child (7, 9), and mode 9 resets state
         // on (7, 5), each only if found. Mode 5 drives root child (5, 13) the same way mode 0
         // drives (5, 24).
         if (child.kind == 7) {
            if (child.mode == 4) {
               child.setAnchor(0, 0);
               Overlay target;
               if ((target = (Overlay)this.findChild(7, 9)) != null) {
                  target.setState(0);
               }

               return;
            }

            if (child.mode == 9) {
               child.setAnchor(0, 0);
               Overlay target;
               if ((target = (Overlay)this.findChild(7, 5)) != null) {
                  target.setState(0);
               }

               return;
            }

            if (child.mode == 5) {
               child.setAnchor(0, 0);
               Scheduler.root.findChild(5, 13).flags = -1073713120;
               Scheduler.root.findChild(5, 13).select(2);
               return;
            }
         }
         break;
      default:
         break;
      }
   }

   public final void onChildAction(UiNode child) {
      if (this.mode == 0) {
         // Turns a mode 5 child into mode 7, which onChildSelected's mode 0 branch then matches,
         // and recolours it from GameState.current(). The owner must be a Menu.
         if (child.kind == 7 && child.mode == 5) {
            child.setOffset(536870912 | color_bits(GameState.current(), false), 0, 0);
            child.setAnchor(704643072, this.width);
            child.setState(0);
            child.mode = 7;
            int progress;
            // progress is 42 - (total - 1 - spent), raised to 37 when below 40. Total 10 with
            // spent 3 gives 36, so 37 is used. Total 5 with spent 4 gives 42, which is kept.
            if ((progress = 42 - (GameState.total - 1 - GameState.spent())) < 40) {
               progress = 37;
            }

            ((Menu)this.owner).setProgress(progress);
         }
      }

   }
}
