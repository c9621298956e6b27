/*
 * Holds the whole game world as static state: a fixed array of sprites, the camera origin, the
 * level start point, and trigger lists built from a level's event layer. Loading a level clears
 * everything, loads the tile map, spawns sprites from event codes, then collects the start point
 * and triggers. Each frame then drops dead sprites, updates the rest, checks the hint triggers
 * against the player and eases the camera toward the player. Because the fields are static, every
 * instance and caller shares one world, and the player reference is whichever type-0 sprite was
 * last added or updated.
 */
import java.util.Vector;

//该类表示游戏世界，用一个数组管理游戏世界的所有精灵 

public class GameWorld
{
	/**
	 * Fixed slots (30 after construction); a null slot is free and is reused by addSprite. Sprite
	 * positions are kept in 1/256-pixel units, as the >> 8 shifts elsewhere show.
	 */
	public static Sprite sprites[] = null; 
	/**
	 * Set when a type-0 sprite is added or updated; updateWorld and scrollView read it without a
	 * null check, so a level is expected to contain event code 35.
	 */
	public static Sprite player = null;
	public static Item[] items = null;
    /**
     * Top-left pixel of the visible area, kept inside the map by scrollView.
     */
    public static int viewX = 0, viewY = 0;
    
    /**
     * Top-left pixel of the tile with event code 44; if several exist, the last one scanned wins.
     */
    public static int startX = 0, startY = 0;          //位置
    public static int tileCols = 0, tileRows = 0;      //行列数
    
    public static Vector objects = new Vector();       //编号36至43的触发器
    public static Vector hintTriggers = new Vector();  //编号0至10的提示触发器
    /**
     * One flag per hint id 0 to 10, so each hint shows once; neither clearWorld nor loadLevel
     * resets it, so a shown hint stays shown on later levels.
     */
    public static boolean[] triggeredFlags = new boolean[] { false, false, false, false, false, false, false, false, false, false, false };  //触发器表
    /**
     * Id of the last hint fired, used as an index into helpTexts; -1 until one fires.
     */
    public static int triggeredIndex = -1;        //触发器索引值

    /**
     * Indexed by hint trigger id, so its 11 entries line up with event codes 0 to 10.
     */
    public static String[] helpTexts =            //各提示触发器对应的帮助提示
    {
    	"<生存手册>\n方向键和数字键左(4)、右(6)控制主角转身及移动,上(2)控制主角跳跃,下(8)控制主角趴下。",
    	"<生存手册>\n前面的蓝色机关控制场景中所有升降门的打开,还有一种红色的机关控制场景中所有升降门的关闭,根据需要来碰触机关。",
    	"<生存手册>\n梯子可以帮助主角到达高处,站在下面按方向键上(2)便可向上爬行。当然,在上面时按下(8)也可向下爬行。",
    	"<生存手册>\n一些门是需要钥匙来打开的,在你能到达的地方仔细寻找。",
    	"<生存手册>\n游戏中主角可从高处直接跳下,不必担心会受伤,不过千万小心不要掉入壕沟,那样主角就会死亡。",
    	"<生存手册>\n站立无法通过时请尝试趴下爬过,按下(8),待主角趴下后左(4)、右(6)控制主角移动。",
    	"<生存手册>\n接触这些移动中的生物你会受到伤害,正确的办法是使用皮鞭使他们休眠,使用中键(5),生物休眠时间到会自动恢复,请在它休眠时迅速通过。",
    	"<生存手册>\n前面的小瓶可以补充你的体力。",
    	"<生存手册>\n前面门中可获得炸药,对一些坚固的障碍物可迅速破坏,使用方法是按数字键(0)。",
    	"<生存手册>\n对这些石头可以尝试使用炸药了,不过千万记得放置炸药后要离开爆炸范围,否则必死无疑,如果没有炸药也可多次攻击这些石头。",
    	"<生存手册>\n前面的门就是最后的入口,站在门中使用方向键上(2)可进入。在以后的游戏中还有类似的传送门,可以将你传送到不同的地方。仔细寻找宝藏吧,祝你好运!"
    };
    
