/*
 * Connects a TwinklingRefreshLayout's pull-down refresh and load-more callbacks to two
 * BindingCommands, so view-model code runs when the user drags the list at either end.
 */
package com.sydelix.wallpaperlauncher.binding.twinklingrefreshlayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

/**
 * 绑定刷新加载控件
 */

public class ViewAdapter {
    /**
     * Either command may be null; that gesture then runs only the adapter's default handling. When
     * a command is present, the base handler runs first and the command runs after it.
     */
    public static void onRefreshAndLoadMoreCommand(final TwinklingRefreshLayout twinklingRefreshLayout, final BindingCommand onRefreshCommand, final BindingCommand onLoadMoreCommand) {
        //监听下拉刷新回调
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (onRefreshCommand != null) {
                    onRefreshCommand.execute();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (onLoadMoreCommand != null) {
                    onLoadMoreCommand.execute();
                }
            }
        });
    }
}
