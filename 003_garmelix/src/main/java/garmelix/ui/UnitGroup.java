package garmelix.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.ui.base.Event;
import garmelix.ui.base.GameUi;
import garmelix.ui2.BaseScreen;
import garmelix.util.Numbers;
import garmelix.util.Strings;

/**
 * A collection of units of one type, used to display or buy units.
 */
public final class UnitGroup extends Widget {

	/** icon ID for units of tier 1 to 3 */
	private static short smallIconId = -1;

	/** icon ID for units of tier 4 to 6 */
	private static short largeIconId = -1;

	/** enemy icon for kinds up to 3 */
	private static short enemyIconLow = -1;

	/** enemy icon for kinds above 3 */
	private static short enemyIconHigh = -1;

	/** the frame of the attacker pointer */
	private static byte slideFrame = 0;

	/** image ID for fight slides */
	private static short slidesImageId = -1;

	/** number of slides */
	private static byte slideCount;
	
	/** height of the fight slides */
	private static byte slideHeight;
	
	/** width of the fight slides */
	private static byte slideWidth;

	/**
	 * Returns the image that corresponds to unit of the given tier.
	 * 
	 * @param tier unit tier
	 * @return the unit image
	 */
	public static Image unitImage(byte tier) {

		// Any tier up to 3, including zero or negative tiers, uses the first sheet. Sheet IDs are
		// loaded once and cached in statics, with -1 meaning not yet loaded.
		if (tier <= 3) {
			if (smallIconId == -1) smallIconId = ImageLoader.loadImage("unites1.png");
			return ImageLoader.getImage(smallIconId);
		}
		if (largeIconId == -1) largeIconId = ImageLoader.loadImage("unites2.png");
		return ImageLoader.getImage(largeIconId);
	}

	/**
	 * Returns this unit group's move range.
	 *
	 * @return the move range
	 */
	 public byte getMoveRange() { return moveRange; }

	/**
	 * Returns this unit group's stamina.
	 *
	 * @return the stamina
	 */
	public byte getStamina() { return stamina; }
	
	/**
	 * Returns this unit group's tier.
	 *
	 * @return the tier
	 */
	public byte getTier() { return tier; }

	/**
	 * Returns this unit group's level.
	 *
	 * @return the level
	 */
	public short getLevel() { return (byte) selected; }

	/**
	 * Checks whether this group has a bonus applied.
	 * 
	 * @return <code>true</code> if yes, else <code>false</code>
	 */
	public boolean hasBonus() {
		// A bonus counts only when the bonus range is non-zero and the current bonus is positive.
		// The panel in handle() shows the bonus range on the first condition alone.
		if ((minBonus == 0) && (maxBonus == 0)) return false;
		if (bonus <= 0) return false;
		return true;
	}

	/** element */
	private byte element;

	/** rank */
	private byte rank;

	/**
	 * Sets whether this group is the attacker.
	 *
	 * @param attacking <code>true</code> if the group attacks
	 */
	public void setAttacking(boolean attacking) { this.attacking = attacking; }

	/**
	 * Sets the element and rank for this group.
	 *
	 * @param element the element
	 * @param rank the rank
	 */
	public void setElementAndRank(byte element, byte rank) {
		this.element = element;
		this.rank = rank;
	}

	/**
	 * Sets the group ID.
	 *
	 * @param id the group ID
	 */
	public void setGroupId(byte id) { this.groupId = id; }

	/**
	 * Sets the stamina for this group.
	 *
	 * @param stamina the stamina
	 */
	public void setStamina(byte stamina) { this.stamina = stamina; }
	
	/**
	 * Sets the move range for this group.
	 *
	 * @param range the move range
	 */
	public void setMoveRange(byte range) { this.moveRange = range; }

	/**
	 * Sets the attack element.
	 *
	 * @param element the attack element
	 */
	public void setAttackElement(byte element) {
		this.attackElement = element;
	} 
	
	/**
	 * Sets this group's minimum damage value.
	 *
	 * @param s the minimum damage
	 */
	public void setMinDamage(short s) { this.minDamage = s; }

	/**
	 * Sets this group's maximum damage value.
	 *
	 * @param s the maximum damage
	 */
	public void setMaxDamage(short s) { this.maxDamage = s; }

	/**
	 * Sets this group's minimum bonus damage value.
	 *
	 * @param s the minimum bonus damage
	 */
	public void setMinBonus(short s) { this.minBonus = s; }

	/**
	 * Sets this group's maximum bonus damage value.
	 *
	 * @param s the maximum bonus damage
	 */
	public void setMaxBonus(short s) { this.maxBonus = s; }


