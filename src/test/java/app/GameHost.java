package app;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the game once per JVM in MicroEmulator's headless host, as a phone
 * starts it, with its ads URL on a local HTTP server that serves adsXml, and
 * hands keys and commands to it through the host's event queue.
 */
final class GameHost {
    /**
     * Read by the server's threads and written by the tests.
     */
    static volatile String adsXml = "";
    static volatile int adsRequests;
    static String base;
    static HttpServer server;
    static final Vector<String> messages = new Vector<String>();
    static StartMidlet midlet;
    static MainCanvas menu;

    static final HttpHandler ADS = exchange -> {
        String path = exchange.getRequestURI().getPath();
        // Any other path gets an empty body and so a 404.
        byte[] body = path.equals("/banner.png") ? Files.readAllBytes(Paths.get("stubs/banner.png"))
            : path.equals("/ads.xml") ? adsXml.getBytes("UTF-8") : new byte[0];
        if (path.equals("/ads.xml")) {
            adsRequests++;
        }
        // A length of -1 tells HttpServer that no body follows.
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    };

    static void serve(int port) throws Exception {
        // Port 0 takes a free port; a restart passes the old port so base stays valid.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ADS);
        server.start();
    }

    /**
     * Synchronized and guarded so that the game starts only once per JVM.
     */
    static synchronized StartMidlet start() throws Exception {
        if (midlet == null) {
            serve(0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            try (FileWriter w = new FileWriter(jad)) {
                // The JAD gives the game its Ads-URL property.
                w.write("Ads-URL: " + base + "/ads.xml\n");
            }
            // Every message text is kept; the tests look for opened click URLs here.
            Message.addListener((level, title, text, error) -> messages.add(text));
            // A 240 by 320 screen; the tests' coordinates assume this size.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "app.StartMidlet", "--propertiesjad", jad.getPath()});
            midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() throws Exception {
        return Display.getDisplay(start()).getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more, so a condition that turns true on the last poll passes.
        if (!condition.getAsBoolean()) {
            Assert.fail(what + ", on show: " + Display.getDisplay(midlet).getCurrent());
        }
    }

    /** Waits for the screen of that class and gives it back. */
    static <T> T await(Class<T> screen) throws Exception {
        waitUntil(screen.getSimpleName() + " on show", () -> screen.isInstance(Display.getDisplay(midlet).getCurrent()));
        return screen.cast(current());
    }

    /** Runs the task on the host's event thread, after what is queued there. */
    static void onEventThread(Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so keys sent earlier have been
        // handled when this runs.
        Display.getDisplay(start()).callSerially(() -> {
            task.run();
            done.countDown();
        });
        Assert.assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static DisplayAccess display() throws Exception {
        return MIDletBridge.getMIDletAccess(start()).getDisplayAccess();
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            display().keyPressed(key);
        }
        // An empty task, only to wait until the keys have been handled.
        onEventThread(() -> { });
    }

    static void command(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so it is reached through reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                // Every command with that label fires, not only the first.
                display().commandAction((Command) c, screen);
            }
        }
        onEventThread(() -> { });
    }

    /** The menu, after the splash; each test starts there. */
    static MainCanvas home() throws Exception {
        start();
        if (menu == null) {
            menu = await(MainCanvas.class);
        }
        onEventThread(() -> menu.startGame());
        return await(MainCanvas.class);
    }

    /** Moves the menu's selection down to that entry. */
    static void select(int entry) throws Exception {
        // Down wraps from the last entry to the first, so every entry of the menu can be reached.
        while (menu.menuBarView.selected != entry) {
            press(-2);
        }
    }

    static void choose(int entry) throws Exception {
        select(entry);
        press(-5);
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class owner reads a static field, anything else an instance field.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static int[][] flowers() throws Exception {
        return (int[][]) field(GameBoardCanvas.class, "mineGrid");
    }

    /** The index of the first cell that holds that value (1 a flower, 0 none), left to right, top to bottom. */
    static int firstCell(int value) throws Exception {
        int[][] grid = flowers();
        int cell = 0;
        // Index to cell: with 3 columns, index 4 is row 1, column 1.
        while (grid[cell / grid[0].length][cell % grid[0].length] != value) {
            cell++;
        }
        return cell;
    }

    /** Waits until that level is on the board; the host's paint starts it. */
    static void awaitLevel(int level) throws Exception {
        waitUntil("level " + level, () -> GameStatus.level == level);
        onEventThread(() -> { });
    }

    /** Waits until the flowers hide and the player may pick. */
    static void awaitPicking() throws Exception {
        GameBoardCanvas board = await(GameBoardCanvas.class);
        waitUntil("flowers hidden", () -> {
            try {
                return !(Boolean) field(board, "showingIntro");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Moves the cursor from the first cell to the cell at that index and picks it. */
    static void pick(int cell) throws Exception {
        for (int i = 0; i < cell; i++) {
            press(-4);
        }
        press(-5);
    }

    /** Picks every flower of the level on show, left to right, top to bottom. */
    static void findAllFlowers() throws Exception {
        awaitPicking();
        int[][] grid = flowers();
        int cols = grid[0].length;
        // The cursor stays on the last picked cell, so each pick moves on by the gap; flowers at 1
        // and 4 take 1 then 3 moves.
        for (int cell = 0, cursor = 0; cell < grid.length * cols; cell++) {
            if (grid[cell / cols][cell % cols] == 1) {
                pick(cell - cursor);
                cursor = cell;
            }
        }
    }

    /** Plays a new game from the menu: Play, and New Game where a game is saved. */
    static GameBoardCanvas newGame() throws Exception {
        choose(0);
        waitUntil("the board or Resume / New Game", () -> Display.getDisplay(midlet).getCurrent() instanceof MenuCanvas
            || Display.getDisplay(midlet).getCurrent() instanceof GameBoardCanvas);
        if (current() instanceof MenuCanvas) {
            // Down to New Game, then fire.
            press(-2, -5);
        }
        return await(GameBoardCanvas.class);
    }

    /** Paints the screen on show, as the host does, and gives back the colour at (x, y). */
    static int colourAt(int x, int y) throws Exception {
        Canvas canvas = (Canvas) current();
        // Paints into an image of the canvas's size, so the pixels can be read back.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        onEventThread(() -> {
            try {
                canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, image.getGraphics());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so results compare with 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }
}
