package app.cloud.game.client.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Installed before AppCompat can install its own inflater factory, so it hands each view to the
 * activity's AppCompat delegate, which makes the AppCompat widgets; other contexts inflate as usual.
 */
public class InflaterCallback implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (context instanceof AppCompatActivity) {
            return ((AppCompatActivity) context).getDelegate().createView(parent, name, context, attrs);
        }
        return null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
