/*
 * Wraps a public ArrayList so that clear() empties it and then calls the optional OnClearListener.
 * Writes made straight on items, including items.clear(), notify no one.
 */
package app.zennorio.ui;

import java.util.ArrayList;

/**
 * 清空时会通知监听器的集合。
 */
public class ClearableList<T> {
    public ArrayList<T> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }

    public OnClearListener onClearListener;

    /**
     * 清空集合
     */
    public void clear() {
        items.clear();
        if (onClearListener != null) {
            onClearListener.onClear();
        }
    }

    public interface OnClearListener {
        void onClear();
    }
}
