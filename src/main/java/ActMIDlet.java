/*
 * Entry point that builds the game canvas once, attaches the help and about commands, starts the
 * canvas loop on its own thread and shows it. Both commands go to a single InfoForm, which is
 * picked out by the command's label. startApp can run again after a pause, and the null check
 * stops it from making a second game or loop thread.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

//程序入口：游戏画面及其帮助、关于命令

public class ActMIDlet extends MIDlet implements CommandListener
{
	/**
	 * Set on every start, so code that holds no reference, such as the tests, can reach the
	 * running MIDlet.
	 */
	public static ActMIDlet instance = null;
	public Game game = null;
	public InfoForm infoForm = null;
	public Command helpCommand = new Command("帮助", Command.SCREEN, 1);
	public Command aboutCommand = new Command("关于", Command.SCREEN, 2);

	protected void startApp()
	{
		instance = this;
		if (game == null)
		{
			game = new Game();
			game.addCommand(helpCommand);
			game.addCommand(aboutCommand);
			game.setCommandListener(this);
			infoForm = new InfoForm();
			new Thread(game).start();
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void commandAction(Command c, Displayable d)   // 帮助、关于都由同一个InfoForm显示
	{
		infoForm.showContent(c.getLabel());
	}
}
