// Stand-in for the item listener of com.bigkoo AlertView: position is the chosen item's index.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
