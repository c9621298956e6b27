/*
 * Moves sprites and checks them against TileMap in 8-bit fixed point, where x and y hold pixels
 * times 256. Only type 0 acts in update: keys set its horizontal speed and facing, and ground
 * contact decides between a jump and gravity. step then moves it pixel by pixel on each axis and
 * asks blocked whether the bounding box touches a solid tile. Dropping below the map marks the
 * sprite dead, and paint draws its box relative to the view.
 */
import javax.microedition.lcdui.game.GameCanvas;

//精灵：位置和速度都带8位小数，类型0是主角

public class Sprite
{
	public static int levelCounter = 0, levelTally = 0, levelProgress = 0;

	public int type = 0;
	public int x = 0, y = 0;               //位置，y在脚下
	public int speedX = 0, speedY = 0;
	public int lookX = 0, lookY = 0;       //视角朝向的偏移（像素）
	public byte[] bounds = null;           //左、上、右、下，相对位置的像素
	public boolean[] flags = new boolean[4];   //flags[3]：绘制
	public boolean dead = false;

	public void init(int[] parameter)      // 参数数组：类型、x、y
	{
		init(parameter[0], parameter[1], parameter[2]);
	}

	public void init(int type, int x, int y)   // x、y为像素
	{
		this.type = type;
		// Stored as pixels times 256, so x = 56 becomes 14336.
		this.x = x << 8;
		this.y = y << 8;
		// The player's box is 12 wide and 24 high, and other types are 12 by 12. Both stand on y.
		bounds = type == 0 ? new byte[] { -6, -24, 6, 0 } : new byte[] { -6, -12, 6, 0 };
		flags[3] = true;
	}

	public void update(int heldKeys, int pressedKeys)   // 按住的键、本帧新按下的键
	{
		if (type != 0)
		{
			return;
		}
		speedX = 0;
		if ((heldKeys & GameCanvas.LEFT_PRESSED) != 0)
		{
			// Two pixels per frame. When left and right are both held, right wins because it is
			// checked last.
			speedX = -2 << 8;
			lookX = -24;
		}
		if ((heldKeys & GameCanvas.RIGHT_PRESSED) != 0)
		{
			speedX = 2 << 8;
			lookX = 24;
		}
		if (blocked(x >> 8, (y >> 8) + 1))     // 站在实心格子上才能跳
		{
			// A jump sets an upward speed of 7 pixels per frame. Standing without a new UP press
			// clears the fall speed.
			speedY = (pressedKeys & GameCanvas.UP_PRESSED) != 0 ? -7 << 8 : 0;
		}
		else if (speedY < 8 << 8)
		{
			// Adds half a pixel per frame, until the speed reaches 8 pixels per frame.
			speedY += 0x80;                    // 重力
		}
		if (step(speedX >> 8, false))
		{
			speedX = 0;
		}
		// Only whole pixels go through step. The new fraction is restored if the move is free, and
		// dropped if blocked so the sprite rests on a whole pixel. For example, y 0x1040 with
		// speed 0x180 moves 1 pixel and keeps fraction 0xC0.
		int fraction = (y + speedY) & 0xFF;
		if (step(((y + speedY) >> 8) - (y >> 8), true))
		{
			speedY = 0;
			y &= ~0xFF;
		}
		else
		{
			y = (y & ~0xFF) | fraction;
		}
		// 掉出地图底边（坑里）即死亡
		if ((y >> 8) + bounds[1] >= TileMap.rows * TileMap.tileHeight)
		{
			dead = true;
		}
	}

	private boolean step(int pixels, boolean vertical)   // 逐像素移动，被实心格子挡住时停下并返回true
	{
		// With pixels equal to 0 the loop never runs, so a zero move returns false.
		int d = pixels > 0 ? 1 : -1;
		int dx = vertical ? 0 : d, dy = vertical ? d : 0;
		for (; pixels != 0; pixels -= d)
		{
			if (blocked((x >> 8) + dx, (y >> 8) + dy))
			{
				return true;
			}
			x += dx << 8;
			y += dy << 8;
		}
		return false;
	}

	private boolean blocked(int px, int py)   // 在该像素位置时边界框是否碰到实心格子（宽不过一格，高不过两格）
	{
		for (int i = 0; i < 6; i++)
		{
			// The six points are the left and right edges, px - 6 and px + 5, at three heights.
			// For the player these are py - 24, py - 13 and py - 1.
			int cx = px + (i % 2 == 0 ? bounds[0] : bounds[2] - 1);
			int cy = py + bounds[1] + (bounds[3] - 1 - bounds[1]) * (i / 2) / 2;
			if (TileMap.isSolid(cx, cy))
			{
				return true;
			}
		}
		return false;
	}

	public void paint(int viewX, int viewY)   // 占位图形：边界框大小的实心矩形
	{
		// Draws through Game.graphics, which must be set before any sprite is painted.
		Game.graphics.setColor(type == 0 ? 0x30D030 : 0xD04040);
		Game.graphics.fillRect((x >> 8) - viewX + bounds[0], (y >> 8) - viewY + bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
	}
}
