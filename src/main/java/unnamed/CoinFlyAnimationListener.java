/*
 * Ends each coin fly-up by counting one coin off the owner's coinsToAward and bouncing the landed
 * coin. If coins remain it starts another fly-up, so an award of 3 gives three drops. At zero or
 * below it hides the flying coin, restores the 3D gif, sets the loading or down button from
 * coinState, and animates the stars.
 */
package unnamed;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

class CoinFlyAnimationListener extends AnimatorListenerAdapter {
    final CoinDialogFragment owner;
    CoinFlyAnimationListener(CoinDialogFragment coinDialogFragment){
        owner = coinDialogFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An award of 0 still plays one drop: the count goes to -1 and the finish branch runs.
        owner.coinsToAward--;
        owner.bounceCoin();
        // Keep dropping coins until every awarded coin has been shown
        if (owner.coinsToAward > 0) {
            try {
                owner.animateCoinFlyUp();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                owner.coinContainer.setVisibility(View.GONE);
                try {
                    if(owner.isAdded()){
                        GlideDrawableImageViewTarget gifCoinTarget = new GlideDrawableImageViewTarget(owner.gifCoinView);
                        Glide
                                .with(owner.getActivity())
                                .load(R.mipmap.coin3d)
                                .into(gifCoinTarget);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                if (owner.autoDismiss) {
                    if(owner.coinState == 2){
                        // Posted on the owner's handler, so closing the dialog any other way
                        // cancels this dismissal.
                        owner.handler.postDelayed(DismissAfterAnimationTask.create(this), owner.delayMillis);
                        owner.loadingContainer.setVisibility(View.GONE);
                        owner.downButton.setVisibility(View.GONE);
                    }else{
                        if(owner.coinState == 1){
                            // Only the view for the current state is made visible; the other one
                            // is left as it was.
                            owner.loadingContainer.setVisibility(View.VISIBLE);
                        } else{
                            owner.downButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else{
                    // This branch matches the auto-dismiss branch except that no dismissal is
                    // scheduled.
                    if(owner.coinState == 2){
                        owner.loadingContainer.setVisibility(View.GONE);
                        owner.downButton.setVisibility(View.GONE);
                    }else{
                        if(owner.coinState == 1){
                            owner.loadingContainer.setVisibility(View.VISIBLE);
                        } else{
                            owner.downButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                owner.animateStars(owner.rootView);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called by DismissAfterAnimationTask after the owner's delay has passed.
     */
    final void dismissAfterAnimation(){
        owner.dismissDialog();
    }
}
