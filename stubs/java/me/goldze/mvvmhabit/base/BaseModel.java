// Stand-in for the MVVMHabit framework's BaseModel (not served by any registry): the base of a repository.
package me.goldze.mvvmhabit.base;

public class BaseModel {
    public void onCleared() {
    }
}
