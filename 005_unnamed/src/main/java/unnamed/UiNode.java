package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A node of the UI tree: its children, flags, place on the screen, effects, and the routing of
 * layout, ticks, painting, keys and pointer. The subclasses name the same hooks differently
 * (GameScreen, ScrollMenuScreen, ScrollLayout); each slot calls all of its names, and a class
 * overrides the one it uses.
 */
public class UiNode {

	/** Flag: not painted, no ticks and no input until activated or reset. */
	public static final int HIDDEN = 0x200;
	/** Flag: takes the keys when no other child has been given the focus. */
	public static final int FOCUSABLE = 0x4000;
	/** Flag: gets pointer events. */
	public static final int TOUCHABLE = 0x10000;
	/** Activation and deactivation with a transition, otherwise at once. */
	public static final int ANIMATED = 0x10000000;
	/** A key result that says the key was used. */
	public static final int USED = 0x1000000;

	/** Soft-key commands: bit n of {@link #commands} offers command n. */
	public static final int SELECT = 0;
	public static final int BACK = 1;
	/** Opens info entry 14 (GameScreen.onFireKey). */
	public static final int INFO = 6;

	/** Length of a transition or an effect, in ms. */
	static final int EFFECT_TIME = 300;
	private static final int EFFECT = 1;
	private static final int ENTER = 2;
	private static final int LEAVE = 3;

	public static boolean assetsLoaded;
	public static boolean layoutChanged;
	public static int iconSize = Strings.rowHeight;
	public static int barHeight = 2 * Strings.rowHeight;

	/** Shared images, by the low byte of an image reference 0x40000000 | n. */
	private static final Image[] images = new Image[25];
	private static final int[] IMAGES = { 0x0B, 0x0F, 0x17, 0x18 };
	private static int serials;

	/** Node type (constructor argument 2). */
	public int kind;
	/** Id (constructor argument 1); a SideBar keeps its command here. */
	public int subKind;
	/** Id (constructor argument 1), the one findChild matches. */
	public int mode;
	public int index;
	/** Queue among the root's children: 0 idle, 1 in front, 2 and above waiting. */
	public int order;
	public int serial;
	/** Serial of the child that has the focus. */
	public int focusSerial;
	public int attributes;
	public int flags;
	/** Style word; 0x10 means the content scrolls along x (ScrollLayout sets it). */
	public int style;
	public boolean ready;
	/** Command bits this node offers to the soft keys. */
	public int commands;

	public UiNode firstChild;
	public UiNode nextSibling;
	public UiNode parent;
	public UiNode owner;
	public UiNode attachedNode;

	/** Place on the screen, kept by the parent every frame. */
	public int x, y, w, h;
	/** Size as given; 0 means fit to the content. */
	public int width, height;
	/** Place inside the parent's content (the anchor point) and the laid-out size. */
	public int r_x, r_y, r_width, r_height;
	/** The given y and anchor. */
	public int fixedHeight, layoutFlags;

	public int scrollOffset;
	public int lastX, lastY, dragDelta, pressed;
	public int dragX, dragY, pointerX, pointerY;
	public int bounceOffset, bounceLimit;
	public int pendingIndex;
	public int focusTime, unfocusTime;

	private boolean prepared;
	private int effect, effectParam, effectMode, effectTime = -1;
	private int content, srcX, srcY;

	public UiNode(int id, int type, int x, int y, int w, int h, int anchor) {
		kind = type;
		mode = subKind = id;
		this.x = r_x = x;
		this.y = r_y = fixedHeight = y;
		this.w = width = r_width = w;
		this.h = height = r_height = h;
		layoutFlags = anchor;
		serial = ++serials;
	}

