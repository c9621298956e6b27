//道具：GameWorld.items 的类型

public class Item
{
}
