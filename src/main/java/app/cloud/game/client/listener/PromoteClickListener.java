/*
 * Handles a tap on the promotion banner: it asks UserInfoHolder for the top promotion material and
 * hands it to a new PromotionHandler bound to the activity, so each tap runs whatever material is
 * on top at that moment.
 */
package app.cloud.game.client.listener;

import android.view.View;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.userinfo.UserInfoHolder;
import app.zennorio.listener.PromotionHandler;

/**
 * A tap on the promotion banner runs the promotion it shows, the top promotion material.
 */
public class PromoteClickListener implements View.OnClickListener {
    public final ZennoRioActivity activity;

    public PromoteClickListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PromotionMaterial material = UserInfoHolder.instance.getTopPromotionMaterial();
        // With no material held, the tap does nothing.
        if (material != null) {
            new PromotionHandler(activity).handlePromotion(material);
        }
    }
}
