/*
 * Boots the real MIDlet headless in MicroEmulator and waits up to about five seconds for
 * ActMIDlet.instance, then drives commands and frames directly. The first test checks that level
 * one is shown, and that help and about open the InfoForm while its back command returns to the
 * game with the form emptied. The second opens the help form first, so the game loop (which ticks
 * only while the canvas is shown) stays idle and the test's own tick calls are the only frames. It
 * also points Game.graphics at a private image so pixels can be read back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.Test;

// Starts the MIDlet in MicroEmulator without a window, as the phone does.
public class ActMIDletTest
{
	static ActMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ActMIDlet" });
		// This allows 100 tries of 50 ms. If startup takes longer, midlet stays null.
		for (int i = 0; i < 100 && ActMIDlet.instance == null; i++)
		{
			Thread.sleep(50);
		}
		midlet = ActMIDlet.instance;
	}

	static Object current() throws Exception
	{
		// Waits before reading the current screen, so that display changes made by the commands
		// have time to take effect.
		Thread.sleep(200);
		return Display.getDisplay(midlet).getCurrent();
	}

	@Test
	public void startShowsLevelOneAndCommandsOpenTheirTexts() throws Exception
	{
		assertSame(midlet.game, current());
		assertEquals(48, TileMap.cols);
		assertTrue(GameWorld.isOnScreen(GameWorld.player));

		midlet.commandAction(midlet.helpCommand, midlet.game);
		assertSame(midlet.infoForm, current());
		assertEquals("帮助", midlet.infoForm.getTitle());
		assertTrue(((StringItem)midlet.infoForm.get(0)).getText().startsWith("使用帮助"));
		midlet.infoForm.commandAction(midlet.infoForm.backCommand, midlet.infoForm);
		assertSame(midlet.game, current());
		assertEquals(0, midlet.infoForm.size());

		midlet.commandAction(midlet.aboutCommand, midlet.game);
		assertSame(midlet.infoForm, current());
		assertEquals(1, midlet.infoForm.size());
		assertTrue(((StringItem)midlet.infoForm.get(0)).getText().contains("publisher"));
		midlet.infoForm.commandAction(midlet.infoForm.backCommand, midlet.infoForm);
		assertSame(midlet.game, current());
	}

	@Test
	public void frameWaitsOnHintPaintsAndBringsThePlayerBack() throws Exception
	{
		// With the form showing, the game's own loop rests and the frames below are the only ones.
		midlet.commandAction(midlet.helpCommand, midlet.game);
		current();
		Game game = midlet.game;
		Image screen = Image.createImage(176, 205);
		Game.graphics = screen.getGraphics();
		Sprite player = GameWorld.player;
		int[] pixel = new int[1];

		game.tick();
		// Screen position of the player's feet. 5 pixels up is inside its 24-high box and 5 pixels
		// down is in the floor tile, and the colours match Sprite.paint and TileMap.paint.
		int px = (player.x >> 8) - GameWorld.viewX, py = (player.y >> 8) - GameWorld.viewY;
		screen.getRGB(pixel, 0, 1, px, py - 5, 1, 1);
		assertEquals(0x30D030, pixel[0] & 0xFFFFFF);
		screen.getRGB(pixel, 0, 1, px, py + 5, 1, 1);
		assertEquals(0x806040, pixel[0] & 0xFFFFFF);
		player.flags[3] = false;
		// The test expects a sprite with flags[3] cleared to be skipped, which leaves the map
		// background colour showing.
		game.tick();
		screen.getRGB(pixel, 0, 1, px, py - 5, 1, 1);
		assertEquals(0x102030, pixel[0] & 0xFFFFFF);
		player.flags[3] = true;

		// A hint holds the world and takes the next key; the key held before it still walks after.
		int x = player.x;
		// NUM6 stays held through the hint, and the later NUM2 press only closes the hint. The
		// next tick therefore moves the player 2 pixels right.
		game.keyPressed(Canvas.KEY_NUM6);
		Game.showHint = true;
		// Picks a help text to paint. The hint box's fill colour is then read at 4,4.
		GameWorld.triggeredIndex = 4;
		game.tick();
		assertEquals(x, player.x);
		screen.getRGB(pixel, 0, 1, 4, 4, 1, 1);
		assertEquals(0xFFFFE0, pixel[0] & 0xFFFFFF);
		game.keyPressed(Canvas.KEY_NUM2);
		assertFalse(Game.showHint);
		game.tick();
		assertEquals(x + (2 << 8), player.x);
		game.keyReleased(Canvas.KEY_NUM6);

		// Dead, the player comes back on the start cell's bottom edge, at its centre.
		player.y = (TileMap.rows * TileMap.tileHeight + 30) << 8;
		// Feet 30 pixels below the map make update mark the player dead. The same tick adds a new
		// player at startX + 8, startY + 16.
		game.tick();
		assertTrue(player.dead);
		assertNotSame(player, GameWorld.player);
		assertEquals((GameWorld.startX + 8) << 8, GameWorld.player.x);
		assertEquals((GameWorld.startY + 16) << 8, GameWorld.player.y);
		// Going back leaves the game as the current screen for other tests that share the one
		// MIDlet.
		midlet.infoForm.commandAction(midlet.infoForm.backCommand, midlet.infoForm);
	}
}
