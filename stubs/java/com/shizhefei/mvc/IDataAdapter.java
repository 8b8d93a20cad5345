// Stand-in for the data adapter interface of com.shizhefei:MVCHelper: receives loaded data on the
// main thread.
package com.shizhefei.mvc;

public interface IDataAdapter<DATA> {

    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
