/*
 * Runs the plugin end to end: each test starts a new Server that loads the plugin from the classes
 * folder, feeds it console lines such as join, chat, hit, move, quit and tick, and checks the text
 * captured from System.out. Expected messages are not written out here but built by lang from the
 * bundled config.yml, with & turned into § and placeholders filled. start deletes the saved
 * config.yml and text.log before loading, so each test sees a freshly written config and a log
 * holding only its own lines. stop disables the plugin and restores System.out.
 */
package org.BrilaNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through the plugin as the stand-in server loads it from target/classes (the tests run in target/), driven by console lines. */
class sthlTest {
    /**
     * A relative path, resolved against the working directory; config.yml and text.log are read
     * from here.
     */
    private static final Path DATA = Path.of("plugins", "SpigotHeal");
    /**
     * Read once for the whole class; the first test shows the config written on enable matches
     * this file, so keys looked up here are the texts the plugin shows.
     */
    private static final FileConfiguration TEXTS = new FileConfiguration(new File("classes/config.yml"));
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept before start replaces System.out, so stop can put it back.
     */
    private final PrintStream stdout = System.out;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Without this the plugin would find last test's config, and the first test's equality
        // check could pass without anything being written.
        Files.deleteIfExists(DATA.resolve("config.yml"));
        Files.deleteIfExists(DATA.resolve("text.log"));
        // Autoflush is on, and the server and players print with println, so everything they say
        // lands in out.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server();
        server.load(new File("classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        // Cleared first so the result holds only what these lines printed, not the setup lines of
        // earlier calls.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String lang(String key) {
        // Example: "&cNo" becomes "§cNo"; a key missing from config.yml makes getString return
        // null and this throws.
        return TEXTS.getString(key).replace("&", "§");
    }

    private static String lang(String key, String placeholder, String name) {
        // Fills one placeholder only; texts with two, such as check-chat-msg, need a second
        // replace.
        return lang(key).replace(placeholder, name);
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
        // "a,b," split on "," gives 3 pieces, count 2; quote makes § and [ literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String log() throws Exception {
        return Files.readString(DATA.resolve("text.log"));
    }

    @Test
    void enableWritesTheConfigThatPlayersThenSee() throws Exception {
        assertEquals(Files.readString(Path.of("classes/config.yml")), Files.readString(DATA.resolve("config.yml")));
        server.stop();
        // A config holding only welcome-bonus, so after the restart one key resolves from the file
        // and healed-self falls back to the missing-lang text.
        Files.writeString(DATA.resolve("config.yml"), "messages:\n  welcome-bonus: '&aHi'\n");
        server = new Server();
        server.load(new File("classes"));
        String said = run("join Bob spigotheal.heal", "chat Bob /heal");
        assertTrue(said.contains("Bob: §aHi"));
        assertTrue(said.contains("Bob: §c[Missing lang: messages.healed-self]"));
    }

    @Test
    void healSelfHasACooldownThatOpsSkip() {
        // The plain hit drops Bob to 19, so the "health 20.0" seen after /heal proves the heal
        // itself set it.
        run("join Bob spigotheal.heal", "join Mod op", "hit Mod Bob");
        String said = run("chat Bob /heal", "chat Bob /heal");
        assertTrue(said.contains("Bob: health 20.0") && said.contains("Bob: food 20"));
        // Two /heal lines but one healed-self message: the second is stopped by the cooldown.
        assertEquals(1, count(said, "Bob: " + lang("messages.healed-self")));
        String cooldown = lang("messages.cooldown");
        // 15 s less the few milliseconds between the two lines, shown as 15 (or 16 in the same millisecond).
        assertTrue(said.contains("Bob: " + cooldown.substring(0, cooldown.indexOf("{time}")) + "1"));
        // Mod is op, so both heals go through back to back.
        assertEquals(2, count(run("chat Mod /heal", "chat Mod /heal"), "Mod: " + lang("messages.healed-self")));
        // The console has no body to heal, so a bare "heal" answers with usage naming a target.
        assertTrue(run("heal").contains("/heal <ник>"));
    }

    @Test
    void healTargetAndItsErrors() {
        run("join Bob", "join Mod op", "join Ann");
        // In order: a valid target, an unknown name, one argument too many, and a sender without
        // permission; only the first heals, hence a count of 1.
        String said = run("chat Mod /heal Bob", "chat Mod /heal Nobody", "chat Mod /heal Bob Ann", "chat Ann /heal Bob");
        assertEquals(1, count(said, "Bob: health 20.0"));
        assertTrue(said.contains("Mod: " + lang("messages.healed-target", "{target}", "Bob")));
        assertTrue(said.contains("Mod: " + lang("messages.player-not-found")));
        assertTrue(said.contains("Mod: " + lang("messages.usage-prefix") + lang("messages.usage-heal")));
        assertTrue(said.contains("Ann: " + lang("messages.no-permission")));
    }

    @Test
    void freezeAlertsStaffAndTogglesBack() {
        run("join Bob", "join Mod op", "join Helper spigotheal.freeze", "join Ann");
        String said = run("chat Mod /freeze Bob");
        assertTrue(said.contains("Bob: effect BLINDNESS") && said.contains("Bob: effect GLOWING"));
        assertTrue(said.contains("Bob: " + lang("messages.cannot-move")));
        assertTrue(said.contains("Mod: " + lang("messages.frozen-sender", "{target}", "Bob")));
        String alert = lang("messages.frozen-alert-staff", "{sender}", "Mod");
        assertTrue(said.contains("Mod: " + lang("tags.admin") + " " + alert));
        // Helper holds only spigotheal.freeze and gets its own tag, with no space and §c before
        // the alert; Ann, with no permission, hears nothing.
        assertTrue(said.contains("Helper: §3§l[Helper]§c" + alert));
        assertFalse(said.contains("Ann:"));

        // The same command on a frozen player undoes the freeze.
        said = run("chat Mod /freeze Bob");
        assertTrue(said.contains("Bob: effect BLINDNESS removed") && said.contains("Bob: effect GLOWING removed"));
        assertTrue(said.contains("Mod: " + lang("messages.unfrozen-sender", "{target}", "Bob")));
        assertTrue(said.contains("Bob: " + lang("messages.unfrozen-target")));

        said = run("chat Mod /freeze Mod");
        assertTrue(said.contains("Mod: " + lang("messages.cannot-freeze-self")));
        // Freezing oneself is refused before any effect is applied.
        assertFalse(said.contains("Mod: effect"));
    }

    @Test
    void countdownEndsInABanAfter301Runs() throws Exception {
        run("join Bob", "join Ann", "freeze Bob");
        String title = "Bob: title " + lang("titles.freeze-upper") + " / ";
        // One countdown run per 20 ticks: 20+20+5960+20 = 6020 ticks = 301 runs, showing 05:00 at
        // run 1 and 00:00 at run 301, when the ban follows.
        assertTrue(run("tick 20").contains(title + lang("titles.freeze-lower", "{time}", "05:00")));
        assertTrue(run("tick 20").contains(title + lang("titles.freeze-lower", "{time}", "04:59")));
        assertFalse(run("tick 5960").contains("Banned"));
        String said = run("tick 20");
        assertTrue(said.contains(title + lang("titles.freeze-lower", "{time}", "00:00")));
        assertTrue(said.contains("Banned Bob: 30d " + lang("reasons.time-expired")));
        // The server's ban kicks an online player, which prints the leave line.
        assertTrue(said.contains("Bob left"));
        assertTrue(said.contains("Ann: " + lang("messages.time-expired-broadcast", "{player}", "Bob")));
        assertTrue(log().contains("Игрок Bob забанен"));
    }

    @Test
    void pauseResumeAndResetTheCountdown() {
        run("join Bob", "join Ann", "freeze Bob", "tick 20");
        String title = "Bob: title " + lang("titles.freeze-upper") + " / ";
        // The second untimer reports already paused; over the next 40 ticks two titles still come,
        // both frozen at 04:59.
        String said = run("untimer Bob", "untimer Bob", "tick 40");
        assertTrue(said.contains(lang("messages.timer-paused-success", "{target}", "Bob")));
        assertTrue(said.contains(lang("messages.timer-already-paused")));
        assertEquals(2, count(said, title + lang("titles.freeze-paused", "{time}", "04:59")));

        // Resuming carries on from 04:59 rather than restarting.
        said = run("timer Bob", "timer Bob", "tick 20");
        assertTrue(said.contains(lang("messages.timer-resumed-success", "{target}", "Bob")));
        assertTrue(said.contains(lang("messages.timer-already-running")));
        assertTrue(said.contains(title + lang("titles.freeze-lower", "{time}", "04:59")));

        // A reset while paused goes back to 05:00 and the next title is the running one, not the
        // paused one.
        said = run("untimer Bob", "rtimer Bob", "tick 20");
        assertTrue(said.contains(lang("messages.timer-reset-success", "{target}", "Bob")));
        assertTrue(said.contains(title + lang("titles.freeze-lower", "{time}", "05:00")));

        // Ann is not frozen, so each of the three commands answers with player-not-frozen.
        assertEquals(3, count(run("untimer Ann", "timer Ann", "rtimer Ann"), lang("messages.player-not-frozen")));
    }

    @Test
    void modstickIsANamedBlazeRodForPlayersOnly() {
        run("join Mod op");
        // The console cannot receive an item, so it gets the players-only reply.
        String said = run("chat Mod /modstick", "modstick");
        assertTrue(said.contains("Mod: received 1 BLAZE_ROD " + lang("items.modstick-name")
                + " [" + lang("items.modstick-lore-1") + ", " + lang("items.modstick-lore-2") + "]"));
        assertTrue(said.contains("Mod: " + lang("messages.modstick-given")));
        assertTrue(said.contains("Только для игроков!"));
    }

    @Test
    void modstickHitFreezesWithPermissionAndNeverHurts() {
        // Both hold slot 1; the hits below show that slot counts as holding the stick, while slot
        // 0 does not.
        run("join Bob", "join Mod op", "join Ann spigotheal.modstick", "chat Mod /modstick", "chat Ann /modstick",
                "hold Mod 1", "hold Ann 1");
        String said = run("hit Mod Bob");
        assertTrue(said.contains("Bob: effect BLINDNESS"));
        assertTrue(run("hit Mod Bob").contains("Bob: effect BLINDNESS removed"));
        said = run("hit Ann Bob");
        // Ann has the modstick permission but not freeze: her hit neither freezes, nor damages,
        // nor tells her anything.
        assertFalse(said.contains("Bob: effect") || said.contains("Bob: health") || said.contains("Ann:"));
        // With slot 0 held the hit is an ordinary one: 20 − 1 = 19.0 and no freeze.
        said = run("hold Mod 0", "hit Mod Bob");
        assertTrue(said.contains("Bob: health 19.0"));
        assertFalse(said.contains("Bob: effect"));
    }

    @Test
    void frozenPlayerCannotMoveSideways() {
        run("join Bob", "join Ann", "freeze Bob");
        String said = run("move Bob 1 0 0", "move Bob 0 0 1", "move Bob 0 1 0", "move Ann 1 0 0");
        // Sideways moves on x and z are put back to the origin, an upward move on y goes through,
        // and Ann moves freely; two refused moves still give one cannot-move message.
        assertEquals(2, count(said, "Bob at 0.0 0.0 0.0"));
        assertEquals(1, count(said, "Bob: " + lang("messages.cannot-move")));
        assertTrue(said.contains("Bob at 0.0 1.0 0.0"));
        assertTrue(said.contains("Ann at 1.0 0.0 0.0"));
    }

    @Test
    void frozenChatReachesOnlyStaffAndFreeChatReachesAll() throws Exception {
        run("join Bob", "join Mod op", "join Ann", "freeze Bob");
        String said = run("chat Bob help me");
        // Two placeholders, so the second is filled by hand.
        String check = lang("formats.check-chat-msg", "{player}", "Bob").replace("{message}", "help me");
        assertTrue(said.contains("Bob: " + check));
        assertTrue(said.contains("Mod: " + lang("tags.admin") + " " + check));
        assertFalse(said.contains("Ann:"));
        // The frozen player's chat is also written to text.log.
        assertTrue(log().contains("Bob: help me"));

        said = run("chat Ann &agg 100%");
        // & codes in a free player's line become §, and the % passes through the server's
        // String.format unchanged, ending the line right after.
        assertTrue(said.contains("Bob: Ann§8: §f§agg 100%\n"));
        assertTrue(said.contains("Mod: Ann§8: §f§agg 100%\n"));
    }

    @Test
    void frozenPlayerCannotRunCommands() throws Exception {
        run("join Bob spigotheal.heal", "freeze Bob");
        String said = run("chat Bob /heal");
        assertTrue(said.contains("Bob: " + lang("messages.cannot-use-commands")));
        assertFalse(said.contains("Bob: health"));
        // The blocked command is still written to the log.
        assertTrue(log().contains("Bob ввёл: /heal"));
    }

    @Test
    void quittingDuringACheckBans() {
        // Bob is frozen with the timer running, Cid frozen with it paused, Dan not frozen.
        run("join Bob", "join Cid", "join Dan", "join Mod op", "freeze Bob", "freeze Cid", "untimer Cid");
        String said = run("quit Bob", "quit Cid", "quit Dan");
        String reason = lang("reasons.quit-during-check");
        assertTrue(said.contains("Banned Bob: 30d " + reason) && said.contains("Banned Cid: 30d " + reason));
        // Pausing does not spare Cid; only Dan, never frozen, leaves without a ban.
        assertFalse(said.contains("Banned Dan"));
        assertTrue(said.contains("Mod: " + lang("tags.admin") + " §c" + lang("messages.quit-during-check-alert", "{player}", "Bob")));
    }

    @Test
    void firstJoinGetsTheBonusOnce() {
        // The rejoin counts as played before, so the bonus and the 5 diamonds come once.
        String said = run("join Bob", "quit Bob", "join Bob");
        assertEquals(1, count(said, "Bob: " + lang("messages.welcome-bonus")));
        assertEquals(1, count(said, "Bob: received 5 DIAMOND"));
    }
}
