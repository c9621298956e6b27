/*
 * Checks GameWorld's level loading, sprite slots, movement, death, hints and view scrolling
 * against the level 1 data. It calls updateWorld and Sprite.update directly, with no screen
 * involved. GameWorld keeps its state in statics that carry over between tests, so before each
 * test the trigger flags and hint state are reset and a fresh world is built. frames runs a number
 * of updates with the same held keys and no new presses, so the player can walk or fall but never
 * jump.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;
import org.junit.Before;
import org.junit.Test;

// The world's rules on level 1 (000.bin), without the phone's screen.
public class GameWorldTest
{
	GameWorld world;

	@Before
	public void load()
	{
		// Statics survive between tests, so these are reset before the world is built.
		GameWorld.triggeredFlags = new boolean[11];
		Game.showHint = false;
		world = new GameWorld(1);
	}

	static int count()
	{
		int n = 0;
		for (int i = 0; i < GameWorld.sprites.length; i++)
		{
			if (GameWorld.sprites[i] != null) n++;
		}
		return n;
	}

	static void frames(GameWorld world, int n, int keys)
	{
		for (int i = 0; i < n; i++)
		{
			world.updateWorld(keys, 0);
		}
	}

	@Test
	public void levelOneSpawnsSpritesTriggersAndStart()
	{
		assertEquals(4, count());
		assertEquals(0, GameWorld.player.type);
		assertEquals((3 * 16 + 8) << 8, GameWorld.player.x);
		assertEquals((17 * 16) << 8, GameWorld.player.y);
		assertEquals(6, GameWorld.sprites[1].type);
		assertEquals(3, GameWorld.hintTriggers.size());
		assertEquals(2, ((Trigger)GameWorld.hintTriggers.elementAt(2)).id);
		assertEquals(36, ((Trigger)GameWorld.objects.elementAt(0)).id);
		assertEquals(32, GameWorld.startX);
		assertEquals(256, GameWorld.startY);
		assertEquals(48, GameWorld.tileCols);
		assertEquals(24, GameWorld.tileRows);
		// Loading again replaces the triggers, not adds to them.
		world.loadLevel(1);
		assertEquals(3, GameWorld.hintTriggers.size());
		assertEquals(1, GameWorld.objects.size());
	}

	@Test
	public void missingLevelIsReportedAndLeavesAnEmptyWorld()
	{
		new GameWorld(2);
		assertEquals(0, count());
		assertEquals(0, TileMap.cols);
	}

	@Test
	public void addSpriteTakesFirstFreeSlotAndRejectsShortParameters()
	{
		GameWorld.sprites[0] = null;
		assertTrue(GameWorld.addSprite(new int[] { 0, 400, 272 }));
		assertEquals(400 << 8, GameWorld.sprites[0].x);
		assertSame(GameWorld.sprites[0], GameWorld.player);
		assertEquals(400 - 88, GameWorld.viewX);
		assertTrue(TileMap.redrawAll);
		assertFalse(GameWorld.addSprite(new int[] { 1, 2 }));
		assertEquals(4, count());
	}

	@Test
	public void playerWalksIsStoppedByWallsAndJumpsOnlyFromGround()
	{
		Sprite player = GameWorld.player;
		frames(world, 10, GameCanvas.RIGHT_PRESSED);
		// Ten frames at 2 pixels each move the player from 56 to 76.
		assertEquals((56 + 20) << 8, player.x);
		assertEquals(24, player.lookX);
		frames(world, 60, GameCanvas.LEFT_PRESSED);
		// Column 0 is solid, so the box's left edge stops at 16 and x stops at 16 + 6 = 22.
		assertEquals((16 + 6) << 8, player.x);      // against the wall in column 0

		player.update(0, GameCanvas.UP_PRESSED);
		assertEquals(-7 << 8, player.speedY);
		int y = player.y;
		player.update(0, GameCanvas.UP_PRESSED);     // in the air a jump does nothing
		// In the air, update only adds the 0x80 of gravity to the jump speed.
		assertEquals((-7 << 8) + 0x80, player.speedY);
		assertTrue(player.y < y);
		frames(world, 40, 0);
		// Forty frames are enough to rise and land back on the top of the floor at row 17.
		assertEquals((17 * 16) << 8, player.y);       // landed on the floor
		assertEquals(0, player.speedY);
	}

	@Test
	public void fallIntoThePitKillsAndFreesTheSlot()
	{
		Sprite player = GameWorld.player;
		// This x puts the player over a pit in level 1, and forty frames of falling carry its feet
		// past the bottom of the map.
		player.x = (30 * 16 + 16) << 8;
		frames(world, 40, 0);
		assertTrue(player.dead);
		// The test expects the dead sprite's slot to be freed, so addSprite can fill slot 0 again
		// with a type 1 sprite.
		assertNull(GameWorld.sprites[0]);
		assertTrue(GameWorld.addSprite(1, 10, 10));
		assertEquals(1, GameWorld.sprites[0].type);
	}

	@Test
	public void hintShowsOnceWhenThePlayerEntersItsCell()
	{
		// Column 12 holds the trigger with index 1. A second update while still standing there
		// shows nothing, so the hint appears only once.
		GameWorld.player.x = (12 * 16 + 2) << 8;
		world.updateWorld(0, 0);
		assertTrue(Game.showHint);
		assertEquals(1, GameWorld.triggeredIndex);
		Game.showHint = false;
		world.updateWorld(0, 0);
		assertFalse(Game.showHint);
	}

	@Test
	public void triggerHoldsItsCellWithTheBottomEdge()
	{
		Trigger trigger = new Trigger(3, 32, 16, 48, 24);
		// The trigger covers x 32 to 47 and feet y 17 to 32. So y 32 on the bottom edge counts, y
		// 16 is the cell above, and x 48 is the next column.
		assertTrue(trigger.contains(32 << 8, 32 << 8));
		assertFalse(trigger.contains(32 << 8, 16 << 8));
		assertFalse(trigger.contains(48 << 8, 20 << 8));
	}

	@Test
	public void viewEasesTowardThePlayerAndStaysInsideTheMap()
	{
		Sprite player = GameWorld.player;
		GameWorld.viewX = 0;
		// With lookX, the view's aim point lies 50 pixels right of the current view. The test
		// expects one eased step to move viewX from 0 to 23, not all the way.
		player.x = (88 + 50 - 24) << 8;            // 50 pixels from where the view aims
		player.lookX = 24;
		player.speedX = 3 << 8;
		GameWorld.scrollView(false);
		assertEquals(23, GameWorld.viewX);
		player.x = 2000 << 8;
		GameWorld.scrollView(true);
		// Passing true is expected to jump the view at once, and clamping gives 768 - 176 - 32 =
		// 560 across and 384 - 205 - 32 = 147 down.
		assertEquals(48 * 16 - 176 - 32, GameWorld.viewX);
		assertEquals(24 * 16 - 205 - 32, GameWorld.viewY);
		player.x = 0;
		player.y = 0;
		GameWorld.scrollView(true);
		assertEquals(0, GameWorld.viewX);
		assertEquals(0, GameWorld.viewY);
	}

	@Test
	public void onScreenKeepsTwoTilesOfMargin()
	{
		Sprite sprite = new Sprite();
		GameWorld.viewX = 100;
		GameWorld.viewY = 0;
		// At x 63 the box's right edge, x + 6 = 69, is past viewX - 32 = 68, so the sprite counts
		// as on screen. At x 62 the edge sits at 68 and it does not. Below, y 249 puts the box top
		// at 205 + 32, which is off screen.
		sprite.init(1, 100 - 32 - 6 + 1, 50);
		assertTrue(GameWorld.isOnScreen(sprite));
		sprite.init(1, 100 - 32 - 6, 50);
		assertFalse(GameWorld.isOnScreen(sprite));
		sprite.init(1, 50, 205 + 32 + 12);
		assertFalse(GameWorld.isOnScreen(sprite));
	}
}