    public static String[] endingTexts =          //过关后显示的文字
    {
    	"终于出来了，真是\n一次奇异的探险。",
    	"恭喜您通过全关！",
    	"完"
    };

	public GameWorld(int level)           // 构造器，参数是初始关卡
	{
		// Allocated before loading so that spawnSprites has slots to fill.
		sprites = new Sprite[30];
		loadLevel(level);
	}
	
	public static void clearWorld()       // 清除所有精灵
	{
		// Both arrays stay null until assigned, so each is checked before clearing.
		if(sprites != null)
		{
			for(int i = 0; i < sprites.length; i++)
			{
				sprites[i] = null;
			}
		}
        if (items != null) 
        {
        	for(int i = 0; i < items.length; i++)
        	{
        		items[i] = null;
        	}
		}
        // loadObjects only appends, so both lists must be emptied or triggers from the old level
        // would remain.
        objects.removeAllElements();
        hintTriggers.removeAllElements();
        viewX = 0;
        viewY = 0;
        System.gc();
    }

	/**
	 * Builds and initialises the sprite first; on any exception it returns false and stores
	 * nothing. Otherwise it takes the first free slot, and a type-0 sprite becomes the player with
	 * the camera jumping straight to it. It returns true once init succeeds, whether or not a slot
	 * was found.
	 */
	public static boolean addSprite(int[] parameter)   // 向世界中添加新精灵，该精灵的参数是参数数组
	{
		Sprite sprite = null;
		try
		{
			sprite = new Sprite();
			sprite.init(parameter);
		}
		catch(Exception e)
		{
			System.out.println("out of memery ,cao!");
			e.printStackTrace();
			return false;
		}
		for(int i = 0; i < sprites.length; i++)
		{
			if (sprites[i] != null) 
			{
				continue;
			}
			sprites[i] = sprite;
			if(sprites[i].type == 0)  
			{
				player = sprites[i];
				scrollView(true);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Same placement as the array form; only the init call differs.
	 */
	public static boolean addSprite(int type, int x, int y) // 向世界中添加新精灵，该精灵的参数是单独的
	{
        Sprite sprite = null;
        try
        {
            sprite = new Sprite();
            sprite.init(type, x, y);
        } 
        catch (Exception e) 
        {
            System.out.println("out of memery ,cao!");
			e.printStackTrace();
            return false;
        }
        for (int i = 0; i < sprites.length; i++)
        {
            if (sprites[i] != null) 
            {
                continue;
            }
            sprites[i] = sprite;
            if(sprites[i].type == 0) 
            {
                player = sprites[i];
                scrollView(true);
            }
            break;
        }
        return true;
    }
	
	public void paintSprites()                      // 绘制精灵
	{
		for(int i = 0; i < sprites.length; i++)
		{
            // Draws only sprites near the view whose flags[3] is set, offset by the camera origin.
            if (sprites[i] != null && isOnScreen(sprites[i]) && sprites[i].flags[3]) 
            {
            	sprites[i].paint(viewX, viewY);
            }
		}
    }

	public void updateWorld(int heldKeys, int pressedKeys)        // 精灵更新
	{
		for(int i = 0; i < sprites.length; i++)
		{
			if(sprites[i] != null)
			{
				// A dead sprite is removed here, freeing its slot, and is not updated this frame.
				if (sprites[i].dead) 
				{
					sprites[i] = null;
				}
				else
				{
                    if (sprites[i].type == 0) 
                    {
                    	player = sprites[i];
                    }
                    sprites[i].update(heldKeys, pressedKeys);
				}
			}
		}
		// Positions are compared in the stored 1/256-pixel form; the break lets at most one new
		// hint fire per frame.
		for(int i = 0; i < hintTriggers.size(); i++)
		{
			Trigger trigger = (Trigger)hintTriggers.elementAt(i);
			if(trigger.contains(player.x, player.y)
				&& !triggeredFlags[trigger.id])
			{
				Game.showHint = true;
				triggeredIndex = trigger.id;
				triggeredFlags[triggeredIndex] = true;
				break;
			}
		}
		// The camera follows only after all sprites have moved this frame.
		scrollView(false);
	}

	// 可视区域为 176x205，四周再留出两个格子宽的余量
	public static boolean isOnScreen(Sprite sprite) 
	{
        // Bounds hold left, top, right and bottom offsets in pixels from the sprite's point.
        // Example with tileWidth 16 and viewX 100: the sprite counts as visible while x + right >
        // 68 and x + left < 308.
        int x = sprite.x >> 8;
        int y = sprite.y >> 8;
        byte top = sprite.bounds[1];
        byte bottom = sprite.bounds[3];
        byte left = sprite.bounds[0];
        byte right = sprite.bounds[2];
        if (x + right > viewX - (TileMap.tileWidth << 1) 
        && x + left < viewX + 176 + (TileMap.tileWidth << 1) 
        && y + bottom > viewY - (TileMap.tileWidth << 1) 
        && y + top < viewY + 205 + (TileMap.tileWidth << 1)) 
        {
            return true;
        }
        return false;
    }

	/**
	 * The target puts the player 88 px from the left edge and 112 px from the top, shifted by
	 * lookX/lookY, and the offset is target minus current view. Example: player at pixel 300,
	 * lookX 0, viewX 100 gives offsetX 112, so a forced call sets viewX to 212 and asks for a full
	 * tile redraw, while a normal call moves only by easeStep.
	 */
	public static void scrollView(boolean forced) //视角滚动
	{
		int viewOffsetX = (player.x >> 8) - 88;
		int viewOffsetY = (player.y >> 8) - (102 + 10);
		int offsetX = viewOffsetX + (player.lookX - viewX);
		int offsetY = viewOffsetY + (player.lookY - viewY);
		if (forced) 
		{
        	TileMap.redrawAll = true;
            viewX += offsetX;
            viewY += offsetY;
		} 
		else 
		{
            viewX += easeStep(offsetX, player.speedX >> 8);
            viewY += easeStep(offsetY, player.speedY >> 8);
		}
        // Clamps to the map. Example with 40 columns of 16 px: the largest viewX is 640 - 176 - 32
        // = 432.
        if (viewX < 0) viewX = 0;
        if (viewX > TileMap.cols * TileMap.tileWidth - 176 - (TileMap.tileWidth << 1)) viewX = TileMap.cols * TileMap.tileWidth - 176 - (TileMap.tileWidth << 1);
        if (viewY < 0) viewY = 0;
        if (viewY > TileMap.rows * TileMap.tileHeight - 205 - (TileMap.tileWidth << 1)) viewY = TileMap.rows * TileMap.tileHeight - 205 - (TileMap.tileWidth << 1);
	}

	/**
	 * If the gap is no larger than the speed, the whole gap is returned, closing it this frame.
	 * Otherwise the step depends on distance: 1 under 8 px, 4 under two tiles, else 20, plus the
	 * speed when it points the same way. Example with tileWidth 16, offset 100, speed 3: 100 - 3 =
	 * 97 gives step 20, plus 3, so 23.
	 */
	private static int easeStep(int offset, int speed) 
	{
        if (Math.abs(offset) > Math.abs(speed)) 
        {
        	// The zero check avoids dividing by zero; since |offset| > |speed| here, a positive
        	// integer quotient means both point the same way.
        	if (speed != 0 && offset / speed > 0) 
        	{
        		offset -= speed;
        	}
	        if (offset > 0) 
	        {
	            if (offset < 8) 
	            {
	                offset = 1;
	            } 
	            else if (offset < TileMap.tileWidth << 1) 
	            {
	                offset = 4;
	            } 
	            else 
	            {
	                offset = 20;
	            }
	            if (speed > 0) offset += speed;
	        } 
	        else 
	        {
	            if (offset > -8) 
	            {
	                offset = -1;
	            }
	            else if (offset > -(TileMap.tileWidth << 1)) 
	            {
	                offset = -4;
	            } 
	            else 
	            {
	                offset = -20;
	            }
	            if (speed < 0) offset += speed;
	        }
        }
        return offset;
	}

	/**
	 * The order matters: the world is cleared before the map loads, and both scans read the new
	 * eventLayer. Level 1 reads /000.bin, while level 11 would build /0010.bin. Any exception is
	 * printed and loading stops part-way.
	 */
	public void loadLevel(int level)  //根据关卡数读取关卡文件
	{
		try 
		{
            clearWorld();
            resetStart();
            TileMap.reset();
            TileMap.load("/00" + (level - 1) + ".bin", true);
            spawnSprites();
            loadObjects();
            // Sprite's per-level counters restart for the new level.
            Sprite.levelCounter = 0;
            Sprite.levelTally = 0;
            Sprite.levelProgress = 0;
        } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * One pass over every tile. Code 44 sets the start point, 36 to 43 go into objects, and 0 to
	 * 10 into hintTriggers, each trigger getting its tile's top-left pixel and the map size. Index
	 * i is column i % cols and row i / cols; with 40 columns, i = 85 is column 5, row 2.
	 */
	private void loadObjects()      //读取事件
	{
		for(int i = 0; i < TileMap.eventLayer.length; i++)
		{
			if (TileMap.eventLayer[i] == 44) 
			{
				startX = i % TileMap.cols * TileMap.tileWidth;
				startY = i / TileMap.cols * TileMap.tileHeight;
				tileCols = TileMap.cols;
				tileRows = TileMap.rows;
			}
	        if (TileMap.eventLayer[i] >= 36 && TileMap.eventLayer[i] <= 43) 
	        {
	            Trigger trigger = new Trigger(TileMap.eventLayer[i], i % TileMap.cols * TileMap.tileWidth, i / TileMap.cols * TileMap.tileHeight, TileMap.cols, TileMap.rows);
	            objects.addElement(trigger);
	        }
	        if (TileMap.eventLayer[i] >= 0 && TileMap.eventLayer[i] <= 10) 
	        {
	        	 Trigger trigger = new Trigger(TileMap.eventLayer[i], i % TileMap.cols * TileMap.tileWidth, i / TileMap.cols * TileMap.tileHeight, TileMap.cols, TileMap.rows);
	             hintTriggers.addElement(trigger);
	        }
		}
	}

	private void resetStart() 
	{
		startX = 0;
		startY = 0;
		tileCols = 0;
		tileRows = 0;
	}

	/**
	 * Each sprite is placed at its tile's horizontal centre on the tile's bottom edge. Example
	 * with 16-px tiles and 40 columns: i = 85 gives x = 5 * 16 + 8 = 88 and y = 3 * 16 = 48. Codes
	 * 25 and 26 sit one pixel higher.
	 */
	private void spawnSprites()  //根据读取的关卡文件创建精灵
	{
		for(int i = 0; i < TileMap.eventLayer.length; i++)
		{
			int x = i % TileMap.cols * TileMap.tileWidth + TileMap.tileWidth / 2;  //格子的水平中心
			int y = (i / TileMap.cols + 1) * TileMap.tileHeight;
			// Codes without a case here, including the trigger and start codes read by
			// loadObjects, spawn nothing.
			switch(TileMap.eventLayer[i])
			{
			case 20:
				addSprite(6, x, y);
				break;
			case 21:
				addSprite(7, x, y);
                break;
			case 22:
				addSprite(10, x, y);
                break;
			case 23:
				addSprite(11, x, y);
                break;
			case 24:
				addSprite(12, x, y);
                break;
			case 25:
				addSprite(13, x, y - 1);
                break;
			case 26:
				addSprite(14, x, y - 1);
                break;
			case 27:
				addSprite(9, x, y);
                break;
			case 28:
				addSprite(8, x, y);
                break;
			case 29:
				addSprite(15, x, y);
                break;
			case 35:
				addSprite(0, x, y);
                break;
			case 45:
				addSprite(1, x, y);
                break;
			case 46:
				addSprite(3, x, y);
                break;
			case 47:
				addSprite(4, x, y);
                break;
			case 48:
				addSprite(2, x, y);
                break;
			}
		}
    }
}
