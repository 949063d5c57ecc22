// Stand-in for the MVVMHabit framework's BindingCommand (not served by any registry): runs its
// action when a binding executes it.
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand {
    private final Runnable execute;

    public BindingCommand(Runnable execute) {
        this.execute = execute;
    }

    public void execute() {
        if (execute != null) {
            execute.run();
        }
    }
}
