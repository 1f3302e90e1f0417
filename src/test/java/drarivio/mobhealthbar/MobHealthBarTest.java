/*
 * JUnit tests that reset the config file and the shared level before each test, with Steve as
 * camera. In each test, entities are spawned, start() writes settings lines and constructs the
 * mod, then Example.renderFrame draws. Assertions inspect the recorded quads and texts, often
 * through Example.rect. The static ModConfigs fields, the file on disk, the Minecraft singleton
 * and the event bus are shared between tests. Each mod is therefore unregistered when it is
 * replaced or the test ends.
 */
package drarivio.mobhealthbar;

import static drarivio.mobhealthbar.configs.ModConfigs.*;
import static org.junit.jupiter.api.Assertions.*;

import example.Example;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test starts the mod as the loader does and renders frames as the game does (example.Example). */
class MobHealthBarTest {

    /**
     * This is the same singleton Example and the mod read; each test replaces its level and
     * player.
     */
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * JUnit makes a new test instance per test, so this is null until start() runs.
     */
    private MobHealthBar mod;

    @BeforeEach
    void freshLevel() throws IOException {
        // Without the file, start() with no lines writes and reads the defaults instead of an
        // earlier test's settings.
        Files.deleteIfExists(FILE);
        // A fresh level keeps entities spawned by earlier tests out of the frame.
        mc.level = new Level();
        mc.player = new LocalPlayer("Steve");
        mc.setCameraEntity(mc.player);
        mc.level.addFreshEntity(mc.player);
    }

    @AfterEach
    void stop() {
        // Leaving the mod registered would let it draw into the next test's collectors too.
        NeoForge.EVENT_BUS.unregister(mod);
    }

    /** Writes these settings lines, if any, and starts the mod (again). */
    private void start(String... settings) throws IOException {
        // A second start() in one test drops the old listeners so only one mod draws.
        if (mod != null) NeoForge.EVENT_BUS.unregister(mod);
        if (settings.length > 0) {
            Files.createDirectories(FILE.getParent());
            // Files.write truncates, so keys from an earlier start() that are not repeated fall
            // back to their defaults.
            Files.write(FILE, List.of(settings));
        }
        // Construction reloads every static ModConfigs field.
        mod = new MobHealthBar();
    }

