/*
 * Holds one character's state for the UI: name, money, level, action points, a 30-slot inventory,
 * five equipment groups and a table of equipped items by slot kind. Equipping and unequipping
 * through addItem, rebuildSlots and unequipById adds or subtracts item stats in the static
 * statTable, which getStatBonus and totalStat read back as bonuses. rebuildSlots creates that
 * table from primarySlots and secondarySlots, so those must be set first, and bonuses are found
 * only after it has run. Static senders push request messages onto Log.queue, and the draw methods
 * place the portrait and name at the grid position through ResourceManager.
 */
package garmelix.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.net.messages.RequestCodes;
import garmelix.display.Draw;
import garmelix.ui.base.GameUi;
import garmelix.ui.view.HeroImages;
import garmelix.ui.view.ResourceManager;
import garmelix.ui2.Buff;

public final class Character {

	public String name;
	public String title;
	public int health;
	public int gold = 0;

	public boolean hasChanged = false;


	/**
	 * Set only by the constructor when called with true, so it refers to the last such character
	 * built.
	 */
	public static Character instance;
	/**
	 * The types of these stats and of secondarySlots become the rows of statTable in rebuildSlots,
	 * primary rows first.
	 */
	public Stat[] primarySlots;
	public byte classCode;
	public Stat[] secondarySlots;
	public boolean flagChanged = false;

	/**
	 * Inventory by position, with null for empty positions; placeItem uses an item's selected
	 * value as its index here.
	 */
	private IconSet[] items;
	private byte imageIndex;
	private byte positionX;
	private byte positionY;
	private boolean selected = false;
	private int expression;
	private short level = 1;
	private String levelText;
	private int count = 0;
	private int actionPoints;
	private int gems = 0;
	private int coins = 0;
	private String gemsText;
	private String coinsText;
	/**
	 * Filtered copies built by initItems from items by flag bit; removeItem, placeItem and
	 * reduceItem do not update them, so they change only when initItems runs again.
	 */
	private Vector flag1Items = null;
	private Vector flag4Items = null;
	private Vector flag2Items = null;
	private Vector flag8Items = null;
	private Vector flag16Items = null;
	/**
	 * One group per equipment type 0 to 4.
	 */
	private UnitGroup[] equipment = new UnitGroup[5];
	/**
	 * Equipped items, one row per slot kind (kind 1 is row 0).
	 */
	private IconSet[][] slotsByKind = null;
	private String[] skills;

	private Buff[] buffs;


	/**
	 * @param items
	 */
	public final void initItems(IconSet[] items) {
		// All five vectors are replaced even when items is null, so earlier contents are always
		// dropped.
		this.flag1Items = new Vector();
		this.flag4Items = new Vector();
		this.flag2Items = new Vector();
		this.flag8Items = new Vector();
		this.flag16Items = new Vector();
		if (items != null) {
			this.items = items;
		} else {
			// With null the character gets an empty 30-slot inventory and the vectors stay empty.
			this.items = new IconSet[30];
		}
		if (items == null) {
			return;
		}

		this.collectItems(this.flag1Items, (byte) 1);
		this.collectItems(this.flag4Items, (byte) 4);
		this.collectItems(this.flag2Items, (byte) 2);
		this.collectItems(this.flag8Items, (byte) 8);
		this.collectItems(this.flag16Items, (byte) 16);
	}


	/**
	 * @param targetVector
	 * @param typeFlag
	 */
	private void collectItems(Vector targetVector, byte typeFlag) {
		if (targetVector == null) {
			return;
		}

		for (int i = 0; i < this.items.length; i++) {
			// A bit test, so an item with flags 5 lands in both the flag 1 and the flag 4 vector.
			if (this.items[i] != null && (this.items[i].getFlags() & typeFlag) != 0) {
				targetVector.addElement(this.items[i]);
			}
		}
	}


