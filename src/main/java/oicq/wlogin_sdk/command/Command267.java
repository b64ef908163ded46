/*
 * Subclass of BaseCommand whose constructor only sets the inherited commandId to 267.
 */
package oicq.wlogin_sdk.command;

public class Command267 extends BaseCommand
{
  public Command267()
  {
    commandId = 267;
  }
}
