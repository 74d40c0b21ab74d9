/*
 * Lays out a row or column of ListItem children, keeps one of them selected, and scrolls them by
 * key, drag, momentum or an automatic back-and-forth motion. A static table maps each layout kind
 * to default flags and child types: the constructor takes its flags from there, onInit builds the
 * children through layoutChildren, and layoutAll stacks whatever children exist, measures
 * contentSize and sizes the viewport. Keys and pointer events change selectedIndex, focusIndex and
 * scrollOffset through focusNext, focusPrevious and selectIndex. updateScroll advances the snap,
 * momentum and bounce animations each frame, using the shared flags bits, animTime and momentum.
 * Children are a sibling list looked up by their index field, and indices wrap around at
 * childCount.
 */
package unnamed;

import com.iplay.wcp20103d.WCP20103D;

import javax.microedition.lcdui.Graphics;

public final class ScrollLayout extends UiNode {

	/**
	 * Column positions within a layoutTable row: kind, then default flags, then child types from
	 * column 2 on.
	 */
	private static final int I_TYPE = 0;
	private static final int I_FLAGS = 1;
	private static final int I_CHILDREN = 2;

	// each row: layout kind, default flags, child types
	public static final int[][] layoutTable = {
		{ 0, 541282, 1, 3, 41, 5, 36, 6, 7, 8 },
		{ 2, 541282, 9, 10 },
		{ 4, 541282, 13, 108, 14, 15, 103, 16, 48, 17 },
		{ 5, 541282, 18, 19, 22, 20, 21, 23, 24, 25 },
		{ 6, 541282, 28, 26, 27 },
		{ 13, 541282, 29, 30 },
		{ 8, 541282, 39, 37, 38 },
		{ 9, 541282, 40 },
		{ 40, 533090, 40 },
		{ 11, 9183448, 57 },
		{ 12, 541282, 46, 47 },
		{ 21, 541282, 101, 64, 89, 105, 59, 13, 14, 15, 78, 60 },
		{ 24, 541282, 58, 61, 62 },
		{ 25, 541282, 58, 63 },
		{ 26, 541282, 58, 109 },
		{ 26, 541282, 76, 74, 60 },
		{ 20, 9183448, 65 },
		{ 27, 546, 66 },
		{ 28, 541282, 102, 70 },
		{ 17, 541282, 71 },
		{ 37, 16994, 104 },
		{ 18, 16930, 72 },
		{ 30, 541282, 80, 81, 82, 83, 84, 87, 79, 86, 88, 94 },
		{ 32, 541282, 99 },
		{ 35, 9314644, 97 },
		{ 33, 9314644, 95 },
		{ 34, 9314644, 96 },
		{ 36, 9314644, 98 },
		{ 38, 16781858, 49, 50, 51, 52, 53 },
		{ 14, 9183448, 55 },
		{ 16, 9183448, 56 },
		{ 39, 541282, 9, 10 },
		{ 41, 541282, 106, 107 },
	};

	private Overlay overlay;
	public ListItem firstChild;
	public int selectedIndex = -1;
	public int focusIndex;
	public int childCount;
	public int flags;

	private int gap;
	private int contentSize;

	private int animTime = 0;
	private int snapMode = -1;
	private int momentum = 0;
	private int lastFocus = 0;

