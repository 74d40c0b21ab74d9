/*
 * Drives Main2's equipment screen while logged in to the StandIn server process. a opens it from
 * the shop menu, moves the cursor with keys, sends the equip and unequip requests and checks the
 * slots and stat totals after each. b fills the slots directly and checks that only placed items
 * add stat bonuses. The tests run in name order on the shared Character.
 */
package garmelix.ui2;

import static garmelix.StandIn.ids;
import static garmelix.StandIn.pixel;
import static garmelix.ui2.ShopTest.command;
import static garmelix.ui2.ShopTest.key;
import static garmelix.ui2.ShopTest.paint;
import static garmelix.ui2.ShopTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import garmelix.StandIn;
import garmelix.display.Draw;
import garmelix.ui.Character;
import garmelix.ui.IconSet;
import garmelix.ui.Stat;
import garmelix.ui.Widget;

/** The equipment screen of Main2: ten slots, equip and unequip, and the stat bonuses that follow. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EquipmentTest {
  private static StandIn server;

  @BeforeClass
  public static void start() throws Exception {
    server = StandIn.loggedIn();
  }

  @AfterClass
  public static void stop() {
    server.close();
  }

  @Test
  public void a_equipAndUnequipSendTheirRequestsAndChangeTheStats() throws Exception {
    CartScreen shop = screen();
    command(88);
    CartScreen equipment = screen();
    assertEquals(-5, equipment.screenType);
    assertEquals("[101, 102, 0, 0, 0, 104, 0, 0, 107, 0]", ids(equipment.getItems((byte) 0)));
    // The checked point is x = 240 - 57 + 19 + 2 = 204, y = 56 + 10 + 37 * 2 + 3 = 143.
    assertEquals(0x506070, pixel(paint(), 240 - 57 + 19 + 2, 56 + 10 + 37 * 2 + 3));
    Character hero = Character.instance;
    assertEquals(7, hero.totalStat(hero.secondarySlots, (byte) 3, 0));

    key(Canvas.DOWN);
    key(Canvas.DOWN);
    // Two DOWN presses reach slot 2, which is empty. The command sends item 103, which then fills
    // the slot and raises stat 3 from 7 to 8.
    command(97);
    assertEquals("request 97 command 97: 103", server.await("request "));
    paint();
    assertEquals(103, equipment.getItems((byte) 0)[2].getOffset());
    assertEquals(8, hero.totalStat(hero.secondarySlots, (byte) 3, 0));

    key(Canvas.UP);
    key(Canvas.UP);
    // Back on slot 0, the command sends 101 and leaves the slot empty.
    command(94);
    assertEquals("request 94 command 94: 101", server.await("request "));
    paint();
    assertNull(equipment.getItems((byte) 0)[0]);
    assertEquals(8, hero.totalStat(hero.primarySlots, (byte) 2, 0));

    command(95);
    assertSame(shop, screen());
  }

  @Test
  public void b_slotsFillByKindAndOnlyPlacedItemsCountTheirStats() {
    Character hero = Character.instance;
    IconSet[] swords = new IconSet[3];
    for (int i = 0; i < 3; i++) {
      swords[i] = new IconSet(900 + i, 2, (byte) 1, 1, (short) 0, i, "Sword", new Stat[] {new Stat((byte) 1, 5)});
    }
    IconSet charm = new IconSet(910, 16, (byte) 6, 1, (short) 0, 3, "Charm", new Stat[] {new Stat((byte) 4, 1)});
    // Of the three swords, each giving 5 to stat 1, only two are placed, in slots 5 and 6, so the
    // bonus is 2 * 5 = 10; the charm lands in slot 1.
    hero.rebuildSlots(new IconSet[] {swords[0], null, charm, swords[1], swords[2]});
    assertEquals(10, Character.getStatBonus((short) 1));
    assertEquals(1, Character.getStatBonus((short) 4));
    IconSet[] slots = new IconSet[10];
    hero.exportSlots(slots);
    assertEquals("[0, 910, 0, 0, 0, 900, 901, 0, 0, 0]", ids(slots));

    hero.unequipById(900);
    // The second unequip of 900 finds nothing to remove, so the bonus drops to 5 only once.
    hero.unequipById(900);
    assertEquals(5, Character.getStatBonus((short) 1));
    hero.addItem(swords[2]);
    assertEquals(10, Character.getStatBonus((short) 1));
    hero.addItem(swords[0]); // the row is full
    assertEquals(10, Character.getStatBonus((short) 1));
    assertEquals(20, hero.totalStat(hero.primarySlots, (byte) 1, 0));
  }
}
