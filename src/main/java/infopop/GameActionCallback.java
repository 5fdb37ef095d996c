package infopop;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;

/**
 * What the panel's promotions do when tapped (PromotionHandler).
 */
public interface GameActionCallback {

  void handlePromotion(PromotionMaterial material);

}