	/**
	 * Returns the child type for slot aChild. Kinds in the switch, and kinds 9 and 40, repeat
	 * their first child type in every slot, so kind 20 gives type 65 for all seven slots. Other
	 * kinds read one column per slot: kind 2, slot 1 gives 10. An unknown kind makes
	 * findTableIndex return -1, and indexing the table with it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int getChildType(int aKind, int aChild) {
		switch (aKind) {
			case 11:
			case 14:
			case 16:
			case 17:
			case 18:
			case 20:
			case 27:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
				return layoutTable[findTableIndex(aKind)][I_CHILDREN];
		}

		if (aKind == 11) {
			return layoutTable[findTableIndex(aKind)][I_CHILDREN];
		}

		if (aKind == 9 || aKind == 40) {
			return layoutTable[findTableIndex(aKind)][I_CHILDREN];
		}

		return layoutTable[findTableIndex(aKind)][I_CHILDREN + aChild];
	}
	
	/**
	 * Linear scan that returns the first matching row. Kind 26 has two rows, so only the first of
	 * them is ever found here.
	 */
	private static int findTableIndex(int aKind) {
		int tableLength = layoutTable.length;

		for (int i = 0; i < tableLength; ++i) {
			if (layoutTable[i][I_TYPE] == aKind) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Number of children to create. The repeating kinds use fixed counts, or
	 * Config.current.itemCount for kinds 18 and 37. Any other kind gets one child per listed type,
	 * so kind 2 with row {2, 541282, 9, 10} gets 2 children.
	 */
	private static int getChildSlots(int aKind) {
		switch (aKind) {
			case 9:
			case 40:
				return 5;
			case 11:
				return 21;
			case 14:
				return 15;
			case 16:
				return 3;
			case 17:
				return 15;
			case 18:
			case 37:
				return Config.current.itemCount;
			case 20:
				return 7;
			case 27:
				return 10;
			case 32:
				return 4;
			case 33:
			case 34:
			case 35:
			case 36:
				return 10;
		}

		int[] row = layoutTable[findTableIndex(aKind)];
		return row.length - I_CHILDREN;
	}

	private static int getDefaultFlags(int aKind) {
		return layoutTable[findTableIndex(aKind)][I_FLAGS];
	}

	/**
	 * The argument order differs from the constructor's: callers pass the anchor after the
	 * width and height.
	 */
	public static final ScrollLayout create(int aKind, int aX, int aY, int aWidth, int aHeight, int aAnchor) {
		return new ScrollLayout(aKind, aX, aY, aAnchor, aWidth, aHeight);
	}

	/**
	 * Takes the anchor before the size, unlike create. The flags read from the table decide gap,
	 * style, snapMode and touchability before any child exists.
	 */
	private ScrollLayout(int aKind, int aX, int aY, int aAnchor, int aWidth, int aHeight) {
		super(aKind, 2, aX, aY, aWidth, aHeight, aAnchor);
		contentSize = 0;
		scrollOffset = 0;
		selectedIndex = 0;
		flags = getDefaultFlags(aKind);

		// spacing between the children
		gap = (flags & 0x20000) != 0 ? 5 : 0;

		style = 537547044;

		if ((flags & 0x10) != 0) {
			style ^= 0xf0154;
		}
		
		// snapMode is 0 with bit 0x80 and 2 with 0x100 when 0x80 is clear; otherwise it stays -1.
		// layoutAll multiplies the viewport by snapMode + 1, and focusPrevious resets the child
		// snapMode >> 1 places back.
		if ((flags & 0x80) != 0) {
			snapMode = 0;
		} else if ((flags & 0x100) != 0) {
			snapMode = 2;
		}

		setAnchor(708837376, UiDefaults.styleMode);
		setFlag(69764, true);

		if ((flags & 0x1000000) != 0) {
			setFlag(TOUCHABLE, false);
		}

		childCount = 0;

		// The starting selection depends on mode. addChild marks the child whose index equals
		// selectedIndex while it appends, so this value must be set before the children are built.
		switch (mode) {
			case 14:
				selectedIndex = Settings.primaryChoice;
				return;

			case 33:
			case 35:
			case 36:
				selectedIndex = Settings.secondaryChoice;
				return;

			// When Settings.enabled is true the break keeps the 0 assigned earlier in the
			// constructor.
			case 41:
				if (!Settings.enabled) {
					selectedIndex = 1;
					return;
				}
				break;

			default:
				selectedIndex = 0;
				break;
		}
	}

	/**
	 * Creates one ListItem per accepted slot. Each item gets the running childCount as its index,
	 * so skipped slots leave no gaps in the indices.
	 */
	private void layoutChildren() {
		int i;
		int x;
		int y;
		int slots;
		int anchor;
		int w;
		int h;
		ListItem item;

		slots = getChildSlots(mode);

		for (i = 0; i < slots; ++i) {
			int childType = getChildType(mode, i);
			
			if (!ListItem.accepts(childType, mode, i)) {
				continue;
			}

			x = 0;
			y = 0;

			// A vertical list (0x20) gives each child the full width, and a horizontal one the
			// full height; 0x80 gives both. The cross-axis position follows the alignment bits
			// 0x1000 (left), 0x2000 (centered at half the size) and otherwise right, plus 0x8000
			// for vertical centering.
			w = ((this.flags & 0x20) != 0 || (this.flags & 0x80) != 0) ? this.r_width : 0;
			h = ((this.flags & 0x20) == 0 || (this.flags & 0x80) != 0) ? this.r_height : 0;

			if ((this.flags & 0x20) != 0) {
				if ((this.flags & 0x1000) != 0) {
					anchor = Graphics.LEFT;
				} else if ((this.flags & 0x2000) != 0) {
					anchor = Graphics.HCENTER;
					x += w >> 1;
				} else {
					anchor = Graphics.RIGHT;
					x += w;
				}

				if ((this.flags & 0x8000) != 0) {
					anchor |= Graphics.VCENTER;
				} else {
					anchor |= Graphics.TOP;
				}
			} else {
				if ((this.flags & 0x1000) != 0) {
					anchor = Graphics.LEFT;
				} else if ((this.flags & 0x2000) != 0) {
					anchor = Graphics.HCENTER;
				} else {
					anchor = Graphics.RIGHT;
				}

				if ((this.flags & 0x8000) != 0) {
					anchor |= Graphics.VCENTER;
					y += h >> 1;
				} else {
					anchor |= Graphics.TOP;
				}
			}

			if ((this.flags & 0x20) != 0) {
				item = new ListItem(childType, childCount, this.flags, x, y, w, h, anchor);
			} else {
				item = new ListItem(childType, childCount, this.flags, x, y, w, h, anchor);
			}
			
			addChild(item);

			// With 0x200 the children keep their state: HIDDEN is cleared and resetChildren is
			// skipped.
			if ((this.flags & 0x200) != 0) {
				item.setFlag(HIDDEN, false);
			}
		}

		// Every child is reset only after all of them exist, because resetChildren looks children
		// up by wrapped index across the whole list.
		if ((this.flags & 0x200) == 0) {
			resetChildren();
		}
	}

	public final void refreshChildren() {
		ListItem child;
		child = firstChild;

		while (child != null) {
			child.layout();
			child = (ListItem) child.nextSibling;
		}
	}

	/**
	 * Visits indices 0 to childCount - 1, so each child is reset exactly once. It stops early if
	 * an index has no child. With no children getChildAt returns null and nothing happens.
	 */
	private final void resetChildren() {
		int childs = childCount;
		int cursor = 0;
		int children = 0;
		ListItem item = getChildAt(cursor);

		// reset every child once
		while (item != null) {
			item.reset(0);
			++cursor;
			++children;
			
			if (children == childs) {
				break;
			}
			
			if (cursor >= childCount) {
				cursor = 0;
			}
			
			item = getChildAt(cursor);
		}
	}

	public final boolean isLooping() {
		return (flags & 0x40) != 0;
	}

	/**
	 * Any of the bits 0x100000, 0x200000 or 0x400000 counts as snapping. The first two mark a snap
	 * toward the next or previous child, and handlePointerDrag sets the third during a horizontal
	 * drag.
	 */
	private boolean isSnapping() {
		return (flags & 0x700000) != 0;
	}

	private boolean isTransitioning() {
		return (flags & 0x800000) != 0;
	}

	/**
	 * Wraps the index once: with 5 children, 7 becomes 2 and -1 becomes 4. Indices outside
	 * -childCount to 2*childCount - 1 are not normalised and return null, as does a missing index.
	 */
	private ListItem getChildAt(int aIndex) {
		ListItem item;

		if (aIndex >= childCount) {
			aIndex -= childCount;
		} else if (aIndex < 0) {
			aIndex += childCount;
		}

		item = firstChild;

		while (item != null) {
			if (item.index == aIndex) {
				return item;
			}
			item = (ListItem)item.nextSibling;
		}

		return null;
	}

	/**
	 * A selectedIndex of -1 means nothing is selected. An index that no child carries also yields
	 * null.
	 */
	public final ListItem getSelected() {
		if (selectedIndex == -1) {
			return null;
		}

		/* find element with matching index */
		ListItem item = firstChild;

		while (item != null && item.index != selectedIndex) {
			item = (ListItem)item.nextSibling;
		}

		return item;
	}

	private ListItem findChildAt(int aX, int aY) {
		/* find element with matching coordinates */
		ListItem item = firstChild;

		while (item != null && !item.contains(aX, aY)) {
			item = (ListItem)item.nextSibling;
		}

		return item;
	}

	/**
	 * Finds the first child whose leading edge, after scrolling, falls strictly inside a window
	 * around the viewport centre. The window is half the first child's size plus half the gap,
	 * plus 2. Example: height 100, child height 20 and gap 5 give centre 50 and offset 11 + 3 =
	 * 14, so the window is 36 to 64. The code dereferences firstChild and the result, so it needs
	 * children and a child inside that window.
	 */
	private ListItem findCenterChild() {
		ListItem item = firstChild;
		int offset;
		int center;
		int centerMin;
		int centerMax;

		if ((flags & 0x20) != 0) {
			center = this.r_height >> 1;
			offset = (item.r_height >> 1) + 1;
			offset += (gap >> 1) + 1;
		} else {
			center = this.r_width >> 1;
			offset = (item.r_width >> 1) + 1;
			offset += (gap >> 1) + 1;
		}

		centerMin = center - offset;
		centerMax = center + offset;

		while (item != null) {
			if ((flags & 0x20) != 0) {
				if (item.r_y - this.scrollOffset < centerMax &&
					item.r_y - this.scrollOffset > centerMin) {
						break;
				}
			} else {
				if (item.r_x - this.scrollOffset < centerMax &&
					item.r_x - this.scrollOffset > centerMin) {
						break;
				}
			}

			item = (ListItem)item.nextSibling;
		}

		lastFocus = item.index;
		return item;
	}

	/**
	 * Compares each child's scrolled leading edge with the viewport centre. Ties return aChild2.
	 */
	private ListItem closerOf(ListItem aChild1, ListItem aChild2) {
		int left;
		int right;

		if ((this.flags & 0x20) != 0) {
			left = Math.abs(aChild1.r_y - this.scrollOffset - (this.r_height >> 1));
			right = Math.abs(aChild2.r_y - this.scrollOffset - (this.r_height >> 1));
		} else {
			left = Math.abs(aChild1.r_x - this.scrollOffset - (this.r_width >> 1));
			right = Math.abs(aChild2.r_x - this.scrollOffset - (this.r_width >> 1));
		}

		if (left < right) {
			return aChild1;
		}

		return aChild2;
	}

	/**
	 * Appends to the sibling list through the superclass method. Its last argument is true only
	 * for the child whose future index equals selectedIndex. Non-looping layouts clear flag 5 on
	 * every child.
	 */
	private void addChild(ListItem aItem) {
		if (firstChild == null) {
			firstChild = aItem;
		}

		if (!isLooping()) {
			aItem.setFlag(5, false);
		}

		if (childCount == selectedIndex) {
			addChild(aItem, false, true);
		} else {
			addChild(aItem, false, false);
		}

		childCount++;
	}

	/**
	 * Moves the selection one child forward and wraps from the last child to 0. With no selection,
	 * it starts at 0. In a transitioning layout nothing is selected yet: the method only sets the
	 * forward snap bit and resets animTime, and updateScroll then animates and calls selectIndex.
	 */
	private void focusNext() {
		pendingIndex = -1;

		if (getSelected() != null) {
			getSelected().setFocus(false, 0);
			focusIndex = selectedIndex + 1;
		} else {
			selectedIndex = 0;
			focusIndex = selectedIndex;
		}

		if (focusIndex >= childCount) {
			focusIndex -= childCount;

			if (isTransitioning()) {
				animTime = 0;
				flags = (flags & ~0x300000) | 0x100000;
				return;
			}

			selectIndex(0);

			if ((flags & 0x200) != 0) {
				scrollOffset = 0;
			}
		} else {
			if (isTransitioning()) {
				animTime = 0;
				flags = (flags & ~0x300000) | 0x100000;
				return;
			}

			selectIndex(focusIndex);

			// Scrolls just far enough to show the new child's bottom edge. With height 100, a
			// child at y 90 of height 20 and offset 0, 110 > 100 gives scrollOffset 10.
			if ((flags & 0x200) != 0) {
				UiNode selected = getSelected();

				if (selected.r_y + selected.r_height > this.r_height + scrollOffset) {
					scrollOffset = selected.r_y + selected.r_height - this.r_height;
				}
			}
		}
	}

	/**
	 * Mirror of focusNext: it steps back and wraps from 0 to childCount - 1. In transition mode it
	 * unfocuses the current child over unfocusTime and sets the backward snap bit 0x200000 instead
	 * of selecting at once.
	 */
	private void focusPrevious() {
		pendingIndex = -1;

		if (getSelected() != null) {
			focusIndex = selectedIndex - 1;
			getSelected().setFocus(false, 0);
		} else {
			selectedIndex = childCount - 1;
			focusIndex = selectedIndex;
		}

		if (focusIndex < 0) {
			focusIndex += childCount;

			if (isTransitioning()) {
				getSelected().setFocus(false, unfocusTime);
				animTime = 0;
				flags = (flags & ~0x300000) | 0x200000;
			} else {
				// selectedIndex is set first so that getSelected returns the target child and its
				// position can be scrolled into view before selectIndex focuses it.
				selectedIndex = focusIndex;
				UiNode selected = getSelected();

				if (selected.r_y + selected.r_height > this.r_height + scrollOffset) {
					scrollOffset = selected.r_y + selected.r_height - this.r_height;
				}

				selectIndex(childCount - 1);
			}
		} else {
			if (isTransitioning()) {
				getSelected().setFocus(false, unfocusTime);
				animTime = 0;
				flags = (flags & ~0x300000) | 0x200000;
			} else {
				selectedIndex = focusIndex;
				UiNode selected = getSelected();

				if (selected.r_y < scrollOffset) {
					scrollOffset = selected.r_y;
				}

				selectIndex(focusIndex);
			}
		}

		// Bit 0x80 resets the newly focused child. With 0x100 (snapMode 2) it resets the child one
		// place back instead; getChildAt wraps -1 to the last child when focusIndex is 0.
		if ((flags & 0x80) != 0) {
			getChildAt(focusIndex).reset(0);
		} else if ((flags & 0x100) != 0) {
			getChildAt(focusIndex - (snapMode >> 1)).reset(0);
		}
	}

	/**
	 * Selects a child according to the specified index.
	 *
	 * This will focus the element and center it if necessary.
	 * @param aIndex Index of the child to be selected.
	 */
	private void selectIndex(int aIndex) {
		// getChildAt wraps aIndex, so -childCount..2*childCount - 1 are accepted. The lookup
		// happens before any state changes.
		UiNode item = null;

		/* handle removal of selected item */
		if (aIndex == -1) {
			/* no need to update layout if nothing selected */
			if (selectedIndex == -1) {
				return;
			}
			getSelected().setFocus(false, 0);
			selectedIndex = -1;
			focusIndex = -1;
			return;
		}

		item = getChildAt(aIndex);
		selectedIndex = aIndex;
		focusIndex = selectedIndex;
		lastFocus = selectedIndex;

		if ((flags & 0x40000) != 0) {
			alignToSelected();
		}

		// Only parent kind 11 is cast to ScrollMenuScreen. For menu modes 9 to 12 the description
		// of the new selection is then shown.
		int menuid = parent.mode;

		// The cast relies on kind 11. Only these parent kinds show a description for the new
		// selection.
		if (parent.kind == 11 &&
			(menuid == 12 ||
			menuid == 11 ||
			menuid == 9 ||
			menuid == 10)) {
			ScrollMenuScreen menuscreen = (ScrollMenuScreen)parent;
			menuscreen.showDescription(selectedIndex);
		}

		// pendingIndex records the newly selected index. focusNext and focusPrevious clear it to
		// -1 when a move starts.
		pendingIndex = selectedIndex;
		item.setFocus(true, item.focusTime);
	}

	/**
	 * Moves the selected child to the horizontal centre and resets the scroll before scrollToChild
	 * re-places the other children around it.
	 */
	private void alignToSelected() {
		getSelected().r_x = this.r_width >> 1;
		scrollOffset = 0;
		scrollToChild(selectedIndex);
	}

	/**
	 * Brings child aIndex into view. Without the centring bits it scrolls by the smallest amount
	 * that shows the whole child.
	 */
	private void scrollToChild(int aIndex) {
		UiNode item = getChildAt(aIndex);

		if ((flags & 0x20) != 0) {
			// With both 0x40000 and 0x80000 the list is a vertical carousel. The child is centred,
			// and any child more than half contentSize from the centre is moved by contentSize + 5
			// to the other side. Example: contentSize 200, height 100, target at y 0 gives offset
			// -50; a child at y 180 has distance 180 > 100 and moves to -25.
			if ((flags & 0xc0000) == 0xc0000) {
				scrollOffset = -(this.r_height >> 1) + item.r_y;
				ListItem child = firstChild;

				// wrap children that left the visible half around to the other side
				while (child != null) {
					int distance = child.r_y - scrollOffset - (this.r_height >> 1);

					if (distance > contentSize >> 1) {
						child.r_y -= (contentSize + 5);
					} else if (distance <= -(contentSize >> 1)) {
						child.r_y += (contentSize + 5);
					}

					child = (ListItem)child.nextSibling;
				}
			} else if (item.r_y + item.r_height > this.r_height + scrollOffset) {
				scrollOffset = item.r_y + item.r_height - this.r_height;
			} else if (item.r_y < scrollOffset) {
				scrollOffset = item.r_y;
			}
		} else {
			// Horizontal carousel: the target is placed at the centre, and each later child in
			// circular order goes one step further right. The step is ListItem.minSize or the
			// target's width, plus gap. A child more than half contentSize away shifts left by
			// contentSize + gap. Example: width 240, step 65 and contentSize 325 place the
			// following children at 185, 250, then 315 - 330 = -15. The loop ends only when the
			// circular walk gets back to the target.
			if ((flags & 0x40000) != 0) {
				scrollOffset = -(item.r_x - scrollOffset) + (this.r_width >> 1);
				ListItem plusItem = (ListItem)item.nextSibling;

				if (plusItem == null) {
					plusItem = firstChild;
				}

				item.r_x = this.r_width >> 1;
				int min = ListItem.minSize(item.kind);

				if (min <= 0) {
					min = item.r_width;
				}

				min += gap;
				int nextOffset = item.r_x + min;

				// place the following children one after another, wrapping around
				while (plusItem.index != item.index) {
					plusItem.r_x = nextOffset;
					nextOffset += min;
					int distance = plusItem.r_x - item.r_x;

					if (distance > contentSize >> 1) {
						plusItem.r_x -= contentSize + gap;
					}

					plusItem = (ListItem)plusItem.nextSibling;

					if (plusItem == null) {
						plusItem = firstChild;
					}
				}
			} else if (item.r_x + item.r_width > this.r_width + scrollOffset) {
				scrollOffset = item.r_x + item.r_width - this.r_width;
			} else if (item.r_x < scrollOffset) {
				scrollOffset = item.r_x;
			}
		}
	}

	public final void onShow() {
		/* callback not used */
	}

	public final void onHide() {
		/* callback not used */
	}

	public final int getMinSize() {
		return 0;
	}

	/** Creates the child items and sets up the layout.
	 */
	public final void onInit() {
		if (!hasFlag(8388608)) {
			layoutChildren();
		}

		if ((this.flags & 4) != 0) {
			setFlag(1073774592, true);
		}

		setFlag(8192, true);
		invalidate();
	}

	public final void onLayout() {
		/* callback not used */
	}

	public final void onFocusChanged(boolean aHasFocus) {
		/* callback not used */
	}

	/**
	 * The selected child loses focus over this layout's focusTime; other children are left alone.
	 */
	public final void refreshSelected(ListItem aChild) {
		if (aChild.index == selectedIndex) {
			aChild.setFocus(false, this.focusTime);
		}
	}

	public final void onUpdate() {
		/* callback not used */
	}

	/**
	 * Positions each child along the main axis from a running contentSize and adds gap between
	 * neighbours but not after the last. contentSize is not reset here, so it builds on the 0 set
	 * in the constructor. A vertical child's position is offset by half the viewport when 0x40000
	 * is set. Horizontal stacking needs 0x10, and there 0x80 makes every child a full viewport
	 * wide.
	 */
	public final boolean layoutAll() {
		ListItem child;
		child = firstChild;

		while (child != null) {
			if ((this.flags & 0xe) != 0) {
				if ((this.flags & 0x20) != 0) {
					int offset = 0;

					if ((this.flags & 0x40000) != 0) {
						offset = this.r_height >> 1;
					}

					int minSize = ListItem.minSize(child.kind);

					if (minSize <= 0) {
						minSize = child.r_height;
					}

					child.r_y = offset + contentSize;
					contentSize += minSize;
				} else {
					if ((this.flags & 0x10) != 0) {
						int offset = 0;

						if ((this.flags & 0x40000) != 0) {
							offset = this.r_width >> 1;
						}

						int minSize = ListItem.minSize(child.kind);

						if (minSize <= 0) {
							minSize = child.r_height;
						}

						if ((this.flags & 0x80) != 0) {
							minSize = this.r_width;
						}

						child.r_x = offset + contentSize;
						contentSize += minSize;
					}
				}
			}

			child = (ListItem)child.nextSibling;

			if (child != null) {
				contentSize += gap;
			}
		}

		// Content that fits shrinks the viewport to contentSize. Longer content without 0x40000
		// gives up one arrow size at each end and moves down by one. With 0x40000 and an 0xc bit,
		// the viewport holds snapMode + 1 children: height 40, snapMode 2 and gap 5 give 120 + 5 =
		// 125. The horizontal branch adds snapMode * gap, giving 130.
		if ((this.flags & 0x20) != 0) {
			if (contentSize <= this.r_height) {
				this.r_height = contentSize;
			} else if ((this.flags & 0x40000) == 0) {
				// make room for the scroll arrows
				this.r_height -= ScrollArrows.size() << 1;
				this.r_y += ScrollArrows.size();
			} else {
				if ((this.flags & 0xc) != 0) {
					if (this.r_height == 0) {
						this.r_height = ListItem.minSize(firstChild.kind);
					}

					this.r_height *= (snapMode + 1);
					this.r_height += (snapMode >> 1) * gap;
				}
			}

			if ((this.flags & 0x40000) != 0) {
				this.scrollOffset = -(this.r_height >> 1);
			}

			// The auto-scroll range is 100 time units per pixel of overflow. contentSize 300 in a
			// height of 100 gives bounceLimit 20000. animTime = 1 starts the forward direction.
			if ((this.flags & 0x1000000) != 0) {
				int overscroll = this.contentSize - this.r_height;

				if (overscroll > 0) {
					animTime = 1;
					bounceLimit = (overscroll * 1000) / 10;
				}
			}
		} else if (contentSize <= this.r_width) {
			this.r_width = contentSize;
		} else if ((this.flags & 0x40000) != 0 && (this.flags & 0xc) != 0) {
			if (this.r_width == 0) {
				this.r_width = ListItem.minSize(firstChild.kind);
			}

			this.r_width *= (snapMode + 1);
			this.r_width += snapMode * gap;
		}

		// Bits 0x80 or 0x04 re-run selectIndex, so the initial selection gets its focus, alignment
		// and description once the positions are known.
		if ((this.flags & 0x84) != 0) {
			selectIndex(selectedIndex);
		}

		return true;
	}

	/** Releases the nodes held by this layout.
	 */
	public final void releaseResources() {
		if (attachedNode != null) {
			attachedNode.release();
			attachedNode = null;
		}

		if (firstChild != null) {
			firstChild.release();
			firstChild = null;
		}

		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

	/**
	 * Keys 16/17 go back and 18/19 go forward. Plain layouts scroll by aDragAmount within 0 to
	 * contentSize - r_height. Looping layouts move the selection instead, ignoring repeats unless
	 * transitioning. USED in the result marks the key as used.
	 */
	public final int handleKey(int aKey, int aDragAmount, boolean aKeyRepeat) {
		int result = 0;

		// The return value is also USED when the layout is snapping, so callers treat the key as
		// handled during a snap.
		if (isSnapping()) {
			/* keys are consumed while a snap animation runs */
			return result |= USED;
		}

		switch (aKey) {
			case 16:
			case 17:
				if (!isLooping()) {
					scrollOffset -= aDragAmount;
					/* limit scrolling */

					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
				} else {
					/* move the selection through the child items */
					if (!aKeyRepeat || isTransitioning()) {
						focusPrevious();
					}
				}

				result |= USED;
				break;

			case 18:
			case 19:
				if (!isLooping()) {
					scrollOffset += aDragAmount;

					if (scrollOffset > contentSize - r_height) {
						scrollOffset = contentSize - r_height;
					}
				} else {
					if (!aKeyRepeat || isTransitioning()) {
						focusNext();
					}
				}

				result |= USED;
				break;
		}

		// Looping layouts claim every key, even ones that match no case.
		if (isLooping()) {
			result |= USED;
		}

		return result;
	}

	public final int passThrough(int aItemBounds) {
		return aItemBounds;
	}

	/**
	 * Runs every frame. In transition mode, with no momentum and no drag, a snap takes 333 time
	 * units. Over that time scrollOffset moves linearly from the selected child's centred offset
	 * to the focused child's: off1 0, off2 60 and animTime 111 give 20. At the end selectIndex
	 * commits focusIndex and all snap bits are cleared.
	 */
	public final void updateScroll(int aTimeDelta) {
		if (isTransitioning()) {
			if (momentum == 0 && dragX + dragY == 0) {
				if (isSnapping()) {
					animTime += aTimeDelta;

					if (animTime >= 333) {
						selectIndex(focusIndex);
						flags = flags & ~0x700000;
					}
				}

				if (isSnapping()) {
					int off1 = -(this.r_height >> 1) + getChildAt(selectedIndex).r_y;
					int off2 = -(this.r_height >> 1) + getChildAt(focusIndex).r_y;

					if ((flags & 0x10) != 0) {
						off1 = -(this.r_width >> 1) + getChildAt(selectedIndex).r_x;
						off2 = -(this.r_width >> 1) + getChildAt(focusIndex).r_x;
					}

					this.scrollOffset = off1 + ((off2 - off1) * animTime) / 333;
				}
			}

			// Momentum is subtracted from the scroll on every call. It decays only when
			// accumulated time reaches 200 (tick = time / 100 > 1): 10 drops to 8, then 6, then 4,
			// and anything at 5 or below becomes 0.
			if (momentum != 0) {
				animTime += aTimeDelta;
				this.scrollOffset -= momentum;
				int tick = (10 * animTime) / 1000;

				if (tick > 1) {
					animTime = 0;

					if (momentum > 0) {
						momentum -= tick;

						if (momentum <= 5) {
							momentum = 0;
						}
					} else {
						momentum += tick;

						if (momentum >= -5) {
							momentum = 0;
						}
					}

					// When momentum stops, the snap starts from the centre child's closer
					// neighbour, with focusPrevious or focusNext pointing back at the centre
					// child. animTime is set to the fraction of the 333 span already covered by
					// the current offset, so the animation continues from where the list rests
					// instead of jumping.
					if (momentum == 0) {
						this.flags &= ~0x400000;

						ListItem center = findCenterChild();
						ListItem leftChild;
						ListItem rightChild;

						if (center.index == 0) {
							leftChild = getChildAt(childCount - 1);
						} else {
							leftChild = getChildAt(center.index - 1);
						}

						if (center.index == childCount - 1) {
							rightChild = getChildAt(0);
						} else {
							rightChild = getChildAt(center.index + 1);
						}

						ListItem child = closerOf(leftChild, rightChild);
						selectedIndex = child.index;

						if (center.index - selectedIndex == -1 ||
							center.index - selectedIndex == childCount - 1) {
							focusPrevious();
						} else {
							focusNext();
						}

						int off1 = -(this.r_height >> 1) + getChildAt(selectedIndex).r_y;
						int off2 = -(this.r_height >> 1) + getChildAt(focusIndex).r_y;

						if ((flags & 0x10) != 0) {
							off1 = -(this.r_width >> 1) + getChildAt(selectedIndex).r_x;
							off2 = -(this.r_width >> 1) + getChildAt(focusIndex).r_x;
						}

						this.animTime = Math.abs(
							((this.scrollOffset * 333) / (off1 - off2)) -
							((off1 * 333) / (off1 - off2)));
					}
				}

				if ((flags & 0x40000) != 0) {
					int centerChild = findCenterChild().index;
					scrollToChild(centerChild);

					if (momentum == 0) {
					}
				} else {
					// Non-carousel layouts are clamped to 0..contentSize - r_height after every
					// momentum step.
					if (scrollOffset < 0) {
						scrollOffset = 0;
					} else if ((scrollOffset + this.r_height) > contentSize) {
						scrollOffset = (contentSize - this.r_height);
					}
				}
			}
		}

		// For auto-scrolling layouts animTime holds the direction, +1 or -1. bounceOffset rises to
		// bounceLimit + 1000 and holds the end position for those last 1000 units, then falls to 0
		// and turns again at once. scrollOffset is the overflow scaled by bounceOffset /
		// bounceLimit: with bounceLimit 20000 and bounceOffset 10000, 200 pixels of overflow give
		// 100.
		if ((flags & 0x1000000) != 0) {
			// scroll back and forth over the content
			if (animTime > 0) {
				this.bounceOffset += aTimeDelta;

				if (this.bounceOffset >= bounceLimit + 1000) {
					this.bounceOffset = bounceLimit;
					animTime = -1;
				}
			} else {
				this.bounceOffset -= aTimeDelta;

				if (this.bounceOffset <= 0) {
					this.bounceOffset = 0;
					animTime = 1;
				}
			}

			if (this.contentSize > this.r_height) {
				int offset = this.bounceOffset;

				if (this.bounceOffset > this.bounceLimit) {
					offset = this.bounceLimit;
				}

				scrollOffset = (this.contentSize - this.r_height) * offset / bounceLimit;
			}
		}
	}

	public final void paint(Graphics g, int aX, int aY, boolean aFocus) {
		/* no scroll arrows for auto-scrolling layouts */
		if ((flags & 0x1000000) != 0) {
			return;
		}

		// Arrows are drawn outside the layout bounds. Vertical lists show the one before the
		// content only when scrolled past the top, and the one after it while content remains
		// below. Horizontal lists with 0x80000 show both whenever the content overflows.
		if ((flags & 0x20) != 0) {
			if (this.contentSize > this.r_height) {
				if (this.scrollOffset <= 0) {
					if ((flags & 0x80000) != 0) {
					}
				} else {
					/* arrow before the visible part */
					ScrollArrows.draw(g, this.x + (this.w >> 1), this.y - ScrollArrows.size(), 2, ScrollArrows.size(), 0xFFFFFF);
				}

				if ((scrollOffset < (this.contentSize - this.r_height))) {
					/* arrow after the visible part */
					ScrollArrows.draw(g, this.x + (this.w >> 1), this.y + this.h + ScrollArrows.size(), 4, ScrollArrows.size(), 0xFFFFFF);
					return;
				}

				if ((flags & 0x80000) != 0) {
					return;
				}
			}
		} else {
			int size = ScrollArrows.size();

			if (this.contentSize > this.r_width) {
				if (this.scrollOffset > 0 || (flags & 0x80000) != 0) {
					/* arrow before the visible part */
					ScrollArrows.draw(g, this.x - size, this.y + (this.h >> 1), 1, ScrollArrows.size(), 0xFFFFFF);
				}

				if (scrollOffset < (this.contentSize - this.r_width) || (flags & 0x80000) != 0) {
					/* arrow after the visible part */
					ScrollArrows.draw(g, this.x + this.w + size, this.y + (this.h >> 1), 3, ScrollArrows.size(), 0xFFFFFF);
				}
			}
		}
	}

	public final boolean isTouchable() {
		return false;
	}

	/**
	 * The local dragX and dragY are the movement since the last stored pointer position; the
	 * fields of the same names hold the active drag. A drag starts only past a 10-pixel dead zone,
	 * unless the content overflows by less than 10. Once started, each step scrolls by its delta,
	 * and the pointer origin moves so the next step is measured from here.
	 */
	public final boolean handlePointerDrag(int aDragX, int aDragY) {
		int dragX = aDragX - this.pointerX;
		int dragY = aDragY - this.pointerY;

		if ((this.flags & 0x20) != 0) {
			if (this.dragY == 0 && this.contentSize > this.r_height &&
				(dragY > 10 || dragY < -10 ||
				this.contentSize < this.r_height + 10)) {
					this.dragY = dragY;
			}

			if (this.dragY != 0) {
				this.dragY = dragY;

				this.scrollOffset -= this.dragY;

				if ((flags & 0x40000) == 0) {
					if (this.scrollOffset < 0) {
						this.scrollOffset = 0;
					} else if (this.scrollOffset + this.r_height > contentSize) {
						this.scrollOffset = contentSize - this.r_height;
					}
				}

				this.pointerX = aDragX;
				this.pointerY = aDragY;

				if ((flags & 0x40000) != 0) {
					int centerChild = findCenterChild().index;
					scrollToChild(centerChild);
				}
			}
		} else {
			if (this.dragX == 0 && this.contentSize > this.r_width) {
				if (dragX <= 10 && dragX >= -10 &&
					this.contentSize >= this.r_width + 10) {
						dragX = 0;
				} else {
						this.dragX = dragX;
				}
			}

			// A horizontal drag sets 0x400000, which isSnapping counts, so keys are ignored until
			// momentum runs out. A step of more than 10 pixels clears the selection.
			if (dragX != 0 && this.contentSize > this.r_width) {
				this.flags |= 0x400000;
				this.dragX = dragX;

				this.scrollOffset -= this.dragX;

				if ((flags & 0x40000) == 0) {
					if (this.scrollOffset < 0) {
						this.scrollOffset = 0;
					} else if (this.scrollOffset + this.r_width > contentSize) {
						this.scrollOffset = contentSize - this.r_width;
					}
				}

				this.pointerX = aDragX;
				this.pointerY = aDragY;

				if (selectedIndex != -1 && (this.dragX > 10 || this.dragX < -10)) {
					selectIndex(-1);
				}

				if ((flags & 0x40000) != 0) {
					int centerChild = findCenterChild().index;
					scrollToChild(centerChild);
				}
			}
		}

		// Dragging onto another child moves the selection there with 0x200; otherwise the
		// selection is cleared.
		ListItem child = findChildAt(aDragX, aDragY);

		if (child != null && getSelected() != null && child.index != getSelected().index) {
			if ((flags & 0x200) != 0) {
				selectIndex(child.index);
			} else {
				selectIndex(-1);
			}
		}

		return true;
	}

	/**
	 * The child is found before any state changes. A press cancels any snap and clears the
	 * selection, and it zeroes momentum and drag so the next drag and release start fresh. With
	 * 0x100, tapping another child only clears the selection; with 0x80 taps select nothing.
	 */
	public final boolean handlePointerPress(int aClickX, int aClickY) {
		ListItem child = findChildAt(aClickX, aClickY);

		if ((flags & 0x700000) != 0) {
			selectIndex(-1);
			flags &= ~0x700000;
		}

		momentum = 0;
		dragX = 0;
		dragY = 0;

		pointerX = aClickX;
		pointerY = aClickY;

		if (child != null && (flags & 0x80) == 0) {
			if ((flags & 0x100) != 0) {
				if (child.index != selectedIndex && selectedIndex != -1) {
					selectIndex(-1);
				}
			} else {
				selectIndex(child.index);
			}
		}

		return true;
	}

	/**
	 * The last drag step becomes momentum, clamped to ±10 px per tick. A nonzero drag (dragX +
	 * dragY) means this release ended a drag, not a tap.
	 */
	public final boolean handlePointerRelease(int aClickX, int aClickY) {
		int drag = 0;

		if ((drag = this.dragX + this.dragY) != 0) {
			if ((flags & 0x20) != 0) {
				if (this.dragY != 0) {
					momentum = this.dragY;
				}
			} else {
				if (this.dragX != 0) {
					momentum = this.dragX;
				}
			}

			if (momentum > 10) {
				momentum = 10;
			} else if (momentum < -10) {
				momentum = -10;
			}
		}

		// aClickX of -1 carries no position. It is handled only when 0x80 or 0x100 is set and
		// nothing is selected, using the last pointer position instead.
		if (aClickX != -1 || ((flags & 0x180) != 0 && selectedIndex == -1)) {
			if (aClickX == -1) {
				aClickX = pointerX;
				aClickY = pointerY;
			}

			// A tap on the selected child triggers it. A tap on another child first picks the
			// closer neighbour of that child as the selection if none exists, then steps one child
			// toward the tapped one. With 5 children, selected 0 and tapped 4, the wrap case calls
			// focusPrevious and reaches 4.
			if (drag == 0) {
				ListItem child = findChildAt(aClickX, aClickY);

				if (child != null) {
					if (child.index == selectedIndex) {
						// tapping the selected child triggers it
						WCP20103D.screen.handleKey(-5);
					} else {
						if (selectedIndex == -1) {
							ListItem leftChild;
							ListItem rightChild;
							
							if (child.index == 0) {
								leftChild = getChildAt(childCount - 1);
							} else {
								leftChild = getChildAt(child.index - 1);
							}

							if (child.index == childCount - 1) {
								rightChild = getChildAt(0);
							} else {
								rightChild = getChildAt(child.index + 1);
							}

							selectedIndex = closerOf(leftChild, rightChild).index;
						}

						if ((child.index < selectedIndex && !(child.index == 0 && selectedIndex == childCount - 1)) || (selectedIndex == 0 && child.index == childCount - 1)) {
							focusPrevious();
						} else {
							focusNext();
						}
					}
				} else {
					// A tap outside every child with no selection snaps to the centre child. Its
					// closer neighbour becomes the selection, and the focus step then leads back
					// to the centre child.
					if (selectedIndex == -1) {
						ListItem center = findCenterChild();
						ListItem leftChild;
						ListItem rightChild;
						
						if (center.index == 0) {
							leftChild = getChildAt(childCount - 1);
						} else {
							leftChild = getChildAt(center.index - 1);
						}
						
						if (center.index == childCount - 1) {
							rightChild = getChildAt(0);
						} else {
							rightChild = getChildAt(center.index + 1);
						}
						
						child = closerOf(leftChild, rightChild);
						selectedIndex = child.index;
						
						if ((center.index < selectedIndex && !(center.index == 0 && selectedIndex == childCount - 1)) ||
							(selectedIndex == 0 && center.index == childCount - 1)) {
								focusPrevious();
						} else {
								focusNext();
						}
					}
				}
			}
		}

		// The drag is cleared after a release so that the next release without a drag counts as a
		// tap.
		this.dragX = 0;
		this.dragY = 0;

		return true;
	}

	public final void onChildAdded(UiNode aChild) {
	}

	public final void onChildRemoved(UiNode aChild) {
	}

	/**
	 * The clip extends 3 pixels beyond each edge so the frame and decorations drawn around the
	 * layout are not cut off.
	 */
	public final void paint(Graphics g) {
		/* clip to the layout with a small margin */
		g.setClip(x - 3, y - 3, w + 6, h + 6);

		if ((flags & 4) != 0 && isVisible()) {
			drawFrame(g, 1073741839, parent.getHeight(), y - 3, Graphics.TOP | Graphics.HCENTER);
		}

		Decorator.paint(g);
	}
}
