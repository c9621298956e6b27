/*
 * Holds the current level as static tile and event arrays, with one byte per cell in row-major
 * order. load fills them from a resource file and reset clears them. isSolid turns a pixel
 * position into a cell lookup for collisions. paint redraws the visible cells into a cached image
 * only when the view moves or redrawAll is set, and copies that image through Game.graphics every
 * frame.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//关卡地图：图块层、事件层，以及可视区域的绘制

public class TileMap
{
	public static int tileWidth = 16, tileHeight = 16;
	public static int cols = 0, rows = 0;             //列数、行数
	public static byte[] tileLayer = new byte[0];     //0为空，其余为实心
	public static byte[] eventLayer = new byte[0];    //每格一个事件编号，-1为无事件
	public static boolean redrawAll = true;           //整屏重绘

	private static Image buffer = null;               //可视区域的地图缓冲
	private static int bufferX = -1, bufferY = -1;

	public static void reset()         // 清空地图
	{
		cols = 0;
		rows = 0;
		tileLayer = new byte[0];
		eventLayer = new byte[0];
		redrawAll = true;
	}

	// 读取关卡文件：列数、行数各一字节，然后是图块层，events 为真时再读事件层
	public static void load(String name, boolean events) throws Exception
	{
		// The path is resolved against this class. A missing resource throws an Exception that
		// names the level.
		InputStream in = TileMap.class.getResourceAsStream(name);
		if (in == null)
		{
			throw new Exception("no level " + name);
		}
		DataInputStream data = new DataInputStream(in);
		try
		{
			// Each size is one unsigned byte, so a level has at most 255 by 255 cells.
			cols = data.readUnsignedByte();
			rows = data.readUnsignedByte();
			tileLayer = new byte[cols * rows];
			data.readFully(tileLayer);
			// Loading without events leaves the earlier event layer as it was.
			if (events)
			{
				eventLayer = new byte[cols * rows];
				data.readFully(eventLayer);
			}
		}
		finally
		{
			data.close();
		}
	}

	public static boolean isSolid(int x, int y)      // 该像素处的格子是否实心，地图外为空
	{
		// Pixels outside the map count as empty, so a sprite can fall past the bottom row.
		if (x < 0 || y < 0 || x >= cols * tileWidth || y >= rows * tileHeight)
		{
			return false;
		}
		// With 48 columns, pixel (40, 20) lies in row 1, column 2, which is index 50.
		return tileLayer[y / tileHeight * cols + x / tileWidth] != 0;
	}

	public static void paint(int viewX, int viewY)   // 绘制可视区域，地图只在视角移动或整屏重绘时重画
	{
		if (buffer == null)
		{
			buffer = Image.createImage(176, 205);
		}
		if (redrawAll || viewX != bufferX || viewY != bufferY)
		{
			Graphics g = buffer.getGraphics();
			g.setColor(0x102030);
			g.fillRect(0, 0, 176, 205);
			g.setColor(0x806040);
			// The loops run one cell past the visible area so that a partly visible last cell is
			// drawn. With viewY 0 this covers rows 0 to 12.
			for (int row = viewY / tileHeight; row <= (viewY + 205) / tileHeight; row++)
			{
				for (int col = viewX / tileWidth; col <= (viewX + 176) / tileWidth; col++)
				{
					if (isSolid(col * tileWidth, row * tileHeight))
					{
						// Each cell is drawn one pixel short of the grid, which leaves a gap line
						// between cells.
						g.fillRect(col * tileWidth - viewX, row * tileHeight - viewY, tileWidth - 1, tileHeight - 1);
					}
				}
			}
			bufferX = viewX;
			bufferY = viewY;
			redrawAll = false;
		}
		Game.graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
