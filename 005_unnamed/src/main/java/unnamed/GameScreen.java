/*
 * Acts as the root screen that owns the item panels, the two side bars and the dialog, keeping
 * them in static fields that other code reads. Setup is staged: relayout builds the bars and the
 * list panel, the first update call adds the dialog, the other panels and the bars as children,
 * and later update calls step loading work until they return true. Child panels compete for the
 * front through their order field, which chooseItem, activateDialog and onItemAdded rewrite.
 * handleKey turns unlock and completion events into message boxes that queue behind one already
 * shown.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends UiNode implements CommandListener
{
	/**
	 * These statics stay null until relayout (bars, list panel) and the first update (dialog,
	 * other panels) run, so the static getters need relayout to have run first.
	 */
	public static DialogScreen dialog = null;
	public static ItemPanel listPanel = null;
	public static ItemPanel tabPanel = null;
	public static ItemPanel gridPanel = null;
	public static ItemPanel infoPanel = null;
	public static SideBar leftBar = null;
	public static SideBar rightBar = null;
	public static int mode = 1;
	/**
	 * Static, so the one-time setup in update runs once per process, not once per instance.
	 */
	public static boolean started = false;
	
	public GameScreen(int x, int y, int window_width, int window_height)
	{
		super(-1, 1, x, y, window_width, window_height, 0);
		setFlag(32772, true);
		attributes = 0x2000;
	}
	
	private final void initBars()
	{
		// Each bar is half the width less 10, e.g. width 240 gives 110; the left bar sits at x 0
		// and the right at x width.
		leftBar = new SideBar(0, 0, height, (width >> 1) - 10, 36);
		rightBar = new SideBar(1, width, height, (width >> 1) - 10, 40);
		leftBar.setCommand(-1);
		rightBar.setCommand(-1);
		initMainPanel();
		ready = true;
	}
	
	private final void initMainPanel()
	{
		listPanel = new ItemPanel(1, x, y, width, height);
        addChild(listPanel, false, true);
	}
	
	private final void initPanels()
	{
		tabPanel = new ItemPanel(2, x, y, width, height);
		gridPanel = new ItemPanel(4, x, y, width, height);
		infoPanel = new ItemPanel(3, x, y, width, height);

        addChild(tabPanel, false, true);
        addChild(gridPanel, false, true);
        addChild(infoPanel, false, true);

        // The three extra panels start hidden and are brought forward later by chooseItem through
        // their menu id.
        tabPanel.setFlag(HIDDEN, true);
        
        gridPanel.setFlag(HIDDEN, true);
        gridPanel.attributes = 0x2000;
        gridPanel.setFlag(4, true);
        
        infoPanel.setFlag(HIDDEN, true);
	}
	
	private final void initDialog()
	{
		dialog = new DialogScreen(x, y, width, height);
		dialog.setFlag(HIDDEN, true);
		addChild(dialog, true, false);
		dialog.setAttribute(8192, true);
		dialog.layout();
	}
	
	public static void setMode(int m)
	{
		mode = m;
	}
	
	public final void activateDialog()
	{
		// Finds the child in front (order 1); if there is one, the dialog takes order 2 and the
		// front child is deactivated, otherwise the dialog is activated at once.
		UiNode item = firstChild;
		for (; item != null && item.order != 1; item = item.nextSibling);
		
		if (item != null)
		{
			dialog.order = 2;
			item.deactivate(ANIMATED);
		}
		else
		{
			dialog.activate(ANIMATED);
		}		
	}
	
	public final void chooseItem(int menu, int index, boolean focus)
	{
		// Styles.refresh runs even when no kind 10 child has this menu id, before the early
		// return.
		UiNode choosen = findChild(10, menu);
		
		Styles.refresh();
		
		if (choosen == null) return;
				
		// Only a panel not yet queued (order 0) is given an order; either way it is selected at
		// the end.
		if (choosen.order == 0)
		{
			// the child currently in front has order 1
			UiNode focused = null;
			for (focused = firstChild; focused != null && focused.order != 1; focused = focused.nextSibling);
			
			int order = 1;
			for (UiNode item = firstChild; item != null; item = item.nextSibling)
			{
				if (item.order > order)
				{
					order = item.order;
				}
			}
			
			// Trace with orders 1, 2, 3: the highest is 3, so focus gives the chosen panel 4 and
			// the front panel is deactivated; without focus, 2 and 3 become 3 and 4 and the chosen
			// panel gets 2, next after the front.
			if (focus) choosen.order = order + 1;
			else
			{
				if (order > 1)
				{
					for (UiNode item = firstChild; item != null; item = item.nextSibling)
					{
						if (item.order > 1) 
						{
							if (focus) item.order = 0;
							else item.order++;
						}
					}
				}
				choosen.order = 2;
			}
			
			if (focused != null && focus)
			{
				focused.deactivate(ANIMATED);
			}
			else if (focused == null)
			{
				findChild(10, menu).activate(ANIMATED);
			}
			
			// For menu 3 the front panel takes the chosen panel's order and the chosen panel goes
			// one higher, so the front panel still has a slot in the order; its own order 1
			// children move to 2.
			if (menu == 3 && focused != null)
			{
				focused.order = choosen.order;
				choosen.order++;
				
				for (UiNode item = focused.firstChild; item != null; item = item.nextSibling)
				{
					if (item.order == 1)
					{
						item.order = 2;
					}
				}
			}
		}

		// The cast requires every kind 10 child to be an ItemPanel.
		ItemPanel panel = (ItemPanel)findChild(10, menu);
		panel.select(index, ANIMATED, focus);		
	}
	
	public final void handleKey(int id, int type)
	{
		// Negative ids are ignored. In device state 1 only id 13 passes, and a blocked session
		// drops every event.
		if (id < 0 || (Device.getState() == 1 && id != 13) || Session.isBlocked())
		{
			return;
		}
		
		MessageBox message;
		switch (type)
		{			
			case 0:
				if (UnlockState.isUnlocked(id) || id >= 21)
				{
					return;
				}
				// For example, id 3 gives token 0xD3.
				int[] tokens = {0x1A, 0xD0 + id};
				message = MessageBox.create(5, width >> 1, height >> 1, width, height, width, height, null, tokens);
				showMessage(message);
				UnlockState.unlock(id);
				break;
			
			case 3:
				if (UnlockState.isUnlocked(id)) break;
				
				if (DialogScreen.state == 4 || DialogScreen.state == 5)
				{
					// Records the event only while the dialog is in state 4 or 5; ids already
					// unlocked are skipped.
					DialogScreen.triggered[id] = true;
				}
				break;
				
			case 1:
				if (UnlockState.isCompleted(id)) break;
				
				int level = GameState.levelIndex + 1;
				// Only ids 6 to 9 complete. Completing also unlocks id 14 + levelIndex through
				// the type 0 path, e.g. levelIndex 2 gives 16, which shows its own unlock
				// message if it is below 21.
				if ((id < 10 && id >= 6) && !UnlockState.isCompleted(id))
				{
					UnlockState.complete(id);	
					handleKey(14 + (level - 1), 0);
					// For example, id 7 gives 0x35 + 14 = 0x43.
					int[] tokens2 = {0x35 + (id << 1)};
					// The text and the box are built from the same token array.
					char[] s = Decorator.buildText(0xBA, tokens2);
					message = MessageBox.create(5, width >> 1,  height >> 1, width, height, width, height, s, tokens2); 
					showMessage(message);
				}
				break;
		}					
	}
	
	private void showMessage(MessageBox message)
	{
		// a message box already on screen means the new one waits
		UiNode shown = firstChild;
		// The search runs before the new box is added, so it cannot find itself; without an
		// earlier box the new one is activated at once.
		for (; shown != null && (shown.kind != 6 || shown.subKind != 5); shown = shown.nextSibling);
		
		addChild(message, false, false);
		if (shown == null)
		{
			message.activate(ANIMATED);
		}
	}
	
	public final void commandAction(Command c, Displayable d)
	{}

	public final int getPending()
	{
		int pending = 0;
		// Zero once the Decorator is done.
		if (!Decorator.isDone())
		{
			pending += Decorator.getRemaining();
		}
		return pending;
	}
	
	public static final int getLeftSelection()
	{
		return leftBar.subKind;
	}
	
	public static final int getRightSelection()
	{
		return rightBar.subKind;
	}
	
	public static final int getMaxHeight()
	{
		// The taller of the two bars; ties return the left bar's height.
		return rightBar.height > leftBar.height ? rightBar.height : leftBar.height;
	}
	
	public final void relayout()
	{
		// Rebuilds both bars and the list panel on every call, then lays out.
		initBars();
		layout();
	}
	
	public final void onItemRemoved(UiNode item)
	{}
	
	public final void onItemAdded(UiNode item)
	{
		// A new panel starts at order 0; the first child with the highest order above 0 is
		// recorded as focused and activated, and when that child has subKind 3 the new panel gets
		// order 2.
		if (item.kind == 10)
		{
			item.order = 0;
			int order = 0;
			UiNode focused = null;
			for (UiNode i = firstChild; i != null; i = i.nextSibling)
			{
				if (i.order > order)
				{
					order = i.order;
					focused = i;
				}
			}
			
			if (focused == null) return;
			
			if (focused.subKind == 3)
			{
				item.order = 2;
			}
			
			focusSerial = focused.serial;
			focused.activate(ANIMATED);
		}
		else if (item.kind == 6 && item.order == 0)
		{
			// Activates the first message box of subKind 5 among the children, with 0 instead of
			// ANIMATED.
			UiNode ui = firstChild;
			
			for (; ui != null && (ui.kind != 6 || ui.subKind != 5); ui = ui.nextSibling);
			if (ui != null)
			{
				ui.activate(0);
			}
		}
	}
	
	public final void onPause()
	{}
	
	public final void onResume()
	{}

	public final void onEnter()
	{}
	
	public final void onHide()
	{}
	
	public final void onFocus(boolean on)
	{}
	
	public final void onLoad()
	{}
	
	public final int onFireKey(int key, int step, boolean holding)
	{
		// Acts only while the right bar shows command INFO, and only on an unheld key 13.
		if (rightBar.subKind == INFO)
		{
			if (key != 13 || holding)
 			{
 				return 0;
 			}
			// Selects index 14 of menu 3 and brings that panel to the front.
			chooseItem(3, 14, true);
			return USED;
		}
		return 0;
	}
	
	public final int mapKey(int key)
	{
		return key;
	}
	
	public final boolean update()
	{
		// Each call does one stage and returns false, and true only after setup, the Decorator,
		// the assets and the scroll arrows are all done; the load counter drops once, at setup.
		if (!started)
		{
			initDialog(); 
			initPanels();
			addChild(leftBar, false, false);
			addChild(rightBar, false, false);
			started = true;
			Styles.loadCounter--;
			return false;
		}
		else
		{
			if (!Decorator.isDone())
			{
				return Decorator.step();
			}
			else
			{
				if (!UiNode.assetsLoaded)
				{
					UiNode.loadAssets();
					return false;
				}
				else if (!ScrollArrows.isReady())
				{
					ScrollArrows.prepare();
					return false;
				}
			}
		}
		return true;
	}
	
	public final void drawLayer(Graphics g, int rootX, int rootY, boolean focus)
	{}
	
	public final void refreshLayout(int ms)
	{
		ScrollArrows.update();
		Decorator.update();
		
		if (UiNode.layoutChanged)
		{
			// Bar commands are recomputed only when the layout has changed, and the flag is
			// cleared afterwards.
			int mask = getCommandMask(0);
			leftBar.setCommand(getLeftCommand(mask));
			rightBar.setCommand(getRightCommand(mask));
			UiNode.layoutChanged = false;
		}
	}
	
	public final boolean canMove(int x, int y)
	{
		// The screen refuses every pointer move, select and fire, whatever the coordinates.
		return false;
	}
	
	public final boolean canSelect(int x, int y)
	{
		return false;
	}
	
	public final boolean canFire(int x, int y)
	{
		return false;
	}
	
	public final boolean isBusy()
	{
		return false;
	}
	
	public final void drawBackground(Graphics g)
	{}
}
