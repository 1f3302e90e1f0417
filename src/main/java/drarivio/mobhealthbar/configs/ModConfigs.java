package drarivio.mobhealthbar.configs;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** The settings, read by load() from config/mobhealthbar.properties: one key a field, named as the field. */
public class ModConfigs {

    public static boolean TOGGLE;
    public static boolean SHOW_BAR;
    public static boolean SHOW_NAME;
    public static boolean SHOW_HP;
    public static boolean SHOW_DAMAGED;
    public static boolean SHOW_ON_AGGRO;
    public static boolean SHOW_HOVERED_MOB;
    // Compared with squared distances: 400 is 20 blocks.
    public static double RENDER_DISTANCE;
    public static int XPOS;
    public static int YPOS;
    public static double SCALE_HP_BAR;
    public static int SELECTED_HP_BAR;
    // Comma-separated entity ids, such as minecraft:zombie,minecraft:player
    public static String BLACKLIST;

    public static final Path FILE = Path.of("config", "mobhealthbar.properties");

    /** Reads the file, or writes it with the defaults when it is missing. A value that does not parse keeps its default. */
    public static void load() {
        Properties values = new Properties();
        boolean exists = Files.exists(FILE);
        try {
            if (exists) {
                try (Reader reader = Files.newBufferedReader(FILE)) { values.load(reader); }
            }
            TOGGLE = flag(values, "TOGGLE", true);
            SHOW_BAR = flag(values, "SHOW_BAR", true);
            SHOW_NAME = flag(values, "SHOW_NAME", true);
            SHOW_HP = flag(values, "SHOW_HP", true);
            SHOW_DAMAGED = flag(values, "SHOW_DAMAGED", false);
            SHOW_ON_AGGRO = flag(values, "SHOW_ON_AGGRO", false);
            SHOW_HOVERED_MOB = flag(values, "SHOW_HOVERED_MOB", false);
            RENDER_DISTANCE = number(values, "RENDER_DISTANCE", 400);
            XPOS = whole(values, "XPOS", 0);
            YPOS = whole(values, "YPOS", 0);
            SCALE_HP_BAR = number(values, "SCALE_HP_BAR", 1.0);
            SELECTED_HP_BAR = whole(values, "SELECTED_HP_BAR", 1);
            BLACKLIST = text(values, "BLACKLIST", "");
            if (!exists) {
                Files.createDirectories(FILE.getParent());
                try (Writer writer = Files.newBufferedWriter(FILE)) { values.store(writer, "Mob Health Bar settings"); }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value under key, trimmed; a missing key takes fallback, which is then written with the rest. */
    private static String text(Properties values, String key, Object fallback) {
        return values.computeIfAbsent(key, k -> String.valueOf(fallback)).toString().trim();
    }

    private static boolean flag(Properties values, String key, boolean fallback) {
        String value = text(values, key, fallback);
        return value.equals("true") || value.equals("false") ? Boolean.parseBoolean(value) : fallback;
    }

    private static int whole(Properties values, String key, int fallback) {
        try {
            return Integer.parseInt(text(values, key, fallback));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double number(Properties values, String key, double fallback) {
        try {
            return Double.parseDouble(text(values, key, fallback));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
