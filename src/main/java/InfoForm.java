/*
 * A titled form showing either help text or publisher details, with a back command that returns to
 * the screen that was current when it was opened.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener
{
	public Command backCommand = new Command("返回", Command.BACK, 1);
	public Displayable previousScreen = null;
	public InfoForm()
	{
		super("");
		setCommandListener(this);
		addCommand(backCommand);
	}
	/**
	 * Remembers the current screen before taking over the display; only the two known titles add
	 * text, any other title shows an empty form.
	 */
	public void showContent(String s)
	{
		setPreviousScreen(Display.getDisplay(ActMIDlet.instance).getCurrent());
		setTitle(s);
		
		if(s.equals("帮助"))
		{
			append("使用帮助\n"
				+ "\n"
				+ "上/2  跳跃/上梯子\n"
				+ "下/8  爬下/下梯子\n"
				+ "左/4  向左行走\n"
				+ "右/6  向右行走\n"
				+ "数字5/中  攻击\n"
				+ "数字0  安放炸弹\n");
		}
		if(s.equals("关于"))
		{
			append("本应用由示例网发行\n"
				+ "公司主页:www.publisher.example\n"
				+ "电子邮件：service@publisher.example\n"
				+ "客服电话：10000000000");
		}
		Display.getDisplay(ActMIDlet.instance).setCurrent(this);
	}
	public void setPreviousScreen(Displayable d){
		previousScreen = d;
	}
	public void commandAction(Command c,Displayable d)
	{
		if(c == backCommand)
		{
			Display.getDisplay(ActMIDlet.instance).setCurrent(previousScreen);
			// Removes the appended text so the next showContent starts empty; without this, texts
			// would pile up.
			deleteAll();
		}
	}
}