	public static void loadAssets() {
		for (int i = 0; i < IMAGES.length; ++i) {
			try {
				images[IMAGES[i]] = Image.createImage("/unnamed/" + IMAGES[i] + ".png");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e.toString());
			}
		}
		assetsLoaded = true;
	}

	/** Side of one frame of an image; the frames of a strip are square. */
	public int size(int image) {
		return images[image & 0xFF].getHeight();
	}

	public int color_bits(int style, boolean bright) {
		return Styles.palette[style % Styles.palette.length];
	}

	public void drawFrame(Graphics g, int image, int x, int y, int anchor) {
		g.drawImage(images[image & 0xFF], x, y, anchor);
	}

	// ---- flags

	private static int bits(int word, int mask, boolean on) {
		return on ? word | mask : word & ~mask;
	}

	public void setFlag(int mask, boolean on) {
		flags = bits(flags, mask, on);
	}

	public void setAttribute(int mask, boolean on) {
		attributes = bits(attributes, mask, on);
	}

	public boolean hasFlag(int mask) {
		return (flags & mask) != 0;
	}

	public boolean isVisible() {
		return !hasFlag(HIDDEN);
	}

	public int getHeight() {
		return height;
	}

	// ---- tree

	/** Appends the child, or puts it behind all others; with focus it gets the keys. */
	public void addChild(UiNode child, boolean behind, boolean focus) {
		child.parent = this;
		if (behind || firstChild == null) {
			child.nextSibling = firstChild;
			firstChild = child;
		} else {
			UiNode last = firstChild;
			while (last.nextSibling != null) {
				last = last.nextSibling;
			}
			last.nextSibling = child;
		}
		if (focus) {
			focusSerial = child.serial;
		}
		layoutChanged = true;
	}

	/** Releases the children and takes the node out of its parent. */
	public void release() {
		releaseResources();
		if (parent != null) {
			if (parent.firstChild == this) {
				parent.firstChild = nextSibling;
			}
			for (UiNode c = parent.firstChild; c != null; c = c.nextSibling) {
				if (c.nextSibling == this) {
					c.nextSibling = nextSibling;
				}
			}
			parent = null;
			nextSibling = null;
			layoutChanged = true;
		}
	}

	public void releaseResources() {
		while (firstChild != null) {
			firstChild.release();
		}
	}

	/** First node of that type and id below this one, depth first. */
	public UiNode findChild(int type, int id) {
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			UiNode found = c.kind == type && c.mode == id ? c : c.findChild(type, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void setFocus(boolean on, int ms) {
		if (on) {
			parent.focusSerial = serial;
		} else if (hasFocus()) {
			parent.focusSerial = 0;
		}
		layoutChanged = true;
	}

	public boolean hasFocus() {
		return parent != null && parent.focusSerial == serial;
	}

	/** The shown child with the focus, else the first shown focusable one. */
	private UiNode focused() {
		UiNode found = null;
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			if (c.isVisible()) {
				if (c.serial == focusSerial) {
					return c;
				}
				if (found == null && c.hasFlag(FOCUSABLE)) {
					found = c;
				}
			}
		}
		return found;
	}

	// ---- effects, activation

	/** Starts an effect: the node slides into place from param pixels away (0x4000000 along y). */
	public void setAnchor(int effect, int param) {
		this.effect = effect;
		effectParam = param;
		start(effect != 0 ? EFFECT : 0);
	}

	/** Shows the node and runs its effect again. */
	public void setState(int state) {
		setFlag(HIDDEN, false);
		start(effect != 0 ? EFFECT : 0);
	}

	/** Content drawn by the node: 0x40000000 | image with a frame offset, or 0x20000000 | rgb. */
	public void setOffset(int content, int srcX, int srcY) {
		this.content = content;
		this.srcX = srcX;
		this.srcY = srcY;
	}

	public void scrollTo(int offset) {
		scrollOffset = offset;
	}

	public void invalidate() {
		layoutChanged = true;
	}

	public void activate(int fx) {
		setFlag(HIDDEN, false);
		order = 1;
		layoutChanged = true;
		start((fx & ANIMATED) != 0 ? ENTER : 0);
		activated();
	}

	private void activated() {
		onFocus(true);
		refreshForState(true);
		onFocusChanged(true);
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			c.activated();
		}
	}

	/** Hides the node, after its transition when animated, and tells the parent. */
	public void deactivate(int fx) {
		start(LEAVE);
		if ((fx & ANIMATED) == 0) {
			finish();
		}
	}

	private void start(int effectMode) {
		this.effectMode = effectMode;
		effectTime = effectMode != 0 ? 0 : -1;
	}

	/** An effect or a deactivation ended: the parent's "child finished" hooks run. */
	private void finish() {
		UiNode p = parent;
		int m = effectMode;
		effectTime = -1;
		if (m == ENTER) {
			return;
		}
		if (m == LEAVE) {
			setFlag(HIDDEN, true);
			order = 0;
			layoutChanged = true;
			if (kind == 6) {
				// a message box goes once shown
				release();
			}
		}
		if (p != null) {
			p.onItemAdded(this);
			p.onChildSelected(this);
			p.onChildAdded(this);
		}
	}

	/** The child's own event (an Overlay's delay ran out): the parent's second hooks run. */
	void childAction(UiNode child) {
		onItemRemoved(child);
		onChildAction(child);
		onChildRemoved(child);
	}

	/** Slide of the running effect or transition along one axis. */
	private int slide(boolean alongY) {
		if (effectTime < 0) {
			return 0;
		}
		if (effectMode == EFFECT) {
			return ((effect & 0x4000000) != 0) == alongY ? effectParam * (EFFECT_TIME - effectTime) / EFFECT_TIME : 0;
		}
		if (alongY) {
			return 0;
		}
		return width * (effectMode == ENTER ? EFFECT_TIME - effectTime : effectTime) / EFFECT_TIME;
	}

	// ---- layout and frames

	/** Builds and prepares each node once: build hook, children, then the prepare hook. */
	public void layout() {
		if (prepared) {
			refreshChildren();
			return;
		}
		prepared = true;
		r_width = width;
		r_height = height;
		resetScreen();
		onInit();
		refreshChildren();
		int w0 = width;
		int h0 = height;
		layoutItems();
		layoutAll();
		// the prepare hook may change the size under either name
		if (width != w0) {
			r_width = width;
		} else {
			width = r_width;
		}
		if (height != h0) {
			r_height = height;
		} else {
			height = r_height;
		}
	}

	public void refreshChildren() {
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			c.layout();
		}
	}

	/** One frame: the effect, the tick hooks, then each child is placed and ticked. */
	public void tick(int ms) {
		if (effectTime >= 0 && (effectTime += ms) >= EFFECT_TIME) {
			finish();
		}
		refreshLayout(ms);
		onItemChanged(ms);
		updateScroll(ms);
		UiNode next;
		for (UiNode c = firstChild; c != null; c = next) {
			next = c.nextSibling;
			if (!c.prepared) {
				c.layout();
			}
			place(c);
			if (c.isVisible()) {
				c.tick(ms);
			}
		}
	}

	private void place(UiNode c) {
		boolean alongX = (style & 0x10) != 0;
		c.w = c.width;
		c.h = c.height;
		c.x = x + c.r_x - (alongX ? scrollOffset : 0) + c.slide(false);
		c.y = y + c.r_y - (alongX ? 0 : scrollOffset) + c.slide(true);
		if ((c.layoutFlags & Graphics.HCENTER) != 0) {
			c.x -= c.w >> 1;
		} else if ((c.layoutFlags & Graphics.RIGHT) != 0) {
			c.x -= c.w;
		}
		if ((c.layoutFlags & Graphics.VCENTER) != 0) {
			c.y -= c.h >> 1;
		} else if ((c.layoutFlags & Graphics.BOTTOM) != 0) {
			c.y -= c.h;
		}
	}

	/** Paints the node, its children inside its rectangle, then its decorations. */
	public void draw(Graphics g) {
		if (!isVisible()) {
			return;
		}
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		drawBackground(g);
		paintOverlay(g);
		paint(g);
		g.setClip(cx, cy, cw, ch);
		g.clipRect(x, y, w, h);
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			c.draw(g);
		}
		g.setClip(cx, cy, cw, ch);
		boolean focus = hasFocus();
		drawLayer(g, x + (w >> 1), y, focus);
		paintScrollArrows(g, x + (w >> 1), y, focus);
		paint(g, x + (w >> 1), y, focus);
	}

	/** Own painting: the content set by setOffset. */
	public void paint(Graphics g) {
		if ((content & 0x20000000) != 0) {
			g.setColor(content & 0xFFFFFF);
			g.fillRect(x, y, w, h);
		} else if ((content & 0x40000000) != 0) {
			Image image = images[content & 0xFF];
			int side = size(content);
			// frame offsets count from the middle frame of the strip
			g.drawRegion(image, srcX + (image.getWidth() - side >> 1), srcY, side, side, 0, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	// ---- keys and pointer

	/** Hands a key to the focused child first, then to this node's key hook. */
	public int dispatchKey(int key, int step, boolean repeated) {
		UiNode target = focused();
		if (target != null && (target.dispatchKey(key, step, repeated) & USED) != 0) {
			return USED;
		}
		return onFireKey(key, step, repeated) | scrollByKey(key, step, repeated) | handleKey(key, step, repeated);
	}

	/** The deepest shown node at the point; the arrow room above and below a scrolling node counts as its own. */
	public UiNode nodeAt(int px, int py) {
		UiNode found = null;
		for (UiNode c = firstChild; c != null; c = c.nextSibling) {
			int room = c instanceof ScrollMenuScreen || c instanceof ScrollLayout ? ScrollArrows.size() : 0;
			if (c.isVisible() && px >= c.x && px < c.x + c.w && py >= c.y - room && py < c.y + c.h + room) {
				found = c;
			}
		}
		return found == null ? this : found.nodeAt(px, py);
	}

	/** A pointer event (0 press, 1 drag, 2 release) goes up from the node until one takes it. */
	public static void dispatchPointer(UiNode node, int event, int px, int py) {
		for (; node != null; node = node.parent) {
			if (node.hasFlag(TOUCHABLE) && (event == 0
					? node.canSelect(px, py) | node.onPointerPressed(px, py) | node.handlePointerPress(px, py)
					: event == 1
					? node.canMove(px, py) | node.onPointerDragged(px, py) | node.handlePointerDrag(px, py)
					: node.canFire(px, py) | node.onPointerReleased(px, py) | node.handlePointerRelease(px, py))) {
				return;
			}
		}
	}

	// ---- soft keys

	/** Commands offered along the focus path. */
	public int getCommandMask(int mask) {
		UiNode target = focused();
		mask |= commands;
		return target == null ? mask : target.getCommandMask(mask);
	}

	public int getLeftCommand(int mask) {
		return (mask & 1 << BACK) != 0 ? BACK : -1;
	}

	public int getRightCommand(int mask) {
		return (mask & 1 << INFO) != 0 ? INFO : (mask & 1 << SELECT) != 0 ? SELECT : -1;
	}

	public void select(int entry) {
	}

	// ---- hooks, under each subclass's names

	/** Build: ScrollMenuScreen, ScrollLayout. */
	public void resetScreen() {
	}

	public void onInit() {
	}

	/** Prepare, once: ScrollMenuScreen, ScrollLayout. */
	public boolean layoutItems() {
		return true;
	}

	public boolean layoutAll() {
		return true;
	}

	/** Tick with the elapsed ms: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public void refreshLayout(int ms) {
	}

	public void onItemChanged(int ms) {
	}

	public void updateScroll(int ms) {
	}

	/** Key: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public int onFireKey(int key, int step, boolean repeated) {
		return 0;
	}

	public int scrollByKey(int key, int step, boolean repeated) {
		return 0;
	}

	public int handleKey(int key, int step, boolean repeated) {
		return 0;
	}

	/** Pointer press, drag and release: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public boolean canSelect(int x, int y) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean handlePointerPress(int x, int y) {
		return false;
	}

	public boolean canMove(int x, int y) {
		return false;
	}

	public boolean onPointerDragged(int x, int y) {
		return false;
	}

	public boolean handlePointerDrag(int x, int y) {
		return false;
	}

	public boolean canFire(int x, int y) {
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}

	public boolean handlePointerRelease(int x, int y) {
		return false;
	}

	/** Activation: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public void onFocus(boolean on) {
	}

	public void refreshForState(boolean on) {
	}

	public void onFocusChanged(boolean on) {
	}

	/** Own painting before the children: GameScreen, ScrollMenuScreen (and paint). */
	public void drawBackground(Graphics g) {
	}

	public void paintOverlay(Graphics g) {
	}

	/** Decorations after the children, at the node's centre x: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public void drawLayer(Graphics g, int x, int y, boolean focus) {
	}

	public void paintScrollArrows(Graphics g, int x, int y, boolean focus) {
	}

	public void paint(Graphics g, int x, int y, boolean focus) {
	}

	/** A child's effect or deactivation ended: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public void onItemAdded(UiNode child) {
	}

	public void onChildSelected(UiNode child) {
	}

	public void onChildAdded(UiNode child) {
	}

	/** A child's own event: GameScreen, ScrollMenuScreen, ScrollLayout. */
	public void onItemRemoved(UiNode child) {
	}

	public void onChildAction(UiNode child) {
	}

	public void onChildRemoved(UiNode child) {
	}
}