	/**
	 * @param initInstance
	 */
	public Character(boolean initInstance) {
		if (!initInstance) {
			return;
		}

		instance = this;
		this.positionX = 1;
		this.positionY = 1;

		// Slot capacities per kind: kind 1 has two slots, kind 6 has four, kinds 2 to 5 have one
		// each.
		this.slotsByKind = new IconSet[6][0];
		this.slotsByKind[0] = new IconSet[2];
		this.slotsByKind[1] = new IconSet[1];
		this.slotsByKind[2] = new IconSet[1];
		this.slotsByKind[3] = new IconSet[1];
		this.slotsByKind[4] = new IconSet[1];
		this.slotsByKind[5] = new IconSet[4];
		this.items = new IconSet[30];
	}


	/**
	 * @param image
	 */
	public final void setImageIndex(short image) {
		this.imageIndex = (byte) image;
	}


	/**
	 * @param type
	 * @return UnitGroup
	 */
	public final synchronized UnitGroup getEquipment(byte type) {
		// Out-of-range types give null instead of an array error.
		if (type < 0 || type > 4) {
			return null;
		}
		return this.equipment[type];
	}

	/**
	 * @param type
	 * @param group
	 */
	public final synchronized void setEquipment(byte type, UnitGroup group) {
		if (type < 0 || type > 4) {
			return;
		}
		this.equipment[type] = group;
	}


	/**
	 * @return UnitGroup[]
	 */
	public final UnitGroup[] getEquipments() {
		// Returns the field itself, without the lock the single-type accessors take, so writes
		// into it change this character's equipment.
		return this.equipment;
	}


