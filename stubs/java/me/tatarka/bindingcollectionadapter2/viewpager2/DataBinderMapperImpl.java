// Stand-in for bindingcollectionadapter2's viewpager2 binding mapper (that module is not served):
// like the framework's mapper, it maps no layouts.
package me.tatarka.bindingcollectionadapter2.viewpager2;

public class DataBinderMapperImpl extends me.goldze.mvvmhabit.DataBinderMapperImpl {
}
