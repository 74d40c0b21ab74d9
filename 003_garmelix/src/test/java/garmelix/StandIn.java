package garmelix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import emulator.Emulator;

/**
 * Test helpers: runs the game-server stand-in as the README starts it, reading what it prints.
 */
public final class StandIn {
  private final Process process;
  private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

  /** Starts the stand-in and waits until it listens. */
  public StandIn() throws Exception {
    process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
        "stubs.garmelix.GameServer", "midlet-suite.jad").redirectErrorStream(true).start();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
      } catch (Exception e) {
        lines.add(e.toString());
      }
    });
    reader.setDaemon(true);
    reader.start();
    await("listening");
  }

  /** The next printed line that starts with prefix, skipping others; fails after 10 s. */
  public String await(String prefix) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
      if (line.startsWith(prefix)) return line;
    }
    throw new AssertionError("the stand-in printed no line starting with " + prefix);
  }

  public void close() {
    process.destroy();
  }

  /** Starts the stand-in and Main2, and waits until the login and init requests reached it. */
  public static StandIn loggedIn() throws Exception {
    StandIn server = new StandIn();
    Emulator.start("garmelix.Main2");
    server.await("request 69");
    until(() -> !garmelix.display.Draw.canvas.isBusy());
    return server;
  }

  /** The ids (offsets) of the widgets, 0 for none. */
  public static String ids(garmelix.ui.Widget[] items) {
    int[] ids = new int[items.length];
    for (int i = 0; i < items.length; i++) ids[i] = items[i] == null ? 0 : items[i].getOffset();
    return java.util.Arrays.toString(ids);
  }

  public static int pixel(javax.microedition.lcdui.Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  /** Waits until the condition holds; fails after 10 s. */
  public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    if (!condition.getAsBoolean()) throw new AssertionError("timed out");
  }
}