    private <T extends LivingEntity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 0, z);
        mc.level.addFreshEntity(entity);
        return entity;
    }

    private Mob zombie(double x, double z, float health) {
        Mob zombie = spawn(new Mob("minecraft:zombie", "Zombie", 0.6F, 1.95F, 20.0F), x, z);
        zombie.setHealth(health);
        return zombie;
    }

    private static List<String> texts(SubmitNodeCollector drawn) {
        return drawn.texts.stream().map(SubmitNodeCollector.Text::string).toList();
    }

    private static boolean shown(Map<LivingEntity, SubmitNodeCollector> frame, LivingEntity entity) {
        // A bar counts as shown when anything was written as text.
        return !frame.get(entity).texts.isEmpty();
    }

    @Test
    void firstStartWritesDefaultSettingsAndDrawsBars() throws IOException {
        Mob zombie = zombie(0, 6, 20);
        start();
        Properties written = new Properties();
        try (Reader reader = Files.newBufferedReader(FILE)) { written.load(reader); }
        // Thirteen keys are written, one for each setting.
        assertEquals(13, written.size());
        assertEquals("true", written.getProperty("TOGGLE"));
        assertEquals("false", written.getProperty("SHOW_HOVERED_MOB"));
        // The default is written from a double, so it is compared as a number.
        assertEquals(400.0, Double.parseDouble(written.getProperty("RENDER_DISTANCE")));
        assertEquals("1", written.getProperty("SELECTED_HP_BAR"));
        SubmitNodeCollector drawn = Example.renderFrame(false).get(zombie);
        // The default style draws three quads for a zombie.
        assertEquals(3, drawn.quads.size());
        assertEquals(List.of("Zombie", "20/20"), texts(drawn));
    }

    @Test
    void settingsAreReadAsWrittenAndBadValuesKeepTheirDefaults() throws IOException {
        // Here "far" is not a double, "2.5" is not an int, and "yes" is neither true nor false.
        start("SELECTED_HP_BAR=7", "XPOS=-3", "SCALE_HP_BAR=0.5", "SHOW_DAMAGED=true", "BLACKLIST=minecraft:husk",
                "RENDER_DISTANCE=far", "YPOS=2.5", "TOGGLE=yes");
        assertEquals(7, SELECTED_HP_BAR);
        assertEquals(-3, XPOS);
        assertEquals(0.5, SCALE_HP_BAR);
        assertTrue(SHOW_DAMAGED);
        assertEquals("minecraft:husk", BLACKLIST);
        // Each of the three bad values keeps its default: 400, 0 and true.
        assertEquals(400.0, RENDER_DISTANCE);
        assertEquals(0, YPOS);
        assertTrue(TOGGLE);
        // A key missing from the file takes its default.
        assertTrue(SHOW_NAME);
    }

    @Test
    void damagedMobGetsFrameFillBackgroundNameAndHealth() throws IOException {
        Mob zombie = zombie(0, 6, 13);
        start();
        SubmitNodeCollector drawn = Example.renderFrame(false).get(zombie);
        // The quads come in this order: frame, fill, background.
        assertEquals(List.of(MobHealthBar.HpBarGui, MobHealthBar.HpBarGui, MobHealthBar.HpBarGuiBG),
                drawn.quads.stream().map(SubmitNodeCollector.Quad::texture).toList());
        assertArrayEquals(new int[] {-65, 20, 0, 0, 126, 11}, Example.rect(drawn.quads.get(0)));
        assertArrayEquals(new int[] {-62, 22, 0, 12, 78, 7}, Example.rect(drawn.quads.get(1)));
        // The background starts at x 16, where the fill ends: -62 + 78.
        assertArrayEquals(new int[] {16, 20, 81, 0, 48, 11}, Example.rect(drawn.quads.get(2)));
        assertEquals(List.of("Zombie", "13/20"), texts(drawn));
        assertEquals(-20, drawn.texts.get(0).x());
        // This is minus half the width of "13/20": 5 characters times 6 gives 30.
        assertEquals(-15, drawn.texts.get(1).x());
    }

    @Test
    void heartStyleDrawsRowsOfHearts() throws IOException {
        // With 30 maximum health and 25 current health, there are 15 hearts and 25 filled halves.
        Mob giant = spawn(new Mob("minecraft:ravager", "Ravager", 1.95F, 2.2F, 30.0F), 0, 8);
        giant.setHealth(25);
        start("SELECTED_HP_BAR=4");
        SubmitNodeCollector drawn = Example.renderFrame(false).get(giant);
        // 15 hearts in two rows: 15 containers, 25 filled halves, 5 empty halves covered with the background.
        assertEquals(15, drawn.quads.stream().filter(q -> Example.rect(q)[3] == 62 && q.texture().equals(MobHealthBar.HpBarGui)).count());
        // Filled halves are the quads with v 72.
        assertEquals(25, drawn.quads.stream().filter(q -> Example.rect(q)[3] == 72).count());
        assertEquals(5, drawn.quads.stream().filter(q -> q.texture().equals(MobHealthBar.HpBarGuiBG)).count());
        assertArrayEquals(new int[] {-50, 20, 0, 62, 9, 9}, Example.rect(drawn.quads.get(0)));
        // Quad 30 is a container one row up, at y 16 against 20.
        assertArrayEquals(new int[] {-50, 16, 0, 62, 9, 9}, Example.rect(drawn.quads.get(30)));
        // The heart style writes the name only, with no health text.
        assertEquals(List.of("Ravager"), texts(drawn));
    }

    @Test
    void firstPersonHoverShowsOnlyTheMobUnderTheCrosshairInFrontOfBlocks() throws IOException {
        // One zombie sits straight ahead and one off to the side; with hover on, only the
        // crosshair target may show.
        Mob ahead = zombie(0, 8, 20);
        Mob aside = zombie(-6, 10, 20);
        start("SHOW_HOVERED_MOB=true");
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(false);
        assertTrue(shown(frame, ahead));
        assertFalse(shown(frame, aside));
        // A block at (0, 1, 4) lies between the eye and the zombie ahead, so nothing is hovered.
        mc.level.setBlock(new BlockPos(0, 1, 4));
        assertFalse(shown(Example.renderFrame(false), ahead));
    }

    @Test
    void thirdPersonHoverPicksWhenTheCameraAvatarIsDrawn() throws IOException {
        Mob ahead = zombie(0, 8, 20);
        Mob aside = zombie(-6, 10, 20);
        start("SHOW_HOVERED_MOB=true");
        // In third person the camera avatar is drawn and gets its Pre, and picking still finds the
        // zombie ahead.
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(true);
        assertTrue(shown(frame, ahead));
        assertFalse(shown(frame, aside));
        // The camera's own player never gets a bar here.
        assertFalse(shown(frame, mc.player));
    }

    @Test
    void layoutSettingsMoveScaleAndDropWhatIsDrawn() throws IOException {
        Mob zombie = zombie(0, 6, 20);
        start("XPOS=10", "YPOS=5", "SCALE_HP_BAR=2", "SHOW_HP=false");
        SubmitNodeCollector drawn = Example.renderFrame(false).get(zombie);
        // XPOS 10 and YPOS 5 move the frame from (-65, 20) to (-55, 25); the name likewise moves
        // from -20 to -10.
        assertArrayEquals(new int[] {-55, 25, 0, 0, 126, 11}, Example.rect(drawn.quads.get(0)));
        SubmitNodeCollector.Vertex left = drawn.quads.get(0).vertices().get(1), right = drawn.quads.get(0).vertices().get(2);
        // In world units the frame is 126 × 0.025 × 2 = 6.3 wide.
        assertEquals(126 * 0.025 * 2, Math.abs(right.x() - left.x()), 1.0E-4);
        // SHOW_HP=false leaves only the name.
        assertEquals(List.of("Zombie"), texts(drawn));
        assertEquals(-10, drawn.texts.get(0).x());
        assertEquals(15, drawn.texts.get(0).y());

        // This rewrites the file with one line, so position, scale and SHOW_HP return to defaults.
        start("SHOW_NAME=false");
        assertEquals(List.of("20/20"), texts(Example.renderFrame(false).get(zombie)));
    }

    @Test
    void blacklistMatchesWholeIdsExactly() throws IOException {
        Mob zombie = zombie(0, 6, 20);
        Mob husk = spawn(new Mob("minecraft:husk", "Husk", 0.6F, 1.95F, 20.0F), 2, 6);
        Mob villager = spawn(new Mob("minecraft:zombie_villager", "Zombie Villager", 0.6F, 1.95F, 20.0F), -2, 6);
        // The space after the comma stops the husk entry from matching. The zombie_villager id is
        // not matched by its prefix.
        start("BLACKLIST=minecraft:zombie, minecraft:husk");
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(false);
        assertFalse(shown(frame, zombie));
        assertTrue(shown(frame, husk));
        assertTrue(shown(frame, villager));
    }

    @Test
    void renderDistanceIsASquaredLimitAndToggleOffLeavesOnlyTheHoveredMob() throws IOException {
        Mob near = zombie(0, 9, 20);
        // Horizontally, far's squared distance is 9 + 121 = 130, past the limit of 100; near's is
        // 81.
        Mob far = zombie(3, 11, 20);
        start("RENDER_DISTANCE=100");
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(false);
        assertTrue(shown(frame, near));
        assertFalse(shown(frame, far));

        start("TOGGLE=false");
        // With TOGGLE off, ordinary bars disappear.
        assertFalse(shown(Example.renderFrame(false), near));
        // The hovered near zombie shows even though TOGGLE is off and zombies are blacklisted; far
        // stays hidden.
        start("TOGGLE=false", "SHOW_HOVERED_MOB=true", "BLACKLIST=minecraft:zombie");
        frame = Example.renderFrame(false);
        assertTrue(shown(frame, near));
        assertFalse(shown(frame, far));
    }

    @Test
    void damagedAndAggressiveModesShowOnlyThoseMobs() throws IOException {
        Mob damaged = zombie(0, 6, 19);
        Mob healthy = zombie(2, 6, 20);
        Mob angry = zombie(-2, 6, 20);
        angry.setAggressive(true);
        start("SHOW_DAMAGED=true");
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(false);
        assertTrue(shown(frame, damaged));
        assertFalse(shown(frame, healthy));
        // SHOW_DAMAGED alone hides an aggressive zombie at full health.
        assertFalse(shown(frame, angry));

        // The rewritten file turns SHOW_DAMAGED back off.
        start("SHOW_ON_AGGRO=true");
        frame = Example.renderFrame(false);
        assertTrue(shown(frame, angry));
        assertFalse(shown(frame, damaged));
    }

    @Test
    void onlyVisibleRiderlessMobsPlayersAndArmorStandsGetBars() throws IOException {
        Mob invisible = zombie(0, 6, 20);
        invisible.setInvisible(true);
        Mob horse = spawn(new Mob("minecraft:horse", "Horse", 1.4F, 1.6F, 30.0F), 3, 6);
        // The horse carries a zombie rider; the assertions check only the horse.
        zombie(3, 6, 20).startRiding(horse);
        // This is a living entity that is not a Mob.
        LivingEntity notMob = spawn(new LivingEntity("minecraft:marker", "Marker", 0.5F, 0.5F, 20.0F), -3, 6);
        ArmorStand stand = spawn(new ArmorStand(), 1, 8);
        Player other = spawn(new Player("Alex"), -1, 8);
        start();
        // Third person makes the camera player part of the frame, so it can be checked.
        Map<LivingEntity, SubmitNodeCollector> frame = Example.renderFrame(true);
        assertFalse(shown(frame, invisible));
        assertFalse(shown(frame, horse));
        assertFalse(shown(frame, notMob));
        assertFalse(shown(frame, mc.player));
        assertTrue(shown(frame, stand));
        assertTrue(shown(frame, other));
    }

    @Test
    void healthBelowOneShowsAsOne() throws IOException {
        // Health 0.4 is written as 1, not 0.
        Mob zombie = zombie(0, 6, 0.4F);
        start();
        assertEquals(List.of("Zombie", "1/20"), texts(Example.renderFrame(false).get(zombie)));
    }
}
