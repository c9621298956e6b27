/*
 * Runs the game as a loop on a background thread: while the canvas is shown, it calls tick and
 * then flushGraphics, with a 50 ms wait between frames. Each tick reads the keys and advances
 * GameWorld unless a hint is open. It then brings a dead player back and paints the map, the
 * sprites and any hint. keyPressed and keyReleased share numberKeys with tick, so the number keys
 * 2, 4, 6 and 8 act as the matching direction bits. A key press while a hint is open only closes
 * the hint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

//游戏画面和主循环

public class Game extends GameCanvas implements Runnable
{
	public static boolean showHint = false;      //正在显示提示
	public static Graphics graphics = null;      //绘制用的画笔
	public GameWorld world = null;
	private int numberKeys = 0;                  //数字键2、4、6、8对应的方向
	/**
	 * Keys from the previous tick. keys & ~lastKeys gives the keys newly pressed this frame, so
	 * holding UP for two ticks counts as a press only on the first tick.
	 */
	private int lastKeys = 0;

	public Game()
	{
		super(false);
		world = new GameWorld(1);
	}

	public void run()
	{
		// Taken once, on the loop thread; tick, TileMap and Sprite all draw through this shared
		// static.
		graphics = getGraphics();
		while (true)
		{
			if (isShown())
			{
				tick();
				flushGraphics();
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void tick()       // 一帧：读键、更新世界、绘制
	{
		int keys = getKeyStates() | numberKeys;
		if (!showHint)
		{
			world.updateWorld(keys, keys & ~lastKeys);
			// 主角死后在起点格子的中心、底边上重生
			if (GameWorld.player.dead)
			{
				GameWorld.addSprite(0, GameWorld.startX + TileMap.tileWidth / 2, GameWorld.startY + TileMap.tileHeight);
			}
		}
		lastKeys = keys;
		TileMap.paint(GameWorld.viewX, GameWorld.viewY);
		world.paintSprites();
		if (showHint)
		{
			paintHint(GameWorld.helpTexts[GameWorld.triggeredIndex]);
		}
	}

	private void paintHint(String text)   // 在世界上方的框里显示提示，遇换行或超出屏宽时折行
	{
		Font font = graphics.getFont();
		int width = getWidth() - 12;
		// Each character ends at most one line and the tail adds one more, so length + 1 slots are
		// always enough.
		String[] lines = new String[text.length() + 1];
		int count = 0, start = 0;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
			{
				lines[count++] = text.substring(start, i);
				start = i + 1;
			}
			else if (font.substringWidth(text, start, i + 1 - start) > width)
			{
				// Text from start to i is now too wide, so the line ends before character i, which
				// starts the next line. At a newline, the character itself is dropped instead,
				// through start = i + 1.
				lines[count++] = text.substring(start, i);
				start = i;
			}
		}
		lines[count++] = text.substring(start);
		graphics.setColor(0xFFFFE0);
		// The box starts at 2,2 and pads the text by 4 pixels on each side, so text drawn from 6,6
		// fits inside it.
		graphics.fillRect(2, 2, width + 8, count * font.getHeight() + 8);
		graphics.setColor(0x000000);
		graphics.drawRect(2, 2, width + 8, count * font.getHeight() + 8);
		for (int i = 0; i < count; i++)
		{
			graphics.drawString(lines[i], 6, 6 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyPressed(int keyCode)
	{
		if (showHint)                // 任意键关闭提示
		{
			showHint = false;
			return;
		}
		// Held number keys collect as bits until released. The key that closed a hint returned
		// above and is never recorded, so it does not move the player.
		numberKeys |= numberKey(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		numberKeys &= ~numberKey(keyCode);
	}

	/**
	 * Any other key gives 0, so its press and release leave numberKeys unchanged.
	 */
	private static int numberKey(int keyCode)
	{
		switch (keyCode)
		{
		case Canvas.KEY_NUM2:
			return UP_PRESSED;
		case Canvas.KEY_NUM4:
			return LEFT_PRESSED;
		case Canvas.KEY_NUM6:
			return RIGHT_PRESSED;
		case Canvas.KEY_NUM8:
			return DOWN_PRESSED;
		}
		return 0;
	}
}
