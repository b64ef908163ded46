// Stand-in for the QQ wlogin SDK's command base (oicq.wlogin_sdk.command.BaseCommand): a command id and
// whether the command is enabled (not by default).
package oicq.wlogin_sdk.command;

public class BaseCommand {
	protected int commandId;

	public int getCommandId() {
		return commandId;
	}

	public Boolean isEnabled() {
		return false;
	}
}
