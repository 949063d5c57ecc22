/*
 * Callback that receives the result of a storage size query as an array of long values.
 */
package com.zennetra.framework.interfaces.sub;

/** 
 * 查询存储的接口
 */
public interface INotifyStorageSize {
    
    void notifyResult(long[] sizes);
}