	/**
	 * Sets the defense element.
	 *
	 * @param element the defense element
	 */
	public void setDefenseElement(byte element) {
		this.defenseElement = element;
	}

	/**
	 * Sets this group's maximum range value.
	 *
	 * @param s the maximum range value
	 */
	public void setRangeMax(short s) { this.rangeMax = s; }

	/**
	 * Sets this group's minimum range value.
	 *
	 * @param s the minimum range value
	 */
	public void setRangeMin(short s) { this.rangeMin = s; }

	/**
	 * Sets this group's attack value.
	 *
	 * @param s the attack value
	 */
	public void setAttack(short s) { this.attack = s; }

	/**
	 * Sets the limit value.
	 *
	 * @param nextLimit the limit value
	 */
	public void setLimit(short nextLimit) {
		this.limit = nextLimit;
	}

	/**
	 * Sets the unit tier.
	 *
	 * @param tier the unit tier
	 */
	public void setTier(byte tier) { this.tier = tier; }

	/** Sets the level of this unit group. */
	public void setLevel(byte level) { this.selected = level; }

	/**
	 * Sets the "dead" flag for this unit group.
	 *
	 * @param dead <code>true</code> if the group is dead
	 */
	public void setDead(boolean dead) { this.dead = dead; }

	/**
	 * Sets the current bonus value.
	 *
	 * @param bonus the bonus value
	 */
	public void setBonus(short bonus) {
		this.bonus = bonus;
	}

	/**
	 * Sets the damage to display, computed from the remaining quantity.
	 *
	 * @param remain the quantity remaining
	 */
	public void updateDamage(int remain) {

		// The damage is maxValue minus the remaining quantity. For example, maxValue 120 with 85
		// remaining shows "35".
		this.damageShown = Numbers.toShort(this.getMaxValue() - remain);
		this.damageLabel = String.valueOf(this.damageShown);

	}

	/**
	 * Sets the frame of the fight slides. Values lower than 0 switch
	 * the fight display off.
	 *
	 * @param f the fight frame
	 */
	public void setFightFrame(byte f) { this.fightFrame = f; }

	/**
	 * Returns the frame of the fight slides.
	 *
	 * @return the fight frame
	 */
	public byte getFightFrame() { return fightFrame; }

	/**
	 * Fills the given event panel with the details of this group.
	 *
	 * @param event the panel
	 * @param title optional text shown below the header
	 * @param displayFlags display flags
	 */
	public void handle(Event event, final String title, short displayFlags) {

		if (event == null) return;

		// The panel is cleared first, so it holds only this group's lines.
		event.clear();
		StringBuffer sb = new StringBuffer();

		sb.append(this.label); 
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());
		

