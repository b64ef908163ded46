/*
 * Command with id 281 that overrides isEnabled to always return true.
 */
package oicq.wlogin_sdk.command;

public class Command281 extends BaseCommand {
    public Command281() {
        commandId = 281;
    }

    @Override
    public Boolean isEnabled()
    {
        return true;
    }
}
