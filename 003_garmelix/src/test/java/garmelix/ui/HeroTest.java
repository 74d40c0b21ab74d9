/*
 * Checks the Character that Main2 builds at start: what its lookups return by flag, kind and slot,
 * and how removing, reducing, placing and refilling change the slots. It also checks the money and
 * level texts and the pixels that the widgets and portrait draw into an off-screen 240 by 400
 * image. These tests change the shared instance; the digit grouping and the second name check use
 * a separate Character(false).
 */
package garmelix.ui;

import static garmelix.StandIn.ids;
import static garmelix.StandIn.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import emulator.Emulator;
import org.junit.BeforeClass;
import org.junit.Test;

import garmelix.ImageLoader;
import garmelix.StandIn;
import garmelix.net.Log;
import garmelix.ui2.IconCell;
import garmelix.ui2.ImageText;

/** The hero that Main2 reads: inventory bookkeeping, money texts, and how its widgets draw. */
public class HeroTest {
  private static Character hero;

  @BeforeClass
  public static void start() throws Exception {
    Emulator.start("garmelix.Main2");
    hero = Character.instance;
  }

  @Test
  public void inventoryIsKeptByFlagKindAndSlot() {
    assertEquals("[101, 102, 103]", ids(hero.getItemsByFlag((byte) 1)));
    assertEquals("[104, 105]", ids(hero.getItemsByFlag((byte) 2)));
    assertEquals("[108]", ids(hero.getItemsByFlag((byte) 8)));
    assertEquals("[102, 103, 109]", ids(hero.getItemsByKind((byte) 6)));
    // Flag -1 returns the whole slot array of 30 entries, nulls included, so an index there is a
    // slot position: 108 sits at 7 and 109 at 8.
    assertEquals(30, hero.getItemsByFlag((byte) -1).length);

    hero.removeItem(108);
    assertNull(hero.getItemsByFlag((byte) -1)[7]);
    // Reducing 109 by 0 leaves it with a maximum of 2, while reducing it by 1 empties slot 8.
    hero.reduceItem(109, 0);
    assertEquals(2, hero.getItemsByFlag((byte) -1)[8].getMaxValue());
    hero.reduceItem(109, 1);
    assertNull(hero.getItemsByFlag((byte) -1)[8]);
    IconSet cloak = new IconSet(0, 4, (byte) 4, 1, (short) 6, 7, "Cloak", null);
    // The cloak goes into slot 7, which removeItem(108) freed.
    hero.placeItem(cloak);
    assertSame(cloak, hero.getItemsByFlag((byte) -1)[7]);
    hero.addItem(cloak);
    // refillSlot puts the Cape, offset 555, into slot 7, where exportSlots then shows it.
    hero.refillSlot(new IconSet(555, 4, (byte) 4, 1, (short) 6, 9, "Cape", null));
    IconSet[] slots = new IconSet[10];
    hero.exportSlots(slots);
    assertEquals(555, slots[7].getOffset());

    assertEquals("1'234'567", hero.getGemsText());
    assertEquals("5400", hero.getCoinsText());
    assertEquals("12", hero.getLevelText());
    hero.consumeActionPoint(3);
    assertEquals(7, hero.getActionPoints());
    int queued = Log.queue.size();
    Character.sendInitRequest();
    assertEquals(queued + 1, Log.queue.size());
  }

  @Test
  public void gemsTextGroupsDigitsByThree() {
    Character other = new Character(false);
    // Digits are grouped by three from the right with an apostrophe: 1234 gives "1'234" and
    // 1234567 gives "1'234'567", while numbers under 1000 stay as they are.
    int[] gems = {0, 123, 1234, 123456, 1234567};
    String[] texts = {"0", "123", "1'234", "123'456", "1'234'567"};
    for (int i = 0; i < gems.length; i++) {
      other.setGems(gems[i]);
      assertEquals(texts[i], other.getGemsText());
    }
  }

  @Test
  public void widgetsDraw() {
    Image image = Image.createImage(240, 400);
    Graphics g = image.getGraphics();
    UnitGroup[] army = hero.getEquipments();
    army[0].paint(g, (short) 0, (short) 0, (short) 0x117);
    assertEquals(0xFFE040, pixel(image, 0, 0));
    assertEquals(0x806040, pixel(image, 12, 14));
    assertEquals(0xFFD020, pixel(image, 2, 24));

    army[0].paint(g, (short) 100, (short) 100, (short) 0x82);
    army[1].paint(g, (short) 150, (short) 100, (short) 0x82);
    boolean pointer = false;
    // A column of pixels is scanned, so the check passes wherever in that band the marker is
    // drawn; the label check below does the same.
    for (int y = 99; y < 115; y++) pointer |= pixel(image, 110, y) == 0xFF4040;
    assertTrue("attacker pointer", pointer);
    assertEquals(0xFF8020, pixel(image, 151, 101));
    boolean damage = false;
    for (int y = 100; y < 128; y++) damage |= pixel(image, 180, y) == 0xFF0000;
    assertTrue("damage label", damage);

    Widget card = new UnitItem((short) 0, (byte) 1, (byte) 0, (byte) 3, "Card", 1);
    card.paint(g, (short) 0, (short) 50, (short) 1);
    assertEquals(0xFFE040, pixel(image, 0, 50));
    assertEquals(0x307050, pixel(image, 12, 59));

    new IconCell(ImageLoader.loadImage("crystal.png"), (short) 0, (short) 100).draw(g, (short) 0, (short) 0, (byte) 0);
    assertEquals(0x806040, pixel(image, 3, 106));
    assertEquals(0x40C0FF, pixel(image, 20, 117));

    ImageText banner = new ImageText("banner.png", (short) 50, (short) 150, (byte) 0, (byte) 0, (byte) 20, (byte) 10, (byte) 0);
    banner.borderColor = 0xC0A040;
    // With a 2-pixel border, the pixel at 48, 148 lies two pixels above and left of the banner's
    // corner at 50, 150 and shows the border colour.
    banner.borderWidth = 2;
    banner.draw(g, (short) 0, (short) 0, (byte) 0);
    assertEquals(0x283850, pixel(image, 69, 159));
    assertEquals(0xC0A040, pixel(image, 48, 148));
    assertEquals(0xFFFFFF, pixel(image, 75, 155));

    hero.drawPortrait(g);
    hero.drawName(g);
    assertEquals(0xC09060, pixel(image, 41, 90));
    assertEquals(0x205080, pixel(image, 39, 114));
    Character other = new Character(false);
    other.setName("Brom");
    // With classCode 4 the name is drawn over a backdrop other than the hero's.
    other.classCode = 4;
    other.drawName(g);
    assertEquals("its own class's backdrop", 0x706020, pixel(image, 3, 84));
  }
}
