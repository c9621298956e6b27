//触发器：地图上一个格子的区域，编号即事件编号

public class Trigger
{
	public int id;
	public int x, y;           //格子左上角的像素位置

	public Trigger(int id, int x, int y, int cols, int rows)
	{
		this.id = id;
		this.x = x;
		this.y = y;
	}

	// 位置带8位小数；站在格子里的精灵，其y在格子底边上，也算在内
	public boolean contains(int x, int y)
	{
		x >>= 8;
		y >>= 8;
		// For a cell at y 16, feet count inside from y 17 to y 32. So y 32 is inside and y 16
		// belongs to the cell above.
		return x >= this.x && x < this.x + TileMap.tileWidth && y > this.y && y <= this.y + TileMap.tileHeight;
	}
}
