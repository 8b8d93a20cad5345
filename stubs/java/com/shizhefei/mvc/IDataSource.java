// Stand-in for the data source interface of com.shizhefei:MVCHelper: loads a screen's data,
// called off the main thread by MVCHelper.
package com.shizhefei.mvc;

public interface IDataSource<DATA> {

    DATA refresh() throws Exception;

    DATA loadMore() throws Exception;

    boolean hasMore();
}