		// The kind value is used directly as the string index.
		sb.append(Strings.get(18)).append(": ").append(Strings.get(this.getKind()) ); 
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());
		// Adds a half-line gap after the header.
		event.cursorY += GameUi.bodyFont.lineHeight / 2;
		
		
		// optional text

		if ((title != null) && !title.equals("")) {

			sb.append(title).append("\n");
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
			sb.delete(0, sb.length());
		}

		event.cursorY += GameUi.bodyFont.lineHeight / 2;
		// The hint is shown only when it is non-empty and display flag 0x1000 is set.
		if (!this.getHint().equals("") && ((displayFlags & 0x1000) == 0x1000)) {
			sb.append(Strings.get(174)).append(": ").append(this.getHint()); 
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
			sb.delete(0, sb.length());
		}

		// Flag 0x800 adds the limit value after the attack value.
		if ((displayFlags & 0x800) == 0x800) {
			sb.append(Strings.get(108)).append(": ").append(attack).append(" ").append(
					Strings.get(110)).append(" ").append(limit);

		} else {
			sb.append(Strings.get(108)).append(": ").append(attack);
		}
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());

		sb.append(Strings.get(109)).append(": ");
		// Element 0 gets no prefix, and the rank follows the prefix with no separator.
		if (element != 0) {
			sb.append(elementName(element));
		}
		
		sb.append(this.rank); 
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());

		sb.append(Strings.get(111)).append(": ");
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());

		// Tiers 1 to 3 use a formatted text with the tier number, and tier -1 uses another text.
		// Any other tier still adds an indented empty line.
		if ((tier >= 1) && (tier <= 3)) {
			final String nums[] = { (new StringBuffer()).append(tier).toString() };
			sb.append("  ").append(Strings.get(112,  nums));
		}

		if (tier == -1) {
			sb.append("  ").append(Strings.get(114)); 
		}

		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());

		sb.append(Strings.get(47)).append(": ");
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());
		
		// elementName never returns empty, so the bonus and damage lines always get a prefix, even
		// for element 0.
		final String atk = elementName(this.attackElement);
		
		// bonus damage, if any

		if (minBonus != 0 || maxBonus != 0 ) {
			// Either bound being non-zero shows the bonus range, whatever the current bonus is.
			sb.append("  ").append("- ").append(Strings.get(115) ).append(": ").append(atk)
				.append(minBonus).append(" - ").append(maxBonus);
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
			sb.delete(0, sb.length());

			sb.append("     ").append(Strings.get(163) ).append(": ").append(this.bonus );
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
			sb.delete(0, sb.length());
		}

		sb.append("  ").append("- ").append(Strings.get(116) ).append(": ").append(atk).append(minDamage)
			.append(" - ").append(maxDamage);

		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());
	
		sb.append(Strings.get(117)).append(": ");
		if (defenseElement != 0) {
			sb.append(elementName(this.defenseElement));
		}

		sb.append(rangeMin).append(" - ").append(rangeMax); 
		event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		sb.delete(0, sb.length());

		// notes

		if ((this.notes != null) && (this.notes.size() > 0)) {

			sb.append(Strings.get(71)).append(": ");
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
			sb.delete(0, sb.length());

			// Null and empty notes are skipped without leaving a blank line.
			for (short i = 0; i < this.notes.size(); i++) {
				if (this.notes.elementAt(i) != null) {
					final String line = this.notes.elementAt(i).toString();
					if (!line.equals("")) {
						sb.append("   ").append(line);
						event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
						sb.delete(0, sb.length());
					}
				}
			}
		}
	}

	/**
	 * Returns the text prefix for the given element.
	 *
	 * @param element the element
	 * @return the prefix
	 */
	private static String elementName(byte element) {

		// Only elements 1 and 2 have their own prefix. Every other value, 0 included, gets the
		// same one.
		if (element == 1) return "\f7";
		if (element == 2) return "\f2";
		return "\f1";
	}

	/** minimum damage value */
	private short minDamage = 0;

	/** maximum damage value */
	private short maxDamage = 0;

	/** minimum bonus damage value */
	private short minBonus = 0;

	/** maximum bonus damage value */
	private short maxBonus = 0;

	/** current bonus value */
	private short bonus = 0;

	/** maximum range value */
	private short rangeMax = 0;

	/** minimum range value */
	private short rangeMin = 0;

	/** limit value */
	private short limit;

	/** whether the group is the attacker */
	private boolean attacking;

	/** the frame of the fight slides, or less than 0 if none */
	private byte fightFrame = -1;

	/** damage to display */
	private short damageShown;

	/** damage label to display */
	private String damageLabel = "0";

	/** current slide step of the damage label */
	private byte slideStep;

	/** flag to indicate if unit is dead */
	private boolean dead = false;

	/** unit group's element of attack*/
	private byte attackElement;

	/** unit group's element of defense */
	private byte defenseElement;

	/** stamina */
	private byte stamina;

	/** move range */
	private byte moveRange;

	/** attack value */
	private short attack;

	/** tier of unit group*/
	private byte tier;

	/** list of notes */
	private Vector notes;

	/**
	 * canAccept() compares this ID.
	 */
	private byte groupId;


	/**
	 * Clears the notes Vector
	 */
	public void clearNotes() {
		// The Vector is kept and only emptied. Notes that were never added leave it null.
		if (this.notes != null) this.notes.removeAllElements();
	}

	/**
	 * Adds a note to this object's tooltip.
	 *
	 * @param note the note to be added to the tooltip
	 */
	public void addNote(String note) {
		// The Vector is created on the first note.
		if (this.notes == null) notes = new Vector();
		this.notes.addElement(note);
	}

	/**
	 * Tests whether the given widget is a unit group with the same group ID.
	 * 
	 * @param source the source widget
	 * @return <code>true</code> if yes, <code>false</code> if no
	 */
	public boolean canAccept(Widget source) {

		// Only another UnitGroup with the same group ID is accepted, and this group itself also
		// passes.
		if (source == null) return false;
		if (!(source instanceof UnitGroup)) return false;
		UnitGroup group = (UnitGroup) source;
		if (group.groupId == this.groupId) return true;
		return false;
	}

	public byte getTypeCode() {
		// Type code 1 marks unit groups, and UnitItem returns 0.
		return 1;
	}

	/**
	 * Draws this object.
	 *
	 * @param graphics the graphics
	 * @param x the horizontal position
	 * @param y the vertical position
	 * @param drawFlags drawing flags
	 */
	public void paint(Graphics graphics, short x, short y, short drawFlags) {

		if (graphics == null) return;

		// With flag 0x20, flag 0x40 draws the frame over the unit after it is painted. Without
		// 0x20 the frame flag is ignored.
		if ((drawFlags & 0x20) == 0x20) {

			drawUnit(graphics, this, x, y, drawFlags);
			if ((drawFlags & 0x40) == 0x40) {
				BaseScreen.drawFrame(graphics, x, y, !enabled, enabled);
			}

		} else {

			drawUnit(graphics, this, x, y, drawFlags);

		}
	}

	/**
	 * Draws the supplied unit.
	 *
	 * @param graphics the graphics, may not be <code>null</code>
	 * @param group the unit group
	 * @param x horizontal position
	 * @param y vertical position
	 * @param drawFlags drawing flags
	 */
	private static void drawUnit(Graphics graphics, UnitGroup group, short x, short y, short drawFlags) {

		// Flag 0x80 selects the compact map overlay. This variant draws no frame and leaves the
		// clip unchanged.
		final boolean compact = ((drawFlags & 0x80) == 0x80);

		// Save clip region

		final short dx = (short) Draw.clipX(graphics);
		// Only the full variant narrows the clip, to 42 by 35 plus the label line height, and it
		// restores this saved clip at the end.
		final short dy = (short) Draw.clipY(graphics);
		final short dw = (short) Draw.clipWidth(graphics);
		final short dh = (short) Draw.clipHeight(graphics);

		byte iconPadX = 0;
		byte iconPadY = 0;
		
		byte stackPadX;
		byte stackPadY;

		if (compact) {

			// compact variant, overlay on map
			stackPadX = (byte) (34 - GameUi.font.stringWidth(group.maxValueText));
			// Right-aligns the count in a 34 by 28 box. For example, text 12 pixels wide starts at
			// x + 22. The full variant uses 41 by 35.
			stackPadY = (byte) (28 - GameUi.font.lineHeight);

		} else {

			// compute clip and draw frame and unit, overlap contents

			iconPadX = 1;
			iconPadY = 4;
			stackPadX = (byte) (41 - GameUi.font.stringWidth(group.maxValueText));
			stackPadY = (byte) (35 - GameUi.font.lineHeight);
			graphics.setClip(x, y, 42, 35 + GameUi.labelFont.lineHeight);
		}

		// The frame is not drawn in the compact variant.

		if (!compact) {
			// Flag 1 takes precedence over flag 0x400 when choosing the frame style.
			if ((drawFlags & 1) == 1) {
				BaseScreen.drawFrame(graphics, x, y, 1);
			} else if ((drawFlags & 0x400) == 0x400) {
				BaseScreen.drawFrame(graphics, x, y, 2);
			} else {
				BaseScreen.drawFrame(graphics, x, y, 0);
			}
		}

		// draw the current icon

		Image image = null;
		// Dead or disabled groups use the enemy sheets, split at kind 3 like the unit sheets.
		if (!group.dead && group.enabled) {
			image = unitImage(group.getKind());
		} else {
			if (group.getKind() <= 3) {
				if (enemyIconLow == -1)
					enemyIconLow = ImageLoader.loadImage("enemy1.png");
				image = ImageLoader.getImage(enemyIconLow);
			} else {
				if (enemyIconHigh == -1)
					enemyIconHigh = ImageLoader.loadImage("enemy2.png");
				image = ImageLoader.getImage(enemyIconHigh);
			}
		}

		// Maps the kind to a 28-pixel row in its sheet. Kinds 1 to 3 give rows 0 to 2, and kind 5
		// gives row 1, so y is 28.
		byte realKind = group.getKind();
		if (realKind > 3) {
			realKind -= 4;
		} else {
			realKind -= 1;
		}
		
		// The column comes from the index, with each cell 50 pixels wide.
		Draw.drawRegion(graphics, image, 50 * group.getIndex(), realKind * 28, 50, 28,
				0, x + iconPadX, y + iconPadY, 0);

		// stars or stack size ?

		if ((drawFlags & 4) == 4) {
			drawStars(graphics, x, y, group.kind);
		}

		// The compact variant draws the count on a black box, and the full variant uses a badge.
		if ((drawFlags & 2) == 2) {
			if (compact) {
				Draw.setColor(graphics, 0);
				graphics.fillRect(x + stackPadX - 2, y + stackPadY, GameUi.font.stringWidth(group.maxValueText) + 1,
						GameUi.font.lineHeight);
				GameUi.font.drawString(graphics, group.maxValueText, x + stackPadX - 1, y + stackPadY, 0);
			} else {
				drawBadge(graphics, x, y, group.maxValueText);
			}
		}

		// optional value label

		if ((drawFlags & 0x10) == 0x10) {
			if (group.value > 0) drawCenteredLabel(graphics, x, y, group.valueText);
		}

		if ((drawFlags & 0x300) != 0) {
			if (!compact) {
				// Bits 8 and 9 pick the value text index minus one. For example, 0x200 selects
				// index 1, and 0x300 selects index 2.
				drawCrystalLabel(graphics, x, y, group.valueTextAt((byte) (((drawFlags & 0x300) >> 8) - 1)), false);
			}
		}
		
		// pointer above the attacker, moving up and down
		if (compact) {
			if (group.attacking) {
				
				// slideFrame is static, shared by every group, and cycles through 0 to 7. It
				// advances on each paint of an attacking group, so the pointer bobs by up to 7
				// pixels.
				GameUi.drawIcon(graphics, (byte) 6, (short) (x + 8), (short)  (y - 1 + slideFrame), 0);
				
				// move frame for next iteration
				slideFrame++;
				if (slideFrame > 7) {
					slideFrame = 0;
				}
			}

			// show fight animations
			if (group.fightFrame >= 0) {
				// loading fight slides image
				if (slidesImageId == -1) {
					slidesImageId = ImageLoader.loadImage("fight-slides_a.png");
					// Width and height both come from Draw.imageSize, so the slides are square.
					// slideCount is the sheet width divided by that size, for example 240 / 40 =
					// 6.
					slideHeight = (byte) Draw.imageSize(slidesImageId);
					slideWidth = (byte) Draw.imageSize(slidesImageId);
					slideCount = (byte) (Draw.imageWidth(slidesImageId) / slideWidth);
					
				}
				
				// Frames at or past slideCount draw no slide, but the damage label is still drawn.
				if ((group.fightFrame) < slideCount && (group.fightFrame) >= 0) {
					Draw.drawRegion(graphics, slidesImageId, slideWidth * group.fightFrame, 0, slideWidth, slideHeight, 0, x, y, 0);
				}
				
				stackPadX = (byte) (34 - GameUi.font.stringWidth(group.damageLabel));
				stackPadY = (byte) (28 - GameUi.font.lineHeight);
				
				
				// 255 << 16 is 0xFF0000, which is red in RGB.
				Draw.setColor(graphics, 255 << 16);
				graphics.fillRect(x + stackPadX - 1, y + stackPadY - group.slideStep, GameUi.font.stringWidth(group.damageLabel) + 2,GameUi.font.lineHeight);
				
				GameUi.font.drawString(graphics, group.damageLabel, x + stackPadX, y + stackPadY - group.slideStep, 0);
				// The label rises one pixel on every paint until reset() sets the step back to 0.
				group.slideStep++;
			}
		}

		// markers in the compact variant, else restore clip region

		if (compact) {
			// The flag markers are drawn only in the compact variant.
			if (((group.flags & 1) == 1 )) {
				GameUi.drawIcon(graphics, (byte) 2, (short) (x + iconPadX), (short) (y + iconPadY + 10), 0);
			}
			if (((group.flags & 2) == 2 )) {
				GameUi.drawIcon(graphics, (byte) 9, (short)(x + iconPadX + 5), (short) (y + iconPadY + 10), 0);
			}
		} else {
			graphics.setClip(dx, dy, dw, dh);
		}
	}

	/**
	 * Resets this group to the given quantity and clears the damage label,
	 * which will show "0".
	 *
	 * @param count the new quantity or count
	 */
	public void reset(int count) {

		// Also rewinds the damage label slide.
		this.setMaxValue(count, true);
		this.damageShown = 0;
		this.damageLabel = "0";
		this.slideStep = 0;
	}

	/**
	 * Returns a string representation of this UnitGroup
	 * @return - string representation of this UnitGroup
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("unitGroup[").append(groupId).append("\n");
		buff.append("quantity[").append(maxValue).append("\n");
		buff.append("raceId").append(kind).append("\n");
		return buff.toString();
	}

	/**
	 * Returns the limit value.
	 *
	 * @return the limit value
	 */
	public short getPadding() {
		// Returns the same limit value that setLimit() stores.
		return limit;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/** flags for the markers drawn in the compact variant */
	private byte flags;
}