	/**
	 * @return boolean
	 */
	public final boolean hasEquipment() {
		for (byte i = 0; i < 5; i++) {
			if (this.equipment[i] != null) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @param type
	 * @return IconSet[]
	 */
	public final IconSet[] getItemsByFlag(byte type) {
		// First maps a flag bit to a vector index, for example 4 becomes 1 and selects flag4Items;
		// -1 returns the inventory array itself, and any other value leads to null.
		switch (type) {
			case -1:
				return this.items;
			case 1:
				type = 0;
				break;
			case 4:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 8:
				type = 3;
				break;
			case 16:
				type = 4;
				break;
			default:
				type = -1;
				break;
		}
		Vector targetVector = null;
		switch (type) {
			case 0:
				targetVector = this.flag1Items;
				break;
			case 1:
				targetVector = this.flag4Items;
				break;
			case 2:
				targetVector = this.flag2Items;
				break;
			case 3:
				targetVector = this.flag8Items;
				break;
			case 4:
				targetVector = this.flag16Items;
				break;
		}
		if (targetVector == null) {
			return null;
		}
		// Copies into a new array, so changes to the result leave the vector as it is.
		IconSet[] result = new IconSet[targetVector.size()];
		for (short i = 0; i < result.length; i++) {
			result[i] = (IconSet) targetVector.elementAt(i);
		}
		return result;
	}


	/**
	 * @param g
	 * @return boolean
	 */
	public final boolean drawPortrait(Graphics g) {
		Image image = HeroImages.loadImage(this.imageIndex);
		// Images below index 12 are strips of 12 frames; for 12 and up, 12 is subtracted and the
		// strip has 9 frames, so index 14 draws frame 2 at x = 2 * (width / 9).
		int framesPerRow = 12;
		byte frameIndex;
		// images from index 12 on are split into 9 frames
		if ((frameIndex = this.imageIndex) >= 12) {
			frameIndex = (byte) (frameIndex - 12);
			framesPerRow = 9;
		}
		short frameWidth = (short) (Draw.imageWidth(image) / framesPerRow);
		short frameHeight = (short) Draw.imageHeight(image);
		// The frame's bottom edge is placed 25 pixels below the grid cell's y, so taller images
		// extend upward.
		Draw.drawRegion(g, image, frameWidth * frameIndex, 0, frameWidth, frameHeight, 0, ResourceManager.positionX(this.positionX), (short) (ResourceManager.positionY(this.positionY) + 25) - frameHeight, 0);
		// Always returns false.
		return false;
	}


	/**
	 * @param x
	 * @param y
	 */
	public final void setPosition(byte x, byte y) {
		this.positionX = x;
		this.positionY = y;
	}


	/**
	 * @return byte
	 */
	public final byte getPositionX() {
		return this.positionX;
	}


	/**
	 * @return byte
	 */
	public final byte getPositionY() {
		return this.positionY;
	}


	/**
	 * @param selected
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}


	/**
	 * @return boolean
	 */
	public final boolean isSelected() {
		return this.selected;
	}


	/**
	 * @param kind
	 * @return IconSet[]
	 */
	public final IconSet[] getItemsByKind(byte kind) {
		// Two passes, counting and then filling, so the result has exactly the matching length,
		// and length zero when nothing matches.
		int count = 0;
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].getSortOrder() == kind) {
				count++;
			}
		}
		IconSet[] result = new IconSet[count];
		int k = 0;
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].getSortOrder() == kind) {
				result[k++] = this.items[i];
			}
		}
		return result;
	}


	/**
	 * @return String
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("name: ").append(this.name).append("\n");
		buffer.append("level ").append(this.level).append("\n");
		buffer.append("expr ").append(this.expression).append("\n");
		return buffer.toString();
	}


	/**
	 * @return String
	 */
	public final String getName() {
		return this.name;
	}


	/**
	 * @param name
	 */
	public final void setName(String name) {
		this.name = name;
	}


	/**
	 * @param source
	 * @param id
	 * @param mode
	 * @return int
	 */
	public final int totalStat(Stat[] source, byte id, int mode) {
		// Uses the first stat of the given type: amount 10 with an equipment bonus of 3 gives 13.
		// With no match the result is 0 and no bonus is added.
		if (source == null) {
			return 0;
		}
		for (byte i = 0; i < source.length; i++) {
			if (source[i] != null && source[i].type == id) {
				return source[i].amount + getStatBonus(id);
			}
		}
		return 0;
	}

	/**
	 * @param source
	 * @param type
	 * @return Stat
	 */
	public static Stat findSlot(Stat[] source, byte type) {
		// Returns the first stat of that type, or null when source is null or none matches.
		if (source == null) {
			return null;
		}
		for (byte i = 0; i < source.length; i++) {
			if (source[i] != null && source[i].type == type) {
				return source[i];
			}
		}
		return null;
	}


	/**
	 * @param id
	 */
	public final void removeItem(int id) {
		// Matches by offset and clears only the first matching position.
		if (this.items == null || this.items.length == 0) {
			return;
		}
		for (byte i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].getOffset() == id) {
				this.items[i] = null;
				return;
			}
		}
	}


	/**
	 * @param isGold
	 * @return int
	 */
	public final int getMoney(boolean isGold) {
		// true returns coins, false returns gems.
		if (isGold) {
			return this.coins;
		}
		return this.gems;
	}


	/**
	 * @return int
	 */
	public final int getCoins() {
		return this.coins;
	}


	/**
	 * Also builds the text form with a ' between groups of three digits.
	 *
	 * @param gems
	 */
	public final void setGems(int gems) {
		int groupCount;
		this.gems = gems;
		StringBuffer buffer = new StringBuffer(String.valueOf(gems));
		// Counts separators: 1234567 has 7 digits and gets 2; 123456 gets 1 because a full group
		// of three needs none in front; 123 gets 0.
		if (buffer.length() / 3 == 0 || buffer.length() % 3 != 0) {
			groupCount = buffer.length() / 3;
		} else {
			groupCount = buffer.length() / 3 - 1;
		}
		for (int i = 0; i < groupCount; i++) {
			// Inserts from the right, allowing for separators already added: for 1234567 the first
			// goes at 4 giving 1234'567, the second at 8 - 6 - 1 = 1 giving 1'234'567.
			buffer.insert(buffer.length() - (i + 1) * 3 - i, '\'');
		}
		this.gemsText = buffer.toString();
	}

	/**
	 * @param gold
	 */
	public final void setCoins(int gold) {
		this.coins = gold;
		// Unlike gemsText, no separators are added.
		this.coinsText = String.valueOf(gold);
	}

	/**
	 * @return String
	 */
	public final String getGemsText() {
		return this.gemsText;
	}


	/**
	 * @return String
	 */
	public final String getCoinsText() {
		return this.coinsText;
	}

	/**
	 * @return int
	 */
	public final int getExpression() {
		return this.expression;
	}

	/**
	 * @param expression
	 */
	public final void setExpression(int expression) {
		this.expression = expression;
	}


	/**
	 * @param lvl
	 */
	public final void setLevel(short lvl) {
		this.level = lvl;
		this.levelText = String.valueOf(lvl);
	}

	/**
	 * @return String
	 */
	public final String getLevelText() {
		return this.levelText;
	}


	/**
	 * @return int
	 */
	public final int getLevel() {
		return this.level;
	}


	/**
	 * @param left
	 */
	public final void setActionPoints(int left) {
		this.actionPoints = left;
	}

	/**
	 * Always takes one point.
	 *
	 * @param amount
	 */
	public final void consumeActionPoint(int amount) {
		// There is no floor, so at zero this gives -1.
		this.actionPoints--;
	}


	/**
	 * @return int
	 */
	public final int getActionPoints() {
		return this.actionPoints;
	}

	/**
	 * @param amount
	 */
	public final void setCount(int amount) {
		this.count = amount;
	}

	/**
	 * Always takes one.
	 *
	 * @param index
	 */
	public final void decrementCount(int index) {
		this.count--;
	}


	/**
	 * @return int
	 */
	public final int getCount() {
		return this.count;
	}



	/**
	 * Clears the given position.
	 *
	 * @param position
	 * @param item
	 */
	public final void setItem(byte position, IconSet item) {
		// Positions outside the inventory are ignored.
		if (position >= 0 && position < this.items.length) {
			this.items[position] = null;
		}
	}



	/**
	* @return byte
	*/
	public final byte countEquipment() {
		byte count = 0;
		for (byte i = 0; i < this.equipment.length; i++) {
			if (this.equipment[i] != null) {
				count++;
			}
		}
		return count;
	}



	/**
	 * Rows of {stat type, bonus from equipped items}.
	 */
	private static short[][] statTable;
	/**
	 * @param target
	 * @param enable
	 */
	private static void applyStats(Stat[] target, boolean enable) {
		// Adds or subtracts each stat's amount on the first table row of the same type; stats
		// whose type has no row change nothing. The table is static, so the sum is shared by every
		// character.
		if (target == null) {
			return;
		}
		for (byte i = 0; i < target.length; i++) {

			for (short j = 0; j < statTable.length; j++) {
				if (statTable[j][0] != target[i].type) {
					continue;
				}
				if (enable) {
					short[] statRow = statTable[j];
					// Stored as short, so the sum wraps beyond the short range.
					statRow[1] = (short) (statRow[1] + target[i].amount);
				} else {
					short[] statRow = statTable[j];
					statRow[1] = (short) (statRow[1] - target[i].amount);
				}
				break;
			}
		}
	}
	/**
	 * @param itemList
	 */
	public final void rebuildSlots(IconSet[] itemList) {
		// Clears all equipped slots and restarts every bonus at zero, then equips each listed item
		// into the first free slot of row sortOrder - 1 and adds its stats. An item whose row is
		// full is skipped, with no stats added; for example a third kind-1 item finds both kind-1
		// slots taken.
		this.slotsByKind = new IconSet[6][0];
		this.slotsByKind[0] = new IconSet[2];
		this.slotsByKind[1] = new IconSet[1];
		this.slotsByKind[2] = new IconSet[1];
		this.slotsByKind[3] = new IconSet[1];
		this.slotsByKind[4] = new IconSet[1];
		this.slotsByKind[5] = new IconSet[4];
		// primarySlots and secondarySlots must be non-null here, since their lengths size the
		// table.
		statTable = new short[this.primarySlots.length + this.secondarySlots.length][2];
		for (byte i = 0; i < this.primarySlots.length; i++) {
			Character.statTable[i][0] = this.primarySlots[i].type;
			Character.statTable[i][1] = 0;
		}
		for (byte i = 0; i < this.secondarySlots.length; i++) {
			Character.statTable[this.primarySlots.length + i][0] = this.secondarySlots[i].type;
			Character.statTable[this.primarySlots.length + i][1] = 0;
		}
		// With null, slots and bonuses are still reset, leaving nothing equipped.
		if (itemList == null) {
			return;
		}
		for (int i = 0; i < itemList.length; i++) {
			if (itemList[i] == null) {
				continue;
			}
			// getSortOrder must be 1 to 6 to pick one of the six rows.
			IconSet[] targetSlots = this.slotsByKind[itemList[i].getSortOrder() - 1];
			for (int j = 0; j < targetSlots.length; j++) {
				if (targetSlots[j] != null) {
					continue;
				}
				targetSlots[j] = itemList[i];
				applyStats(targetSlots[j].stats, true);
				break;
			}
		}
	}

	/**
	 * @param items
	 */
	public final void exportSlots(IconSet[] items) {
		// Writes equipped items into fixed positions of the given array by kind: 3 to 0, 6 to 1
		// through 4, 1 to 5 and 6, 4 to 7, 2 to 8 and 5 to 9, so the array needs at least 10
		// entries.
		if (items == null || items.length < 0) {
			return;
		}
		byte filledCount = 0;
		byte equipCount = 0;
		for (int i = 0; i < this.slotsByKind.length; i++) {
			for (int j = 0; j < this.slotsByKind[i].length; j++) {
				if (this.slotsByKind[i][j] == null) {
					continue;
				}
				byte slotIndex = 0;
				switch (this.slotsByKind[i][j].getSortOrder()) {
					case 1:
						// The counters restart on each call, so two kind-1 items go to positions 5
						// and 6 in the order they are met.
						slotIndex = (byte) (5 + equipCount++);
						break;
					case 6:
						slotIndex = (byte) (1 + filledCount++);
						break;
					case 3:
						slotIndex = 0;
						break;
					case 5:
						slotIndex = 9;
						break;
					case 2:
						slotIndex = 8;
						break;
					case 4:
						slotIndex = 7;
						break;
				}
				items[slotIndex] = this.slotsByKind[i][j];
			}
		}
	}

	/**
	 * @param index
	 * @return int
	 */
	public static int getStatBonus(short index) {
		// Returns the bonus on the first row of that stat type, or 0 when no row has it.
		for (short i = 0; i < statTable.length; i++) {
			if (statTable[i][0] == index) {
				return statTable[i][1];
			}
		}
		return 0;
	}


	/**
	 * @param item
	 */
	public final void addItem(IconSet item) {
		// Equips into the first free slot of the item's row and adds its stats; when the row is
		// full nothing changes.
		IconSet[] slotRow = this.slotsByKind[item.getSortOrder() - 1];
		for (byte i = 0; i < slotRow.length; i++) {
			if (slotRow[i] != null) {
				continue;
			}
			slotRow[i] = item;
			applyStats(item.stats, true);
			return;
		}
	}


	/**
	 * @param item
	 * @return boolean
	 */
	public static boolean sendEquipRequest(IconSet item) {
		// Sends a request of length 4 holding the item's offset as one int. The local slots are
		// not changed here, and the result is always true.
		Message request = new Message(RequestCodes.codes[97], (short) 4, RequestCodes.codes[97]);
		request.addInt(item.getOffset());
		Log.queue.push(request);
		return true;
	}


	/**
	 * @param item
	 * @return boolean
	 */
	public static boolean sendUnequipRequest(IconSet item) {
		// Same message form as sendEquipRequest with a different request code; local slots are not
		// changed.
		Message request = new Message(RequestCodes.codes[94], (short) 4, RequestCodes.codes[94]);
		request.addInt(item.getOffset());
		Log.queue.push(request);
		return true;
	}


	/**
	 * @param id
	 */
	public final void unequipById(int id) {
		// Clears the first equipped slot with this offset and subtracts its stats, undoing what
		// addItem or rebuildSlots added.
		for (byte i = 0; i < this.slotsByKind.length; i++) {
			IconSet[] slotRow = this.slotsByKind[i];
			for (byte j = 0; j < slotRow.length; j++) {
				if (slotRow[j] == null || slotRow[j].getOffset() != id) {
					continue;
				}
				applyStats(slotRow[j].stats, false);
				slotRow[j] = null;
				return;
			}
		}
	}


	/**
	 * @param offset
	 * @param index 1 removes the item, anything else lowers its maximum value by one
	 */
	public final void reduceItem(int offset, int index) {
		// Unlike removeItem, this acts on every position with the offset, not only the first.
		for (byte i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].getOffset() == offset) {
				if (index == 1) {
					this.items[i] = null;
				} else {
					this.items[i].setMaxValue(this.items[i].getMaxValue() - 1);
				}
			}
		}
	}


	/**
	 * @param item
	 */
	public final void placeItem(IconSet item) {
		// The item goes to the position it reports as selected, replacing whatever was there; null
		// items and positions outside the inventory are ignored.
		if (item == null || item.getSelected() < 0 || item.getSelected() >= this.items.length) {
			return;
		}
		this.items[item.getSelected()] = item;
	}


	/**
	 * @param template
	 */
	public final void refillSlot(IconSet template) {
		IconSet[] slotRow = this.slotsByKind[template.getSortOrder() - 1];
		for (byte i = 0; i < slotRow.length; i++) {
			// Gives the template's offset to the first slot in its row whose item has offset 0;
			// when there is no such slot nothing happens.
			if (slotRow[i] == null || slotRow[i].getOffset() != 0) {
				continue;
			}
			slotRow[i].setOffset(template.getOffset());
			return;
		}
	}


	public static void sendInitRequest() {
		// Request with no payload.
		Message request = new Message(RequestCodes.codes[69], (short) 0, RequestCodes.codes[69]);
		Log.queue.push(request);
	}


	/**
	 * @param items
	 */
	public final void setSkills(String[] items) {
		this.skills = items;
	}


	/**
	 * @return String[]
	 */
	public final String[] getSkills() {
		return this.skills;
	}


	/**
	 * @return Buff[]
	 */
	public final Buff[] getBuffs() {
		return this.buffs;
	}


	/**
	 * @param buffs
	 */
	public final void setBuffs(Buff[] buffs) {
		this.buffs = buffs;
	}


	public final byte getClassCode() {
		return this.classCode;
	}


	public final byte getClassIndex() {
		// Maps class codes onto 0 to 4: code 7 gives 1. Java keeps the sign of the remainder, so
		// code 0 gives -1.
		return (byte) ((this.classCode - 1) % 5);
	}


	/**
	 * @param code
	 * @return byte
	 */
	public static final byte toClassIndex(byte code) {
		return (byte) ((code - 1) % 5);
	}


	/**
	 * @param g
	 */
	public final void drawName(Graphics g) {
		// Nothing is drawn for a null or empty name.
		if (this.name == null || this.name.equals("")) {
			return;
		}
		short nameX = ResourceManager.positionX(this.positionX);
		// Two pixels below the bottom edge of the portrait drawn by drawPortrait, so the name sits
		// under it; the class icon is drawn first so the text lands on top.
		int nameY = ResourceManager.positionY(this.positionY) + 25 + 2;
		int nameWidth = GameUi.fontSmall.width(this.name);
		int nameHeight = GameUi.fontSmall.height;
		HeroImages.drawIcon(g, this.getClassIndex(), nameX, nameY, nameWidth, nameHeight);
		GameUi.fontSmall.draw(g, this.name, nameX, nameY, 0);
	}


}//end Character
