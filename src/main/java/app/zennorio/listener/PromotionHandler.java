/*
 * Dispatches a promotion by its type string. Type "1" starts the promoted download, and type "2"
 * reports an event and opens the material's main URL in a web view with its screen setting. Any
 * other type is ignored.
 */
package app.zennorio.listener;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.net.api.EventReporter;
import infopop.GameActionCallback;

public class PromotionHandler implements GameActionCallback {
    public final ZennoRioActivity activity;

    public PromotionHandler(final ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlePromotion(final PromotionMaterial material) {
        // A switch on a null String throws NullPointerException, so the type must not be null.
        switch (material.getPromotionType()) {
            case "1":
                ZennoRioActivity.startPromoteDownload(activity, material);
                break;
            case "2":
                EventReporter.reportEvent(1108, "0");
                ZennoRioActivity.openWebView(activity,
                        material.getContentMainUrl(), material.getWebPromotionScreen());
                break;
            default:
                return;

        }
    }
}
