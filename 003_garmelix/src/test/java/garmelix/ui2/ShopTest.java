/*
 * Drives Main2's shop screen while logged in to the StandIn server process, through the same key,
 * pointer and menu handlers that the canvas calls. The helpers return the current screen, render
 * it off screen, press a key for a game action and choose a menu command by its text id. The tests
 * run in name order and each starts where the last left the cursor, the quantities and the cart: c
 * relies on b clearing every quantity, and d starts on the cart item that c selected.
 */
package garmelix.ui2;

import static garmelix.StandIn.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import garmelix.StandIn;
import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.ui.Character;
import garmelix.ui.UnitGroup;
import garmelix.ui.Widget;
import garmelix.ui.base.Event;
import garmelix.util.Font;
import garmelix.util.Strings;

/** The shop of Main2: its list, quantity editing and the cart, used through keys, pointer and menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
  private static StandIn server;
  /**
   * JUnit makes a fresh instance for each test, so this list starts empty in each.
   */
  private final Vector<String> panel = new Vector<String>();

  @BeforeClass
  public static void start() throws Exception {
    server = StandIn.loggedIn();
  }

  @AfterClass
  public static void stop() {
    server.close();
  }

  @Before
  public void recordPanel() {
    // The replacement panel records only each line's text, so a test can read what a selection
    // shows.
    screen().sidePanel = new Event() {
      public void addLine(String text, Font font, boolean bold, int color) {
        panel.add(text);
      }
    };
  }

  static CartScreen screen() {
    return (CartScreen) Draw.canvas.getScreen();
  }

  static Image paint() {
    Image image = Image.createImage(240, 400);
    Draw.canvas.paint(image.getGraphics());
    return image;
  }

  static void key(int gameAction) {
    Draw.canvas.keyPressed(Draw.canvas.getKeyCode(gameAction));
  }

  /** Chooses the command with the given label in the menu that the left soft key opens. */
  static void command(int label) throws InterruptedException {
    // -6 is the left soft key, which the canvas turns into opening the screen's menu.
    Draw.canvas.keyPressed(-6);
    StandIn.until(() -> Draw.display.getCurrent() instanceof List);
    List menu = (List) Draw.display.getCurrent();
    int i = 0;
    while (!menu.getString(i).equals(Strings.get(label))) i++;
    menu.setSelectedIndex(i, true);
    screen().actionBar.commandAction(List.SELECT_COMMAND, menu);
    StandIn.until(() -> Draw.display.getCurrent() == Draw.canvas);
  }

  @Test
  public void a_listScrollsWithArrowsAndTheCursorMovesByKeysAndTouch() throws Exception {
    CartScreen shop = screen();
    assertEquals(0xFFFFFF, pixel(paint(), 36, 56 + 44 * shop.visibleCount + 3));
    assertEquals(0, shop.selectedIndex);
    // The view keeps the selection on its last row: start = 7 - visibleCount + 1, which the assert
    // fixes at 1. Test f checks the same rule at the far end.
    for (int i = 0; i < 7; i++) key(Canvas.RIGHT);
    assertEquals(7, shop.selectedIndex);
    assertEquals(1, shop.scrollStarts[0]);
    assertEquals(0xFFFFFF, pixel(paint(), 36, 53));
    assertTrue(panel.contains("Stone skin: halves the damage of fire and frost"));

    panel.clear();
    // y = 56 + 10 + 44 * 1 + 5 = 115 falls on the second visible row, which is index 2 with the
    // list starting at 1.
    Draw.canvas.pointerPressed(30, 56 + 10 + 44 * 1 + 5);
    assertEquals(2, shop.selectedIndex);
    assertEquals("Giants", panel.get(0));
    assertTrue(panel.contains(Strings.get(108) + ": 12"));
  }

  @Test
  public void b_editModeChangesQuantitiesWithinTheMaximum() throws Exception {
    CartScreen shop = screen();
    Widget giants = shop.getSelectedItem();
    command(7);
    assertTrue(shop.editMode);
    assertEquals(Strings.get(106), shop.actionBar.find(81).label);
    // UP and DOWN change the quantity by 1, RIGHT and LEFT by 10. On this row the value is clamped
    // to 0 and the maximum, so RIGHT from 1 stops at 10 and LEFT from 10 gives 0.
    key(Canvas.UP);
    key(Canvas.UP);
    assertEquals(2, giants.getValue());
    key(Canvas.DOWN);
    assertEquals(1, giants.getValue());
    key(Canvas.RIGHT);
    assertEquals(10, giants.getValue());
    key(Canvas.LEFT);
    assertEquals(0, giants.getValue());
    assertTrue(shop.actionBar.find(84).marked);

    // Command 78 sets every item to its maximum, and 84 sets all back to 0 and ends edit mode.
    command(78);
    for (Widget item : shop.getItems((byte) 0)) assertEquals(item.getMaxValue(), item.getValue());
    command(84);
    for (Widget item : shop.getItems((byte) 0)) assertEquals(0, item.getValue());
    assertFalse(shop.editMode);
    assertFalse(shop.actionBar.find(84).marked);
    assertEquals(Strings.get(7), shop.actionBar.find(81).label);
  }

  @Test
  public void c_cartTakesTheChosenItemAndTheOrderReachesTheServer() throws Exception {
    CartScreen shop = screen();
    for (int i = 0; i < 2; i++) key(Canvas.LEFT);
    Widget swordsmen = shop.getSelectedItem();
    command(7);
    for (int i = 0; i < 5; i++) key(Canvas.UP);
    // Text 106 is the edit command's label while editing, so choosing it ends edit mode before the
    // cart command.
    command(106);
    command(86);
    StandIn.until(() -> shop.countItems((byte) 1, true) == 1);
    assertSame(swordsmen, shop.getItems((byte) 1)[0]);
    assertFalse(swordsmen.isActive());
    assertEquals(1, shop.selectedIndex);

    key(Canvas.DOWN);
    assertEquals(1, shop.selectedRow);
    assertSame(swordsmen, shop.getSelectedItem());

    UnitGroup recruits = new UnitGroup();
    recruits.setOffset(205);
    recruits.reset(4);
    recruits.setHint("");
    Character.instance.setEquipment((byte) 4, recruits);
    command(87);
    // The cart and equipment changes arrive asynchronously, hence the waits until the row holds
    // what is expected.
    StandIn.until(() -> shop.findItem((byte) 0, 205) == recruits);

    command(55);
    // The order carries one pair, 201 and 5, matching the five UP presses above; command 85 then
    // sends the order without a pair.
    assertEquals("request 85 command 85: 1, 201, 5", server.await("request "));
    command(85);
    assertEquals("request 85 command 85: 1", server.await("request "));
  }

  @Test
  public void d_rowZeroClampsToTheMaximumTheCartRowOnlyToZero() throws Exception {
    CartScreen shop = screen();
    Widget inCart = shop.getSelectedItem();
    command(7);
    for (int i = 0; i < 4; i++) key(Canvas.RIGHT);
    // In the cart row RIGHT is not clamped to the maximum: 5 + 4 * 10 = 45. Six LEFT presses stop
    // at 0 rather than -15.
    assertEquals(45, inCart.getValue());
    assertTrue(inCart.getValue() > inCart.getMaxValue());
    for (int i = 0; i < 6; i++) key(Canvas.LEFT);
    assertEquals(0, inCart.getValue());
    command(106);
    key(Canvas.UP);
    assertEquals(0, shop.selectedRow);
    Widget item = shop.getSelectedItem();
    command(7);
    for (int i = 0; i < 5; i++) key(Canvas.RIGHT);
    // Back in row 0, five RIGHT presses end at the item's maximum, 40, and go no further.
    assertEquals(40, item.getMaxValue());
    assertEquals(40, item.getValue());
    command(106);
  }

  @Test
  public void e_addToOrderWritesPairsOfPositiveItemsOnly() throws Exception {
    Widget[] cart = {new UnitGroup(), null, new UnitGroup(), new UnitGroup()};
    cart[0].setOffset(7);
    cart[0].setValue(3);
    cart[2].setOffset(8);
    cart[3].setOffset(9);
    cart[3].setValue(2);
    Message req = new Message((short) 85);
    // Only non-null items with a positive value are written, as offset and value pairs: 7, 3 and
    // 9, 2. The null and the item left at its default are skipped, and with nothing to write, or a
    // null message, the result is false.
    assertTrue(ItemScreen.addToOrder(req, cart));
    Log.connection.send(req);
    assertEquals("request 85 command 85: 7, 3, 9, 2", server.await("request "));
    assertFalse(ItemScreen.addToOrder(new Message((short) 85), new Widget[] {cart[1], cart[2]}));
    assertFalse(ItemScreen.addToOrder(null, cart));
  }

  @Test
  public void f_cursorStopsAtTheEndsAndKeepsTheSelectionInView() throws Exception {
    CartScreen shop = screen();
    // Twelve presses run past the list in both directions, so the cursor stops at index 0 and at
    // the last index.
    for (int i = 0; i < 12; i++) key(Canvas.LEFT);
    assertEquals(0, shop.selectedIndex);
    assertEquals(0, shop.scrollStarts[0]);
    key(Canvas.UP);
    assertEquals(0, shop.selectedRow);
    for (int i = 0; i < 12; i++) key(Canvas.RIGHT);
    assertEquals(shop.getItems((byte) 0).length - 1, shop.selectedIndex);
    assertEquals(shop.selectedIndex - shop.visibleCount + 1, shop.scrollStarts[0]);
  }

  @Test
  public void g_aTapOnTheListWhileTheCursorIsInTheCartShowsThatItem() throws Exception {
    CartScreen shop = screen();
    key(Canvas.DOWN);
    assertEquals(1, shop.selectedRow);
    Vector<String> shown = new Vector<String>();
    for (int row = 0; row < 2; row++) {
      panel.clear();
      // Each tap brings the cursor back to row 0 on scrollStarts[0] + row and shows a panel unlike
      // the one before; DOWN then returns it to the cart.
      Draw.canvas.pointerPressed(30, 56 + 10 + 44 * row + 5);
      assertEquals(0, shop.selectedRow);
      assertEquals(shop.scrollStarts[0] + row, shop.selectedIndex);
      assertFalse(panel.isEmpty());
      assertFalse(shown.equals(panel));
      shown = new Vector<String>(panel);
      key(Canvas.DOWN);
    }
    assertEquals(1, shop.selectedRow);
    key(Canvas.UP);
    assertEquals(0, shop.selectedRow);
  }

  @Test
  public void h_tapsOnEmptySlotsAndKeysWithNothingSelectedMoveNothing() throws Exception {
    CartScreen army = new CartScreen((short) 4, null);
    Draw.canvas.setScreen(army);
    // y = 56 + 10 + 44 * 5 + 5 = 291 is the sixth row, so index 5 is selected; closeScreen then
    // brings the shop back.
    Draw.canvas.pointerPressed(30, 56 + 10 + 44 * 5 + 5);
    assertEquals(5, army.selectedIndex);
    Draw.canvas.closeScreen();
    ItemScreen empty = new ItemScreen((short) 4) {
      public void paint(Graphics g) {
      }

      void invalidate() {
      }

      protected boolean handleSave() {
        return false;
      }
    };
    empty.handleKey(Draw.canvas.getKeyCode(Canvas.DOWN));
    assertEquals(-1, empty.selectedRow);
    // the equipment before its first paint
    CartScreen equipment = new CartScreen((short) -5, null);
    equipment.handleKey(Draw.canvas.getKeyCode(Canvas.DOWN));
    assertEquals(-1, equipment.selectedIndex);
  }
}
